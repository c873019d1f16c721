/*
 * Thin wrappers over android.util.Log at debug, info, verbose and error level. Each message passes
 * through String.valueOf, so a null message is logged as the text "null" instead of being passed
 * on as null.
 */
package im.sdk.core.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Fine-grained tracing, logged at verbose level. */
    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * Uses the throwable's message as the log text and attaches its stack trace.
     */
    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
