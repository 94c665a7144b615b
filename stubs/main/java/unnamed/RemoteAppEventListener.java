package unnamed;

import android.os.RemoteException;

/**
 * Stands in for a part of Google's ads SDK (not served): an app event listener in another process.
 */
public interface RemoteAppEventListener {
    void onAppEvent(String name, String data) throws RemoteException;
}
