/*
 * Shows one custom toast at a time from anywhere in the app. Every show method first cancels the
 * toast held in the shared static field, builds a new CustomToast with the text and a duration,
 * stores it and shows it, so a new message replaces the one on screen. A null context makes the
 * call return at once. Any exception while building or showing is caught and logged under TAG
 * rather than thrown. cancel dismisses the current toast and clears the field.
 */
package com.zb.zb_usercenter.utils;

import android.content.Context;
import android.widget.Toast;

import com.zb.zb_usercenter.view.CustomToast;

public class ToastManager {

    protected static final String TAG = "ToastManager";
    /**
     * The short variants pass this as the duration and the long variants pass Toast.LENGTH_LONG
     * instead; both go to CustomToast unchanged.
     */
    private static final int SHORT_DURATION = 2000;

    /**
     * Holds the last toast shown so the next show or cancel can dismiss it first.
     */
    public static CustomToast toast;

    /**
     * show short Text
     */
    public static void showShortText(final Context context, final int resId) {
        // A null context ends the call quietly: nothing is shown and the previous toast stays up.
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            // If the resource id cannot be resolved, getString throws before the new toast is
            // stored; the old one is already cancelled, and the error is only logged.
            toast = new CustomToast(context,
                    context.getResources().getString(resId),
                    SHORT_DURATION);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * show long Text
     */
    public static void showLongText(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(context,
                    context.getResources().getString(resId),
                    Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * cancel toast
     */
    public static void cancel() {
        try {
            if (toast != null) {
                toast.cancel();
                // Clearing the field keeps a later show from cancelling an already dismissed toast
                // again.
                toast = null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * show long Text
     */
    public static void showLongText(final Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            // A null text makes toString throw, which is caught and logged, so nothing is shown.
            toast = new CustomToast(context,
                    text.toString(),
                    Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * show short Text
     */
    public static void showShortText(final Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(context,
                    text.toString(),
                    SHORT_DURATION);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }


    /**
     * show long Text
     */
    public static void showLongText(final Context context, final CharSequence text, final CustomToast.TOAST_TYPE toastType) {
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            // The extra toastType goes to the four-argument CustomToast constructor; otherwise
            // this matches the two-argument long variant.
            toast = new CustomToast(context, text.toString(), Toast.LENGTH_LONG, toastType);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * show short Text
     */
    public static void showShortText(final Context context, final CharSequence text, final CustomToast.TOAST_TYPE toastType) {
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(context, text.toString(), SHORT_DURATION, toastType);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Works like showLongText with a CharSequence, but takes the String as is with no toString
     * call, so a null text is handed to CustomToast.
     */
    public static void makeToast(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(context,
                    text,
                    Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }
}
