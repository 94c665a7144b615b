package unnamed;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for the native ad loader builder of Google's ads SDK (not served): gathers the
 * listeners; the loader it creates is itself.
 */
public final class AdLoaderBuilder {
    public final String adUnitId;
    public ContentAdListenerWrapper contentAdListener;
    public AdListenerWrapper adListener;

    public AdLoaderBuilder(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void addContentAdListener(ContentAdListenerWrapper listener) throws RemoteException {
        contentAdListener = listener;
    }

    public void setNativeAdOptions(NativeAdOptionsParcel options) throws RemoteException {
    }

    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
        adListener = listener;
    }

    public AdLoaderBuilder createAdLoader() throws RemoteException {
        return this;
    }
}
