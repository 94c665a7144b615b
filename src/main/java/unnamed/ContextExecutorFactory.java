/*
 * Builds a new ContextTaskSource on each get call from a context, an executor and a task
 * scheduler, each fetched from its own provider at that moment.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextExecutorFactory implements InstanceFactory {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<TaskScheduler> schedulerProvider;

    public ContextExecutorFactory(InstanceProvider<Context> contextProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<TaskScheduler> schedulerProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public final Object get() {
        // Each provider is called once per call, in constructor argument order.
        return new ContextTaskSource(this.contextProvider.get(), this.executorProvider.get(), this.schedulerProvider.get());
    }
}
