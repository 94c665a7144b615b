package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the native ad loader of Google's ads SDK (not served). Like the real SDK with no
 * network, a load reports on the main thread that no ad came (error 3, no fill); only a test's call
 * to setFill makes the next loads hand a content ad to the content-ad listener.
 */
public final class NativeAdsLoader {
    private static boolean fill;

    public final AdLoaderBuilder loader;

    public NativeAdsLoader(Context context, AdLoaderBuilder loader) {
        this.loader = loader;
    }

    public static void setFill(boolean fill) {
        NativeAdsLoader.fill = fill;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled && loader.contentAdListener != null) {
                    loader.contentAdListener.onContentAdLoaded("Test Ad", "Native ad for " + loader.adUnitId, "Open");
                } else if (!filled && loader.adListener != null) {
                    loader.adListener.onAdFailedToLoad(3);
                }
            }
        });
    }
}
