package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.Arrays;

import syrevex.ovideo.svault.Activity.Start_Screen;
import syrevex.ovideo.svault.R;

/**
 * The start screen's Audience Network native ad: once loaded it is laid out in the screen's ad
 * slot (ad choices, advertiser, media, body and call to action); on an error the slot is hidden.
 */
public class NativeAdListenerImpl implements NativeAdListener {
    public final Start_Screen activity;

    public NativeAdListenerImpl(Start_Screen activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = activity.nativeAd;
        activity.nativeAdLayout = activity.findViewById(R.id.native_ad_container);
        activity.nativeAdLayout.removeAllViews();
        activity.adContainer = new LinearLayout(activity);
        activity.adContainer.setOrientation(LinearLayout.VERTICAL);
        activity.adContainer.addView(new AdOptionsView(activity, nativeAd, activity.nativeAdLayout));
        TextView title = new TextView(activity);
        title.setText(nativeAd.getAdvertiserName() + " · " + nativeAd.getSponsoredTranslation());
        activity.adContainer.addView(title);
        MediaView media = new MediaView(activity);
        activity.adContainer.addView(media);
        TextView body = new TextView(activity);
        body.setText(nativeAd.getAdBodyText());
        activity.adContainer.addView(body);
        Button action = new Button(activity);
        action.setText(nativeAd.getAdCallToAction());
        action.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        activity.adContainer.addView(action);
        activity.nativeAdLayout.addView(activity.adContainer);
        activity.nativeAdLayout.setVisibility(View.VISIBLE);
        nativeAd.registerViewForInteraction(activity.adContainer, media, Arrays.<View>asList(title, action));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.findViewById(R.id.native_ad_container).setVisibility(View.GONE);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
