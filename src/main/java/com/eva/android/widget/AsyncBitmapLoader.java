package com.eva.android.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.base.task.ChatApi;
import im.sdk.core.db.UserAvatarStore;

/**
 * Loads avatar files of one folder in the background; the folder is made when missing.
 */
public class AsyncBitmapLoader {
    private final File dir;

    public AsyncBitmapLoader(String dir) {
        this.dir = new File(dir);
        this.dir.mkdirs();
    }

    /**
     * Shows the user's avatar file (named by the uid) in imageView: the file as it is when it is
     * not older than updateTime (-1: any age), else, when fetch, fetched anew from the chat server,
     * its time recorded in UserAvatarStore; errorRes when there is none. A view bound to another
     * file meanwhile is left alone.
     */
    public void loadAvatar(final Activity activity, final ImageView imageView, final String uid, final boolean fetch,
                           final long updateTime, final int errorRes) {
        final File avatar = new File(dir, uid);
        imageView.setTag(avatar.getPath());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            boolean current = avatar.exists() && (updateTime == -1 || avatar.lastModified() >= updateTime);
            if (!current && fetch && ChatApi.downloadAvatar(uid, avatar))
                UserAvatarStore.getInstance(activity).save(uid, avatar.lastModified());
            activity.runOnUiThread(() -> {
                if (!avatar.getPath().equals(imageView.getTag()))
                    return;
                Bitmap bitmap = null;
                try (InputStream in = new FileInputStream(avatar)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // no file: the error image
                }
                if (bitmap != null)
                    imageView.setImageBitmap(bitmap);
                else
                    imageView.setImageResource(errorRes);
            });
        });
    }
}
