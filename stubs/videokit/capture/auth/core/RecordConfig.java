package videokit.capture.auth.core;

/**
 * STAND-IN for the video-capture kit's RecordConfig (not served by the registries here).
 */
public class RecordConfig {
    /** The longest answer, in seconds; the hosting app may change it. */
    public static int maxRecordTime = 15;
}
