package unnamed;

/**
 * Stand-in for the video options of Google's ads SDK (not served): videos start muted by default.
 */
public final class VideoSettings {
    public final boolean startMuted;

    public VideoSettings(Builder builder, Object extra) {
        startMuted = builder.startMuted;
    }

    public static final class Builder {
        public boolean startMuted = true;
    }
}
