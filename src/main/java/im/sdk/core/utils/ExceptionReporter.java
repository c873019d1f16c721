/*
 * Static helpers over the Android framework: one logs a throwable at error level under a fixed
 * tag, one reads the screen's pixel size from the display metrics, and one puts plain text on the
 * system clipboard.
 */
package im.sdk.core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    /** Logs the throwable with its stack trace. */
    public static void report(Throwable e) {
        // String.valueOf turns a null message into the text "null", and passing the throwable adds
        // its stack trace to the log entry.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label, and setting it replaces whatever clip was primary before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
