/*
 * A modal progress dialog built in code that the user cannot close; DataLoadingAsyncTask shows it
 * before a request and dismisses it after.
 */
package com.eva.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import im.sdk.core.utils.DensityUtil;

/**
 * A small modal dialog: a spinner and, when given, a message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // Back presses and outside touches do not close it, so it stays until dismiss is called.
        setCancelable(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 16f);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));

        TextView messageView = new TextView(context);
        // With a null or empty message the text view is still added and still takes its start
        // padding.
        messageView.setText(message);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }
}
