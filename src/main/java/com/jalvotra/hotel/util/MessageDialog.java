package com.jalvotra.hotel.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message to the user in a dialog that one button closes.
 */
public class MessageDialog {

    public void MessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
