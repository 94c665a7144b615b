package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a provider of one type.
 */
public interface InstanceProvider<T> {
    T get();
}
