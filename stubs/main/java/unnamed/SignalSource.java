package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a source of signals.
 */
public interface SignalSource<T> {
}
