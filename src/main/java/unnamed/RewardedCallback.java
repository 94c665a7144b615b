package unnamed;

import syrevex.ovideo.svault.Activity.SplashActivity;

/**
 * The splash's full-screen ad of the other network: once the ad shown on the way out closes, or
 * fails while the splash is navigating, the start screen opens.
 */
public class RewardedCallback implements RewardedAdListener {
    public final SplashActivity activity;

    public RewardedCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.openStartScreen();
    }

    @Override
    public void onAdFailedToLoad(RewardItem item) {
        // A load failure before the splash starts navigating opens nothing here; only one during
        // navigation opens the start screen.
        if (activity.navigating) {
            activity.openStartScreen();
        }
    }

    @Override
    public void onAdLoaded() {
    }
}
