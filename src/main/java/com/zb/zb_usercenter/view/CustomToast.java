package com.zb.zb_usercenter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.zb_usercenter.R;

/**
 * A toast whose text stands on the type's colour. The duration goes to Toast as given, which
 * shows Toast.LENGTH_LONG long and any other value short.
 */
public class CustomToast {

    public enum TOAST_TYPE {
        NORMAL, SUCCESS, FAIL
    }

    /** The background of each TOAST_TYPE, in its order. */
    private static final int[] COLORS = {R.color.zb_color_333333, R.color.zb_color_green, R.color.zb_color_red};

    private final Toast toast;

    public CustomToast(Context context, String text, int duration) {
        this(context, text, duration, TOAST_TYPE.NORMAL);
    }

    public CustomToast(Context context, String text, int duration, TOAST_TYPE type) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.zb_custom_toast, null);
        view.setText(text);
        view.setBackgroundResource(COLORS[type.ordinal()]);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
