package com.eva.android;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import im.sdk.core.utils.ExceptionReporter;

/**
 * Image files of the app in the shared pictures folder, where the gallery finds them.
 */
public class BitmapFileUtil {
    private static final String PICTURES_FOLDER = "ChatSDK";

    /** A new .jpg path in the app's pictures folder (the folder is made when missing). */
    public static String createImageFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURES_FOLDER);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /** Writes the bitmap to path as a JPEG; false when it can't be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            ExceptionReporter.report(e);
            return false;
        }
    }
}
