package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import syrevex.ovideo.svault.Activity.SplashActivity;

/**
 * The splash's Audience Network interstitial: once the ad shown on the way out closes, or fails
 * while the splash is navigating, the start screen opens.
 */
public class InterstitialListener implements InterstitialAdListener {
    public final SplashActivity activity;

    public InterstitialListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.openStartScreen();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (activity.navigating) {
            activity.openStartScreen();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
