/*
 * Lets the user draw a new unlock pattern twice, and saves it once the second drawing matches the
 * first. MyPatternLayout reports back through the PatternListener callbacks. onPasswordSet keeps
 * the first drawing and moves lockState from 1 to 2. onPatternMismatched goes back to 1.
 * onPatternMatched saves the pattern and leaves the screen about a second later. updateState is
 * the one place that prepares the layout for the current lockState. When AdPolicy allows ads,
 * banners are added above and below, from Audience Network for ad type "0" or from BannerAdView
 * for ad type "1".
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import syrevex.ovideo.svault.R;
import syrevex.ovideo.svault.pattern.MyPatternLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.PatternListener;
import unnamed.StringUtils;

public class SetPatternActivity extends Activity implements PatternListener {

    public MyPatternLayout patternLayout;
    public RelativeLayout patternContainer;
    public TextView notifyText;
    public SetPatternActivity self;
    public Animation wiggleAnimation;
    // 1: drawing a new pattern, 2: redrawing it to confirm
    public int lockState;
    public String savedPattern = "";

    /**
     * Any lockState other than 1 or 2 leaves the layout untouched. State 1 starts a fresh capture
     * through beginSetPassword. State 2 sets the layout's fields directly: empty input,
     * settingPassword off and savedPattern as the password, so the next drawing is checked against
     * the first.
     */
    public final void updateState() {
        switch (lockState) {
            case 1:
                patternLayout.setEnabled(true);
                patternLayout.reset();
                notifyText.setText(getString(R.string.draw_new_pattern));
                patternLayout.beginSetPassword();
                break;
            case 2:
                patternLayout.setEnabled(true);
                patternLayout.reset();
                patternLayout.inputPattern = "";
                patternLayout.settingPassword = false;
                patternLayout.password = savedPattern;
                notifyText.setText(getString(R.string.redraw_pattern));
                break;
        }
    }


    @Override
    public void onPatternMatched() {
        // The pattern is stored under "SHARED_PREF_PATTERN" in the preferences file named after
        // the package. Disabling the layout stops any further drawing during the one-second timer;
        // its single tick of 1000 ms ends in onBackPressed.
        Toast.makeText(this,getString(R.string.pattern_saved),Toast.LENGTH_SHORT).show();

        SharedPreferences.Editor editor = getSharedPreferences(String.valueOf(getPackageName()), Context.MODE_PRIVATE).edit();
        editor.putString("SHARED_PREF_PATTERN", savedPattern).apply();
        patternLayout.setEnabled(false);

        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                onBackPressed();
            }
        }.start();
    }

    @Override
    public void onPasswordSet(String password) {
        Log.e("SetPatternActivity", "passwordSaved!");
        // The first drawing is only held in memory here; nothing is written to preferences until
        // the confirmation matches.
        savedPattern = password;
        lockState = 2;
        updateState();
    }

    @Override
    public void onPatternMismatched() {
        Log.e("SetPatternActivity", "wrongPassword!");
        notifyText.startAnimation(wiggleAnimation);
        // A mismatch throws away the confirmation attempt and restarts from drawing a new pattern;
        // the next onPasswordSet overwrites savedPattern.
        lockState = 1;
        updateState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pattern);

        AudienceNetworkAds.initialize(this);

        self = this;

        adHelper = new AdPolicy(this);
        prefsHelper = new AdConfig(self);

        topAdContainer=findViewById(R.id.topad_pattern);
        bottomAdContainer= findViewById(R.id.bottomad_pattern);

        // With ad type "0" an empty Facebook banner id means no banners are added. With ad type
        // "1" an empty banner id does the same. Any other ad type adds nothing.
        if (adHelper.shouldShowAds()) {

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {

                if(!prefsHelper.getFacebookBannerId().equalsIgnoreCase("")){

                    topAdView = new AdView(this,
                            prefsHelper.getFacebookBannerId(),
                            AdSize.BANNER_HEIGHT_50);

                    topAdContainer.addView(topAdView);
                    topAdView.loadAd();

                    bottomAdView = new AdView(this,
                            prefsHelper.getFacebookBannerId(),
                            AdSize.BANNER_HEIGHT_50);

                    bottomAdContainer.addView(bottomAdView);
                    bottomAdView.loadAd();
                }

            } else if(prefsHelper.getAdType().equalsIgnoreCase("1")) {

                if(!prefsHelper.getBannerId().equalsIgnoreCase("")){

                    BannerAdView topAdNetowrkView = new BannerAdView(self);
                    topAdNetowrkView.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(prefsHelper, topAdNetowrkView);
                    topAdContainer.addView(topAdNetowrkView);


                    BannerAdView bottomAdNetowrkView = new BannerAdView(self);
                    bottomAdNetowrkView.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(prefsHelper, bottomAdNetowrkView);
                    bottomAdContainer.addView(bottomAdNetowrkView);
                }

            }

        }


        lockState = 1;
        Typeface face = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        wiggleAnimation = AnimationUtils.loadAnimation(SetPatternActivity.this, R.anim.wiggle_anim);
        patternContainer = findViewById(R.id.pattern_lock);

        patternLayout = findViewById(R.id.my_pattern_lock);
        patternLayout.setListener(this);
        notifyText = findViewById(R.id.txtNotify);
        notifyText.setTypeface(face);
        updateState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Audience Network views are kept in fields, so only they are destroyed here; the
        // BannerAdView instances are held only by their containers.
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts at state 1, so a half-finished confirmation is dropped when the
        // screen returns from the background. On first launch this runs right after onCreate's own
        // updateState.
        lockState = 1;
        updateState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public LinearLayout topAdContainer, bottomAdContainer;
    public com.facebook.ads.AdView topAdView, bottomAdView;
    public AdPolicy adHelper;
    public AdConfig prefsHelper;

}
