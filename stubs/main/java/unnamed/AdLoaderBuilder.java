package unnamed;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for the native ad loader builder of Google's ads SDK (not served): gathers the
 * listeners and options; the loader it creates is itself.
 */
public final class AdLoaderBuilder {
    public final Context context;
    public final String adUnitId;
    public ContentAdListenerWrapper contentAdListener;
    public NativeAdOptionsParcel options;
    public AdListenerWrapper adListener;

    public AdLoaderBuilder(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void addContentAdListener(ContentAdListenerWrapper listener) throws RemoteException {
        contentAdListener = listener;
    }

    public void setNativeAdOptions(NativeAdOptionsParcel options) throws RemoteException {
        this.options = options;
    }

    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
        adListener = listener;
    }

    public AdLoaderBuilder createAdLoader() throws RemoteException {
        return this;
    }
}
