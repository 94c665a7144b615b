package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a value made on first use.
 */
public interface LazyValue<T> {
    T get();
}
