package com.zb.zb_usercenter.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "zb_usercenter";

    public static void e(String msg) {
        e(TAG, msg);
    }

    /** A null message (an exception without one) is logged as "null". */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
