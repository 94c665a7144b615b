package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * Stands in for a part of Google's ads SDK (not served): a factory of a set from providers.
 */
public class ProviderSetFactory<T> {
    public final List<InstanceProvider<T>> singles;
    public final List<InstanceProvider<Collection<T>>> collections;

    public ProviderSetFactory(List<InstanceProvider<T>> singles, List<InstanceProvider<Collection<T>>> collections, Object access) {
        this.singles = singles;
        this.collections = collections;
    }
}
