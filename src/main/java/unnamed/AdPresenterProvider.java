/*
 * Builds AdPresenter instances from ten injected providers. Each get call asks nine of them for a
 * value and passes these, with the signal collector provider wrapped as a LazyValue, to
 * newInstance, which calls the AdPresenter constructor. Beyond the providers the class keeps no
 * state, so every get builds a new presenter.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executor;

public final class AdPresenterProvider implements InstanceFactory {
    public final InstanceProvider<AdConfiguration> configurationProvider;
    public final InstanceProvider<AdViewSource> viewSourceProvider;
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<ImpressionTracker> impressionTrackerProvider;
    public final InstanceProvider<ClickReporter> clickReporterProvider;
    public final InstanceProvider<AssetLoader> assetLoaderProvider;
    public final InstanceProvider<AdEventEmitter> eventEmitterProvider;
    public final InstanceProvider<View> viewProvider;
    /**
     * Unlike the other providers, get never calls this one directly; it is handed to LazyValues.of
     * instead.
     */
    public final InstanceProvider<SignalCollector> signalCollectorProvider;

    /**
     * Parameter order matches the AdPresenter constructor rather than the field order; each
     * provider is stored as given.
     */
    public AdPresenterProvider(InstanceProvider<AdViewSource> viewSourceProvider, InstanceProvider<Context> contextProvider, InstanceProvider<AdConfiguration> configurationProvider, InstanceProvider<View> viewProvider, InstanceProvider<AdEventEmitter> eventEmitterProvider, InstanceProvider<AssetLoader> assetLoaderProvider, InstanceProvider<ClickReporter> clickReporterProvider, InstanceProvider<ImpressionTracker> impressionTrackerProvider, InstanceProvider<SignalCollector> signalCollectorProvider, InstanceProvider<Executor> executorProvider) {
        this.viewSourceProvider = viewSourceProvider;
        this.contextProvider = contextProvider;
        this.configurationProvider = configurationProvider;
        this.viewProvider = viewProvider;
        this.eventEmitterProvider = eventEmitterProvider;
        this.assetLoaderProvider = assetLoaderProvider;
        this.clickReporterProvider = clickReporterProvider;
        this.impressionTrackerProvider = impressionTrackerProvider;
        this.signalCollectorProvider = signalCollectorProvider;
        this.executorProvider = executorProvider;
    }

    /**
     * Static, so code that already holds the values can build a presenter without any providers;
     * the signal collector arrives as a LazyValue, not as an instance.
     */
    public static AdPresenter newInstance(AdViewSource viewSource, Context context, AdConfiguration configuration, View view, AdEventEmitter eventEmitter, AssetLoader assetLoader, ClickReporter clickReporter, ImpressionTracker impressionTracker, LazyValue<SignalCollector> signalCollector, Executor executor) {
        return new AdPresenter(viewSource, context, configuration, view, eventEmitter, assetLoader, clickReporter, impressionTracker, signalCollector, executor);
    }

    @Override
    public final Object get() {
        // Providers are called in argument order, once each per call; the signal collector
        // provider is wrapped by LazyValues.of instead of having its get called here.
        return newInstance(this.viewSourceProvider.get(), this.contextProvider.get(), this.configurationProvider.get(), this.viewProvider.get(), this.eventEmitterProvider.get(), this.assetLoaderProvider.get(), this.clickReporterProvider.get(), this.impressionTrackerProvider.get(), LazyValues.of(this.signalCollectorProvider), this.executorProvider.get());
    }
}
