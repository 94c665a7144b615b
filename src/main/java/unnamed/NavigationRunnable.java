package unnamed;

import syrevex.ovideo.svault.Activity.SplashActivity;

/**
 * Runs after the splash delay: shows the ad of the stored ad type if one is loaded (its listener
 * then opens the start screen), else opens the start screen at once.
 */
public class NavigationRunnable implements Runnable {
    public final SplashActivity activity;

    public NavigationRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String adType = activity.prefs.getAdType();
        if (adType.equalsIgnoreCase("0") && activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()) {
            activity.navigating = true;
            activity.interstitialAd.show();
        } else if (adType.equalsIgnoreCase("1") && activity.adMobInterstitial != null && activity.adMobInterstitial.isLoaded()) {
            activity.navigating = true;
            activity.adMobInterstitial.show();
        } else {
            activity.openStartScreen();
        }
    }
}
