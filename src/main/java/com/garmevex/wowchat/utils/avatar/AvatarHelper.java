package com.garmevex.wowchat.utils.avatar;

import android.content.Context;

import java.io.File;

public class AvatarHelper {

    public static String getAvatarDir(Context context) {
        return new File(context.getFilesDir(), "avatar").getPath();
    }

    /** A user's avatar file is named by their uid. */
    public static String getUserAvatarPath(Context context, String uid) {
        return getAvatarDir(context) + "/" + uid;
    }
}
