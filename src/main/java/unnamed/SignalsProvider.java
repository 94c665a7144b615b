/*
 * Builds a new TimedSignalLoader on each get from a signal source, a background executor, a
 * timeout and a config, all fetched from their providers at call time.
 */
package unnamed;

public final class SignalsProvider implements InstanceFactory {
    public final InstanceProvider<SignalTimeout> timeoutProvider;
    public final InstanceProvider<SignalSource> sourceProvider;
    public final InstanceProvider<SignalConfig> configProvider;
    public final InstanceProvider<BackgroundExecutor> executorProvider;

    /**
     * The constructor takes source, executor, config, timeout, a different order from the loader's
     * arguments.
     */
    public SignalsProvider(InstanceProvider<SignalSource> sourceProvider, InstanceProvider<BackgroundExecutor> executorProvider, InstanceProvider<SignalConfig> configProvider, InstanceProvider<SignalTimeout> timeoutProvider) {
        this.sourceProvider = sourceProvider;
        this.executorProvider = executorProvider;
        this.configProvider = configProvider;
        this.timeoutProvider = timeoutProvider;
    }

    @Override
    public final Object get() {
        // The loader receives the timeout before the config, unlike the field and constructor
        // order.
        TimedSignalLoader loader = new TimedSignalLoader<>(this.sourceProvider.get(), this.executorProvider.get(), this.timeoutProvider.get(), this.configProvider.get());
        GmsUtil.checkNotNull(loader, "Cannot return null from a non-@Nullable @Provides method");
        return loader;
    }
}
