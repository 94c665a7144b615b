package unnamed;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stands in for a part of Google's ads SDK (not served): a local value wrapped as a remote object.
 */
public class RemoteObjectWrapper<T> extends Binder implements RemoteObject {
    public final T value;

    public RemoteObjectWrapper(T value) {
        this.value = value;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
