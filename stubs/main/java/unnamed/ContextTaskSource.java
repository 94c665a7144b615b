package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stands in for a part of Google's ads SDK (not served): tasks bound to a context, an executor and a scheduler.
 */
public class ContextTaskSource {
    public final Context context;
    public final Executor executor;
    public final TaskScheduler scheduler;

    public ContextTaskSource(Context context, Executor executor, TaskScheduler scheduler) {
        this.context = context;
        this.executor = executor;
        this.scheduler = scheduler;
    }
}
