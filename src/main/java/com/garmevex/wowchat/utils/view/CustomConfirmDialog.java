/*
 * Builds and at once shows a confirm dialog with padded message text and two buttons, each of
 * which first dismisses and then calls its optional listener. Callers get the instance from
 * showConfirmDialog and may then call setTvColor, which reads the shared ThemeColorLayout values
 * and applies only the non-zero ones.
 */
package com.garmevex.wowchat.utils.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import im.sdk.core.R;
import im.sdk.core.utils.DensityUtil;

/**
 * A title, a message, and OK and Cancel buttons; each button dismisses the dialog, then calls
 * its listener.
 */
public class CustomConfirmDialog {
    private final AlertDialog dialog;
    private final TextView messageView;

    private CustomConfirmDialog(Context context, String title, String message,
                                final View.OnClickListener yes, final View.OnClickListener no) {
        messageView = new TextView(context);
        // The 20 dp padding goes on the left, top and right only; the dialog's own button bar sits
        // below the text.
        int padding = DensityUtil.dip2px(context, 20f);
        messageView.setPadding(padding, padding, padding, 0);
        messageView.setText(message);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(messageView)
                .setPositiveButton(R.string.general_ok, null)
                .setNegativeButton(R.string.general_cancel, null)
                .create();
        // The dialog has to be shown before the two bind calls, because AlertDialog builds its
        // buttons only then and getButton would otherwise return null.
        dialog.show();
        bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), yes);
        bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), no);
    }

    /**
     * Replacing the button's click listener takes over the dismissal the builder would have done,
     * so this dismisses explicitly and then calls the listener, which may be null.
     */
    private void bind(Button button, final View.OnClickListener listener) {
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null)
                listener.onClick(v);
        });
    }

    public static CustomConfirmDialog showConfirmDialog(Context context, String title, String message,
                                                        View.OnClickListener yes, View.OnClickListener no) {
        return new CustomConfirmDialog(context, title, message, yes, no);
    }

    public Button getBtnYes() {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Applies the hosting app's text colours, where it sets them. */
    public void setTvColor() {
        // Each colour is applied only when non-zero, so a value the hosting app left unset keeps
        // the dialog's default colour; this works after construction because the buttons already
        // exist.
        if (ThemeColorLayout.livenessTextColor != 0)
            messageView.setTextColor(ThemeColorLayout.livenessTextColor);
        if (ThemeColorLayout.red != 0)
            getBtnYes().setTextColor(ThemeColorLayout.red);
        if (ThemeColorLayout.gray02 != 0)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColorLayout.gray02);
    }
}
