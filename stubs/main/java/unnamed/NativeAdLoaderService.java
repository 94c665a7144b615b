package unnamed;

import android.content.Context;

/**
 * Stand-in for the native ad loader service of Google's ads SDK (not served): creates the loader
 * builder for an ad unit.
 */
public final class NativeAdLoaderService {
    public final AdsServiceFactory factory;
    public final String adUnitId;

    public NativeAdLoaderService(AdsServiceFactory factory, Context context, String adUnitId, MediationAdapterCreator adapterCreator) {
        this.factory = factory;
        this.adUnitId = adUnitId;
    }

    public Object create(Context context, boolean remote) {
        return factory.newAdLoaderBuilder(context, adUnitId);
    }
}
