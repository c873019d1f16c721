/*
 * Wraps one private SharedPreferences file in a singleton with typed getters and setters.
 * getInstance must be called with a Context before any read or write, because that call opens the
 * file into the static sp field. Until then every getter returns the supplied default and every
 * setter does nothing. Writes go through apply, so they return before reaching disk. Exceptions
 * are caught and logged or printed, and a getter then returns its default.
 */
package com.zb.zb_wowchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zb.zb_usercenter.utils.LogUtils;

public class SharedPreUtils {
    /**
     * Created eagerly when the class loads; syncInit only builds an instance if this is still
     * null.
     */
    private static SharedPreUtils instance = new SharedPreUtils();
    /**
     * Static and set once, so later getInstance calls with another Context keep using the file
     * opened first.
     */
    private static SharedPreferences sp = null;
    private static final String SP_NAME = "zbchat";
    /**
     * Key for one stored entry; the get or put method the caller uses with it decides its value
     * type.
     */
    public static final String KEY_SHAREPRE_HOCHATLIST = "KEY_SHAREPRE_HOCHATLIST";
    /**
     * 新消息通知
     */
    public static final String KEY_CHAT_NOTIFY_FLAG = "KEY_CHAT_NOTIFY_FLAG";
    /**
     * 铃声
     */
    public static final String KEY_TONE_FLAG = "KEY_TONE_FLAG";
    /**
     * 震动
     */
    public static final String KEY_SHAKE_FLAG = "KEY_SHAKE_FLAG";
    /**
     * 系统消息通知
     */
    public static final String KEY_SYSTEM_MSG_NOTIFY_FLAG = "KEY_SYSTEM_MSG_NOTIFY_FLAG";

    public static SharedPreUtils getInstance(Context context) {
        if (instance == null) {
            syncInit();
        }
        if (sp == null) {
            // MODE_PRIVATE makes the file readable only by this app.
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new SharedPreUtils();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        boolean result = defValue;
        try {
            if (sp != null) {
                // If the value stored under key has another type, getBoolean throws
                // ClassCastException, which is caught here so defValue is returned.
                result = sp.getBoolean(key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getInt(String key, int defValue) {
        int result = defValue;
        try {
            if (sp != null) {
                result = sp.getInt(key, defValue);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return result;
    }

    public long getLong(String key, long defValue) {
        long result = defValue;
        try {
            if (sp != null) {
                result = sp.getLong(key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getString(String key, String defValue) {
        String result = defValue;
        try {
            if (sp != null) {
                result = sp.getString(key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void putBoolean(String key, boolean value) {
        try {
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, value);
                // apply updates the in-memory values at once and writes to disk in the background,
                // so a following getBoolean already sees the value.
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putInt(String key, int value) {
        try {
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(key, value);
                editor.apply();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void putLong(String key, long value) {
        try {
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(key, value);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        try {
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(String key) {
        try {
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(key);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
