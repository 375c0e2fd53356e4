/*
 * Shows modal Android dialogs over the current activity and reports the pressed button to native
 * code. Both methods build a light Material dialog and linkify the message, so web addresses,
 * email addresses and phone numbers become links. Each dialog is non-cancelable, so only a button
 * closes it, and link taps are enabled after it is shown. The single-button form calls
 * OnAlertClosed, and the yes/no form calls OnYesNoAlertClosed with true for the positive button
 * and false for the negative one.
 */
package com.hg.androidnative;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public final class SystemAlert {

    public static void ShowSystemAlert(String title, String body, String button)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, android.R.style.Theme_Material_Light_Dialog));

        dialog.setTitle(title);
        SpannableString link = new SpannableString(body);
        Linkify.addLinks(link, Linkify.ALL);
        dialog.setMessage(link);
        dialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                OnAlertClosed();
            }
        });
        // Back presses and outside taps cannot dismiss the dialog, so the button is the user's
        // only way out, and pressing it fires OnAlertClosed.
        dialog.setCancelable(false);

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // The message view can be looked up here once the dialog is shown, and LinkMovementMethod
        // is what makes the linkified spans respond to taps.
        TextView textWithLinks = alertDialog.findViewById(android.R.id.message);
        textWithLinks.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * keys and values are paired by index, so values needs at least as many entries as keys.
     * Example: body "Send?" with keys {"Level"} and values {"3"} gives the message
     * "Send?\n\nLevel: 3\n".
     */
    public static void ShowYesNoSystemAlert(String title, String body, String positive, String negative, String[] keys, String[] values)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, android.R.style.Theme_Material_Light_Dialog));

        dialog.setTitle(title);

        StringBuilder sb = new StringBuilder();
        sb.append(body);
        sb.append("\n\n");
        for (int i = 0; i < keys.length; ++i)
        {
            sb.append(keys[i]);
            sb.append(": ");
            sb.append(values[i]);
            sb.append("\n");
        }
        SpannableString link = new SpannableString(sb.toString());
        Linkify.addLinks(link, Linkify.ALL);
        dialog.setMessage(link);
        dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                OnYesNoAlertClosed(true);
            }
        });
        dialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                OnYesNoAlertClosed(false);
            }
        });
        // Only the two buttons can close this dialog, and each reports its choice.
        dialog.setCancelable(false);

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        TextView textWithLinks = alertDialog.findViewById(android.R.id.message);
        textWithLinks.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Implemented in native code and invoked from the dialogs' button listeners.
     */
    private static native void OnAlertClosed();
    private static native void OnYesNoAlertClosed(boolean a_OkButtonPressed);
}
