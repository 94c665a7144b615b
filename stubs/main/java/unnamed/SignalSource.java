// Stands in for a part of Google's ads SDK (not served): a source of signals.

package unnamed;

public interface SignalSource<T> {
}
