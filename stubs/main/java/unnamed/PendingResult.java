package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Stands in for a part of Google's ads SDK (not served): a result that comes later.
 * Set once with a value or a failure; listeners run on their executors once it is set.
 */
public class PendingResult {
    public boolean done;
    public Object value;
    public Throwable failure;
    public final List<Runnable> listeners = new ArrayList<>();

    public void set(Object value) {
        complete(value, null);
    }

    public void setException(Throwable failure) {
        complete(null, failure);
    }

    private void complete(Object value, Throwable failure) {
        List<Runnable> waiting;
        synchronized (this) {
            if (this.done) {
                return;
            }
            this.done = true;
            this.value = value;
            this.failure = failure;
            waiting = new ArrayList<>(this.listeners);
            this.listeners.clear();
            notifyAll();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
    }

    public void addListener(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!this.done) {
                this.listeners.add(task);
                return;
            }
        }
        task.run();
    }

    /** Waits for the result; a failure comes as an ExecutionException. */
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!this.done) {
            wait();
        }
        if (this.failure != null) {
            throw new ExecutionException(this.failure);
        }
        return this.value;
    }
}
