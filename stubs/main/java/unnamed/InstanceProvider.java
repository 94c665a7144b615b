// Stands in for a part of Google's ads SDK (not served): a provider of one type.

package unnamed;

public interface InstanceProvider<T> {
    T get();
}
