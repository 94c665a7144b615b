package unnamed;

import android.os.RemoteException;

/**
 * Stands in for a part of Google's ads SDK (not served): a holder of a mediation adapter.
 */
public class MediationAdapterWrapper {
    public final Adapter adapter;

    public MediationAdapterWrapper(Adapter adapter) {
        this.adapter = adapter;
    }

    public interface Adapter {
        void pause() throws RemoteException;

        void destroy() throws RemoteException;

        void resume() throws RemoteException;

        void updateContext(RemoteObject context) throws RemoteException;
    }
}
