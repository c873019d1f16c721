package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the video player library's Jzvd (not served by the registries here): a plain player
 * view over android.widget.VideoView. The thumbnail covers the video until it plays; a tap plays
 * or pauses; one video plays at a time. It has no fullscreen mode.
 */
public class Jzvd extends FrameLayout {
    /** When set, a video stopped by resetAllVideos goes on from there the next time it plays. */
    public static boolean SAVE_PROGRESS = true;
    private static final Map<String, Integer> PROGRESS = new HashMap<>();
    private static final ImageView.ScaleType[] IMAGE_DISPLAY_TYPES = {ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER};
    private static int imageDisplayType;
    private static Jzvd current;

    public final ImageView thumbImageView;
    private final VideoView videoView;
    private final TextView titleView;
    private String url;

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView);
        videoView.setOnCompletionListener(mp -> thumbImageView.setVisibility(VISIBLE));
        setOnClickListener(v -> {
            if (videoView.isPlaying())
                videoView.pause();
            else if (url != null)
                play();
        });
    }

    /** The screen value is accepted for the library's sake; the stand-in shows one size only. */
    public void setUp(String url, String title, int screen) {
        this.url = url;
        titleView.setText(title);
        thumbImageView.setScaleType(IMAGE_DISPLAY_TYPES[imageDisplayType]);
        thumbImageView.setVisibility(VISIBLE);
        videoView.setVideoPath(url);
    }

    private void play() {
        if (current != this)
            resetAllVideos();
        current = this;
        thumbImageView.setVisibility(GONE);
        if (SAVE_PROGRESS && PROGRESS.containsKey(url))
            videoView.seekTo(PROGRESS.remove(url));
        videoView.start();
    }

    /** True when back was used by the player; the stand-in has no fullscreen to leave. */
    public static boolean backPress() {
        return false;
    }

    public static void resetAllVideos() {
        if (current == null)
            return;
        if (SAVE_PROGRESS)
            PROGRESS.put(current.url, current.videoView.getCurrentPosition());
        current.videoView.stopPlayback();
        current.videoView.setVideoPath(current.url);
        current.thumbImageView.setVisibility(VISIBLE);
        current = null;
    }

    /** How the thumbnail fits the view: 0 inside, 1 stretched to it, 2 cropped to fill, 3 own size. */
    public static void setVideoImageDisplayType(int type) {
        imageDisplayType = type;
    }
}
