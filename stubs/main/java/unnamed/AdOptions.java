package unnamed;

/**
 * Stand-in for the native ad options of Google's ads SDK (not served).
 */
public final class AdOptions {
    public final VideoSettings videoOptions;

    public AdOptions(Builder builder) {
        videoOptions = builder.videoOptions;
    }

    public static final class Builder {
        public VideoSettings videoOptions;

        public AdOptions build() {
            return new AdOptions(this);
        }
    }
}
