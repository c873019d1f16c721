package com.eva.android;

import android.app.Activity;
import android.widget.ImageView;

import com.eva.android.widget.AsyncBitmapLoader;

import java.io.File;

public class ImageLoader {

    /**
     * Shows defaultRes, then in the background the avatar file at path (named by the user's uid):
     * the file there when it is not older than updateTime (-1: any age), else, when fetchIfMissing,
     * the user's avatar fetched from the chat server into path; errorRes when there is none.
     */
    public static void loadAvatar(Activity activity, ImageView imageView, int defaultRes, int errorRes,
                                  String path, boolean fetchIfMissing, long updateTime) {
        imageView.setImageResource(defaultRes);
        File file = new File(path);
        new AsyncBitmapLoader(file.getParent()).loadAvatar(activity, imageView, file.getName(), fetchIfMissing, updateTime, errorRes);
    }
}
