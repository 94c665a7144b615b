package unnamed;

import java.util.concurrent.Executor;

/**
 * Stands in for a part of Google's ads SDK (not served): a listener paired with the executor it runs on.
 */
public class ExecutorBoundListener<T> {
    public final T listener;
    public final Executor executor;

    public ExecutorBoundListener(T listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
