package unnamed;

/**
 * Stand-in for the native ad options of Google's ads SDK (not served).
 */
public final class AdOptions {
    public AdOptions(Builder builder) {
    }

    public static final class Builder {
        public VideoSettings videoOptions;

        public AdOptions build() {
            return new AdOptions(this);
        }
    }
}
