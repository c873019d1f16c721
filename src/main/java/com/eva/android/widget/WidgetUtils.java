/*
 * Small view helpers: a short toast drawn as a coloured text view instead of the system look, and
 * a margin setter that only acts on views whose layout params hold margins.
 */
package com.eva.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import im.sdk.core.utils.DensityUtil;

public class WidgetUtils {

    /** Each type shows its own plain background: green for OK, amber for WARN, red for FAIL. */
    public enum ToastType {
        /**
         * Opaque ARGB values: the leading FF is full alpha, so nothing under the toast shows
         * through.
         */
        OK(0xFF2E7D32), WARN(0xFFB26A00), FAIL(0xFFC62828);

        private final int color;

        ToastType(int color) {
            this.color = color;
        }
    }

    public static void showToast(Context context, String message, ToastType type) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        int padding = DensityUtil.dip2px(context, 12f);
        // Half the side padding above and below: at density 3, 12dp is 36px, giving 36px at the
        // sides and 18px at the top and bottom.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(type.color);
        toast.setView(view);
        toast.show();
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params have no margins, or that have no params yet, are left unchanged
        // without an error; requestLayout makes the new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
