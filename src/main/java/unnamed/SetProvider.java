/*
 * Supplies a set that holds either one listener bound to an executor or nothing, depending on
 * whether a JSON object is present. All three providers are called on every get, before the JSON
 * is checked.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class SetProvider implements InstanceFactory {
    public final InstanceProvider<SignalListener> listenerProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<JSONObject> jsonProvider;

    public SetProvider(InstanceProvider<SignalListener> listenerProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<JSONObject> jsonProvider) {
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
        this.jsonProvider = jsonProvider;
    }

    @Override
    public final Object get() {
        Set set;
        SignalListener listener = this.listenerProvider.get();
        Executor executor = this.executorProvider.get();
        JSONObject json = this.jsonProvider.get();
        // A null JSON gives an empty set, while any non-null JSON, even an empty object, gives the
        // one-element set; its content is never read.
        if (json == null) {
            set = Collections.emptySet();
        } else {
            set = Collections.singleton(new ExecutorBoundListener<>(listener, executor));
        }
        // Both possible sets are immutable, so callers cannot add to them.
        GmsUtil.checkNotNull(set, "Cannot return null from a non-@Nullable @Provides method");
        return set;
    }
}
