package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the full-screen ad of Google's ads SDK (not served). Like the real SDK with no
 * network, a load reports on the main thread that it failed; only a test's call to setFill makes
 * the next loads fill, and show() then reports the ad closed.
 */
public class RewardedAdManager {
    private static boolean fill;

    public String adUnitId;
    public RewardedAdListener listener;
    private boolean loading;
    private boolean loaded;

    public RewardedAdManager(Context context) {
    }

    public static void setFill(boolean fill) {
        RewardedAdManager.fill = fill;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(new RewardItem("No fill for " + adUnitId));
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
