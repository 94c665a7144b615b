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

    /** Empty or not, the banner keeps its ad size, in dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
