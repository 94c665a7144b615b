package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): lazy values over providers.
 */
public final class LazyValues {

    /** A value that asks the provider once, on its first get, and keeps the answer. */
    public static <T> LazyValue<T> of(InstanceProvider<T> provider) {
        return new LazyValue<T>() {
            private boolean made;
            private T value;

            @Override
            public synchronized T get() {
                if (!made) {
                    value = provider.get();
                    made = true;
                }
                return value;
            }
        };
    }
}
