/*
 * Checks, under Robolectric, the dialogs that SystemAlert shows on the Unity activity and the
 * close callbacks recorded when a button is pressed. The shown helper fetches the latest dialog
 * and insists it is on screen. The press helper clicks a button and idles the main looper, so the
 * callback posted there runs before the recorded list is checked.
 */
package com.hg.androidnative;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.unity3d.player.UnityNative;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SystemAlertTest {

    @Before
    public void startGame() {
        // Both the activity and the recorder are statics shared across tests, so each test resets
        // them first.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityNative.received.clear();
    }

    private static AlertDialog shown() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static TextView message(AlertDialog dialog) {
        // Finds the message view by the framework id that AlertDialog uses for its message text.
        return dialog.findViewById(android.R.id.message);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void anAlertShowsTappableLinksAndReportsItsButton() {
        SystemAlert.ShowSystemAlert("Welcome", "News at https://example.com", "OK");
        AlertDialog dialog = shown();
        assertEquals("News at https://example.com", message(dialog).getText().toString());
        // A URL span was made from the plain text, so the message was linkified.
        assertEquals("https://example.com", message(dialog).getUrls()[0].getURL());
        // LinkMovementMethod is what lets those spans react to taps.
        assertTrue(message(dialog).getMovementMethod() instanceof LinkMovementMethod);
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[OnAlertClosed()]", UnityNative.received.toString());
    }

    @Test
    public void aYesNoAlertListsThePairsAndReportsWhichButton() {
        SystemAlert.ShowYesNoSystemAlert("Load?", "Replace progress?", "Yes", "No",
                new String[] {"Chapter", "Gold"}, new String[] {"1", "120"});
        AlertDialog dialog = shown();
        // The pairs follow the message after a blank line, one "key: value" per line, each ending
        // in a newline; keys and values are matched by index, so Chapter goes with 1.
        assertEquals("Replace progress?\n\nChapter: 1\nGold: 120\n", message(dialog).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // With empty pair arrays the dialog is still shown and can be answered.
        SystemAlert.ShowYesNoSystemAlert("Load?", "Replace progress?", "Yes", "No", new String[0], new String[0]);
        press(shown(), DialogInterface.BUTTON_NEGATIVE);
        // The positive button reports true and the negative one false, in the order pressed.
        assertEquals("[OnYesNoAlertClosed(true), OnYesNoAlertClosed(false)]", UnityNative.received.toString());
    }
}
