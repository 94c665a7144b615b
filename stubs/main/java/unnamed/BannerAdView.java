package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the banner view of Google's ads SDK (not served). It takes the size and unit id and
 * keeps the last request; like the real SDK with no network, it fills no ad, so it stays empty.
 */
public class BannerAdView extends View {
    public AdSizes adSize;
    public String adUnitId;
    public AdRequest request;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSizes adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
