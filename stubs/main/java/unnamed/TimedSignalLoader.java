package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a signal loader with a time limit.
 */
public class TimedSignalLoader<T> implements SignalLoader {
    public final SignalSource<T> source;
    public final BackgroundExecutor executor;
    public final SignalTimeout timeout;
    public final SignalConfig config;

    public TimedSignalLoader(SignalSource<T> source, BackgroundExecutor executor, SignalTimeout timeout, SignalConfig config) {
        this.source = source;
        this.executor = executor;
        this.timeout = timeout;
        this.config = config;
    }
}
