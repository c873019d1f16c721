package videokit.media.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * STAND-IN for the video-capture kit's BitmapUtils (not served by the registries here).
 */
public class BitmapUtils {

    /** The picture in the file, or null when there is no path or no readable picture. */
    public static Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
