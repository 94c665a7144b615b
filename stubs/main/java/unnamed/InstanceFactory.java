package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a factory of instances.
 */
public interface InstanceFactory {
    Object get();
}
