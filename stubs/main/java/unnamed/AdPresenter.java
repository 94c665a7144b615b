package unnamed;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executor;

/**
 * Stands in for a part of Google's ads SDK (not served): the ad presenter, holding what it is built with.
 */
public class AdPresenter {
    public final AdViewSource viewSource;
    public final Context context;
    public final AdConfiguration configuration;
    public final View view;
    public final AdEventEmitter eventEmitter;
    public final AssetLoader assetLoader;
    public final ClickReporter clickReporter;
    public final ImpressionTracker impressionTracker;
    public final LazyValue<SignalCollector> signalCollector;
    public final Executor executor;

    public AdPresenter(AdViewSource viewSource, Context context, AdConfiguration configuration, View view, AdEventEmitter eventEmitter, AssetLoader assetLoader, ClickReporter clickReporter, ImpressionTracker impressionTracker, LazyValue<SignalCollector> signalCollector, Executor executor) {
        this.viewSource = viewSource;
        this.context = context;
        this.configuration = configuration;
        this.view = view;
        this.eventEmitter = eventEmitter;
        this.assetLoader = assetLoader;
        this.clickReporter = clickReporter;
        this.impressionTracker = impressionTracker;
        this.signalCollector = signalCollector;
        this.executor = executor;
    }
}
