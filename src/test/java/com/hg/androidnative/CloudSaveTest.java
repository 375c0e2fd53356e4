/*
 * Drives CloudSave's static calls under Robolectric against an in-memory saved-games store, then
 * checks the callbacks recorded for Unity and what the slot cache's getters return. Each test
 * installs a fresh activity and empties the callback list, and signIn then puts a Google account
 * on that activity so the sign-in lookup finds one. Play services results come back through the
 * main looper, so lastCallback idles it before it reads. Snapshots are kept by name in a static
 * store across tests.
 */
package com.hg.androidnative;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.hg.coreframework.PlayGamesManager;
import com.unity3d.player.UnityNative;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/** Each test keeps to its own slot: the saved games and the slot cache outlive a test. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {

    @Before
    public void startGame() {
        // Every sign-in lookup, and the account that signIn adds, goes through
        // UnityPlayer.currentActivity, so it must be set before any CloudSave call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorder is a static list, so without this the callbacks of earlier tests would
        // remain and lastCallback would read a stale one.
        UnityNative.received.clear();
    }

    private static void signIn() {
        // The sign-in lookup counts any account of type com.google as signed in, so adding one is
        // all that signing in takes in these tests.
        shadowOf(AccountManager.get(UnityPlayer.currentActivity))
                .addAccount(new Account("player@example.com", "com.google"));
    }

    private static String lastCallback() {
        // Runs the callbacks posted to the main thread first; reading before this would return the
        // previous callback, or fail with an index of -1 when the list is empty.
        shadowOf(getMainLooper()).idle();
        return UnityNative.received.get(UnityNative.received.size() - 1);
    }

    /**
     * Stages both byte arrays in the slot's cache before saveSlot, then requires the callback a
     * working save gives: the slot, 0, 0 and a null domain.
     */
    private static void save(int slot, String saveData, String metaData) {
        CloudSave.setSaveData(slot, saveData.getBytes());
        CloudSave.setMetaData(slot, metaData.getBytes());
        CloudSave.saveSlot(slot);
        assertEquals("onSlotSaved(" + slot + ", 0, 0, null)", lastCallback());
    }

    @Test
    public void accountStatusTellsWhetherAPlayGamesAccountIsSignedIn() {
        CloudSave.getAccountStatus();
        // With no account on the device the status argument comes back as 3.
        assertEquals("onAccountStatusReceived(0, 0, null, 3)", lastCallback());

        signIn();
        CloudSave.getAccountStatus();
        // After signIn the same call reports 1.
        assertEquals("onAccountStatusReceived(0, 0, null, 1)", lastCallback());
    }

    @Test
    public void savingWritesTheSnapshotAndShowsInTheCacheAtOnce() {
        signIn();
        // Taken before saving, because the store stamps the modified time from
        // System.currentTimeMillis at commit.
        long before = System.currentTimeMillis();
        save(1, "gold=120", "Chapter 1");

        assertTrue(CloudSave.slotExists(1));
        assertTrue(CloudSave.getModifiedTime(1) >= before);
        // Opens the stored snapshot directly, without going through CloudSave, to see what the
        // save actually wrote.
        String description = Games.getSnapshotsClient(UnityPlayer.currentActivity, PlayGamesManager.getSignInAccount())
                .open("slot1", false, 3).getResult().getData().getMetadata().getDescription();
        // The metadata bytes are stored Base64-encoded in the snapshot description, so they are
        // decoded before comparing.
        assertEquals("Chapter 1", new String(Base64.decode(description, Base64.DEFAULT)));
    }

    @Test
    public void refreshReadsEverySavedSlotBackIntoTheCache() {
        signIn();
        save(2, "gold=5000", "Chapter 4");
        long modified = CloudSave.getModifiedTime(2);
        // Overwrites the cached bytes without saving, so only a refresh that reads back from the
        // store can restore the saved values checked below.
        CloudSave.setSaveData(2, "unsaved".getBytes());
        CloudSave.setMetaData(2, "unsaved".getBytes());

        CloudSave.refresh();
        assertEquals("onSlotsReceived(0, 0, null)", lastCallback());
        assertTrue(CloudSave.slotExists(2));
        // The store keeps no created time, and after a refresh it reads 0.
        assertEquals(0, CloudSave.getCreatedTime(2));
        // The modified time survives the round trip through the store unchanged.
        assertEquals(modified, CloudSave.getModifiedTime(2));
        assertArrayEquals("gold=5000".getBytes(), CloudSave.getSaveData(2));
        assertArrayEquals("Chapter 4".getBytes(), CloudSave.getMetaData(2));
        // These strings are ASCII, so the character length equals the byte count the size getters
        // report.
        assertEquals("gold=5000".length(), CloudSave.getSaveDataSize(2));
        assertEquals("Chapter 4".length(), CloudSave.getMetaDataSize(2));
    }

    /** Storage that fails while a snapshot is read. */
    @Implements(SnapshotContents.class)
    public static class ShadowUnreadableContents {
        @Implementation
        protected byte[] readFully() throws IOException {
            throw new IOException("read failed");
        }
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.games.snapshot", shadows = ShadowUnreadableContents.class)
    public void aSlotThatCannotBeReadEndsTheRefreshWithOneError() {
        signIn();
        // The save still succeeds with the failing read in place, as the first recorded callback
        // below shows.
        save(0, "gold=7", "Prologue");

        CloudSave.refresh();
        shadowOf(getMainLooper()).idle();
        // The whole list is compared: the failed slot ends the refresh with a single
        // onSlotsReceived carrying result 1 and the exception's text as the domain.
        assertEquals(List.of("onSlotSaved(0, 0, 0, null)", "onSlotsReceived(1, 0, java.io.IOException: read failed)"),
                UnityNative.received);
        // Slot 0 was staged and saved, yet after the failed refresh its cached save data is empty.
        assertEquals(0, CloudSave.getSaveDataSize(0));
    }

    @Test
    public void aDeletedSlotStaysCachedUntilTheNextRefresh() {
        signIn();
        save(3, "gold=1", "Epilogue");

        CloudSave.deleteSlot(3);
        assertEquals("onSlotDeleted(3, 0, 0, null)", lastCallback());
        // Deleting reports success but leaves the cache entry in place.
        assertTrue(CloudSave.slotExists(3));

        CloudSave.refresh();
        // Called only to idle the looper; the refresh callback is not checked here.
        lastCallback();
        // Only a refresh drops the deleted slot from the cache and clears its data.
        assertFalse(CloudSave.slotExists(3));
        assertEquals(0, CloudSave.getSaveDataSize(3));
    }

    @Test
    public void withNoAccountCallsFailAsNotAuthenticated() {
        CloudSave.refresh();
        // Without an account the store fails every call with SIGN_IN_REQUIRED, status 4, which
        // arrives as the second code after 100; the domain text is not checked.
        assertTrue(lastCallback().startsWith("onSlotsReceived(100, 4, "));

        // The data is left empty because the call is expected to fail on the missing account.
        CloudSave.setSaveData(1, new byte[0]);
        CloudSave.setMetaData(1, new byte[0]);
        CloudSave.saveSlot(1);
        assertTrue(lastCallback().startsWith("onSlotSaved(1, 100, 4, "));
    }
}
