package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a merger of two values.
 */
public abstract class ValueMerger {
    public abstract String merge(String first, String second);
}
