package unnamed;

import android.os.RemoteException;

/**
 * Stands in for a part of Google's ads SDK (not served): the dynamite module loader.
 */
public interface DynamiteLoaderService {
    RemoteObject loadModule(RemoteObject wrapper, String name, int version, RemoteObject extraWrapper) throws RemoteException;

    RemoteObject loadModuleAlternate(RemoteObject wrapper, String name, int version, RemoteObject extraWrapper) throws RemoteException;
}
