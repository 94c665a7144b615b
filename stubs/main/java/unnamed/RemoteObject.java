package unnamed;

import android.os.IInterface;

/**
 * Stands in for a part of Google's ads SDK (not served): an object passed between processes as a binder.
 */
public interface RemoteObject extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
}
