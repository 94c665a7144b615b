/*
 * Shows an info screen: the interface font is applied to the title, welcome and body text, and the
 * body is filled from info_text formatted with the app name. Top and bottom banners are added
 * under the same ad-type rules as GalleryActivity. A LOCAL_BROADCAST_MANAGER_INTENT local
 * broadcast, listened for from onResume until onDestroy, finishes it.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import syrevex.ovideo.svault.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.StringUtils;

public class InfoActivity extends Activity {
    public LinearLayout topad;
    public LinearLayout bottomad;
    public AdView topAdView;
    public AdView bottomAdView;
    public AdPolicy adChecker;
    public InfoActivity activity;
    public AdConfig adConfig;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info);
        AudienceNetworkAds.initialize(this);
        activity = InfoActivity.this;
        adChecker = new AdPolicy(this);
        adConfig = new AdConfig(activity);
        // The font is loaded from assets by the file name in the interface_font string.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtInfoBody)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtWelcome)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtInfoBody)).setText(getString(R.string.info_text, new Object[]{getString(R.string.app_name)}));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoActivity.this.onBackPressed();
            }
        });
        //////ADS///
        topad = findViewById(R.id.topad_info);
        bottomad = findViewById(R.id.bottomad_info);
        // Ads appear only when AdPolicy allows. Type "0" with a non-empty Facebook banner ID adds
        // two Audience Network banners; type "1" with a non-empty banner ID adds two BannerAdView
        // banners. Any other type adds none.
        if (adChecker.shouldShowAds()) {
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                if (!adConfig.getFacebookBannerId().equalsIgnoreCase("")) {
                    topAdView = new AdView(this, adConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    topad.addView(topAdView);
                    topAdView.loadAd();
                    bottomAdView = new AdView(this, adConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    bottomad.addView(bottomAdView);
                    bottomAdView.loadAd();
                }
            } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                if(!adConfig.getBannerId().equalsIgnoreCase("")) {
                    BannerAdView banner_ads = new BannerAdView(activity);
                    banner_ads.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(adConfig, banner_ads);
                    topad.addView(banner_ads);
                    BannerAdView banner_ads1 = new BannerAdView(activity);
                    banner_ads1.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(adConfig, banner_ads1);
                    bottomad.addView(banner_ads1);
                }}}
        /////ADS////
    }

    /**
     * Lets another screen close this one by sending the shared local broadcast. It stays
     * registered from onResume until onDestroy, so it fires even while this screen is in the
     * background.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "InfoActivity Finished");
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Audience Network views are kept in fields, so only they are destroyed here.
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }
}
