package videokit.capture.auth.core;

/**
 * STAND-IN for the video-capture kit's AuthConfig (not served by the registries here): the values
 * the hosting app sets before the video answer check starts.
 */
public class AuthConfig {
    /** The upload token for the hosting app's storage. */
    public static String qiNiuToken;
    public static String authenVideoId;
    /** The picture shown on the player before playback starts. */
    public static String coverPath;
}
