/*
 * Shows a message dialog with one OK button as soon as it is built; callers reach the button
 * through getBtnYes to change its text and reach the dialog through getDialog.
 */
package com.zb.zb_usercenter.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * A tip with one button, which closes the dialog; the caller sets the button's text.
 */
public class ConfirmDialog {
    private final AlertDialog dialog;

    private ConfirmDialog(Context context, String tip) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(tip)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Showing here ensures the positive button already exists when a caller asks for it
        // through getBtnYes.
        dialog.show();
    }

    public static ConfirmDialog showConfirmDialog(Context context, String tip) {
        return new ConfirmDialog(context, tip);
    }

    public Button getBtnYes() {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public Dialog getDialog() {
        return dialog;
    }
}
