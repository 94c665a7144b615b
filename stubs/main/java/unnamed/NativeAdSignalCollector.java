package unnamed;

import java.util.concurrent.Executor;

/**
 * Stands in for a part of Google's ads SDK (not served): the native ad's JavaScript engine.
 * No JavaScript engine is served, so every call fails, as the real SDK does with no engine.
 */
public class NativeAdSignalCollector {
    public final Executor executor;

    public NativeAdSignalCollector(Executor executor) {
        this.executor = executor;
    }

    public PendingResult invokeJs(String function) {
        PendingResult result = new PendingResult();
        result.setException(new IllegalStateException("No JavaScript engine for " + function));
        return result;
    }
}
