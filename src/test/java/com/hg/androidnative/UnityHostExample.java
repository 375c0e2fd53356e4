/*
 * Plays one session as Unity would and prints what happens instead of asserting anything. A Google
 * account is put on the activity, and then slots are saved, refreshed, deleted and listed through
 * CloudSave. Alerts are then shown and answered through SystemAlert. The recorder prints every
 * callback as it arrives, but callbacks only arrive when callbacks() idles the main looper, so
 * each step is followed by it.
 */
package com.hg.androidnative;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, as Unity plays it: starts the game's activity with a Google account on the
 * device, then calls the plug-in's methods. Unity's native side prints every callback it receives.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sign-in lookup finds this account, so every CloudSave call below runs signed in.
        shadowOf(AccountManager.get(UnityPlayer.currentActivity))
                .addAccount(new Account("player@example.com", "com.google"));

        // There is no idle here, so this status callback prints together with the save callbacks
        // at the next callbacks().
        CloudSave.getAccountStatus();

        CloudSave.setSaveData(0, "gold=120".getBytes());
        CloudSave.setMetaData(0, "Chapter 1".getBytes());
        CloudSave.saveSlot(0);
        CloudSave.setSaveData(1, "gold=5000".getBytes());
        CloudSave.setMetaData(1, "Chapter 4".getBytes());
        CloudSave.saveSlot(1);
        callbacks();

        CloudSave.refresh();
        callbacks();
        printSlots();

        CloudSave.deleteSlot(1);
        callbacks();
        // Prints true, because deleting leaves the cache entry until the next refresh.
        System.out.println("slot 1 cached until the next refresh: " + CloudSave.slotExists(1));
        CloudSave.refresh();
        callbacks();
        // After this second refresh slot 1 lists as missing with empty data.
        printSlots();

        SystemAlert.ShowSystemAlert("Welcome", "News at https://example.com", "OK");
        press(DialogInterface.BUTTON_POSITIVE);
        SystemAlert.ShowYesNoSystemAlert("Load slot 0?", "Your progress will be replaced.", "Yes", "No",
                new String[] {"Chapter", "Gold"}, new String[] {"1", "120"});
        press(DialogInterface.BUTTON_POSITIVE);
        SystemAlert.ShowYesNoSystemAlert("Delete slot 0?", "This cannot be undone.", "Yes", "No",
                new String[0], new String[0]);
        press(DialogInterface.BUTTON_NEGATIVE);
    }

    /** Lets the main thread run the callbacks that Play services posted to it. */
    private static void callbacks() {
        shadowOf(getMainLooper()).idle();
    }

    private static void printSlots() {
        // Walks slots 0 to 3, so slots that were never saved in this run are printed too.
        for (int slot = 0; slot < 4; ++slot) {
            System.out.println("slot " + slot + ": exists=" + CloudSave.slotExists(slot)
                    + (CloudSave.slotExists(slot) ? " modified=" + CloudSave.getModifiedTime(slot) : "")
                    + " created=" + CloudSave.getCreatedTime(slot)
                    + " meta(" + CloudSave.getMetaDataSize(slot) + ")=" + new String(CloudSave.getMetaData(slot))
                    + " save(" + CloudSave.getSaveDataSize(slot) + ")=" + new String(CloudSave.getSaveData(slot)));
        }
    }

    private static void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // Newlines in the message are printed as \n so that each alert stays on one output line.
        System.out.println("alert: " + message.getText().toString().replace("\n", "\\n")
                + " [" + dialog.getButton(button).getText() + "]");
        dialog.getButton(button).performClick();
        // Idles so the close callback is recorded and printed right after the alert's line.
        callbacks();
    }
}
