package unnamed;

import android.content.Context;

/**
 * Stand-in for the service factory of Google's ads SDK (not served): makes native loader builders.
 */
public final class AdsServiceFactory {
    public AdLoaderBuilder newAdLoaderBuilder(Context context, String adUnitId) {
        return new AdLoaderBuilder(context, adUnitId);
    }
}
