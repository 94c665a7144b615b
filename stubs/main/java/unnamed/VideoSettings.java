package unnamed;

/**
 * Stand-in for the video options of Google's ads SDK (not served).
 */
public final class VideoSettings {
    public VideoSettings(Builder builder, Object extra) {
    }

    public static final class Builder {
    }
}
