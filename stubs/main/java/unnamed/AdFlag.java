package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a flag with a key, a default and a source.
 */
public class AdFlag<T> {
    public final String key;
    public final T defaultValue;
    public final int source;

    public AdFlag(String key, T defaultValue, int source) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.source = source;
    }

    public static AdFlag<String> forString(String key, String defaultValue) {
        return new AdFlag<>(key, defaultValue, 1);
    }

    public static AdFlag<Boolean> forBoolean(String key, boolean defaultValue) {
        return new AdFlag<>(key, defaultValue, 1);
    }
}
