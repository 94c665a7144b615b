/*
 * Settings screen where most actions are gated behind a full-screen ad. onClick records the chosen
 * action in pendingAction and sets actionPending. Then showInterstitialOrProceed (ad type "0") or
 * showRewardedOrProceed (ad type "1") either shows a loaded ad or calls launchPendingAction at
 * once. The ad listeners built in onCreate run the action when the ad is dismissed, closed or
 * fails to load. launchPendingAction clears actionPending first, so each click opens its target
 * once, and it preloads the next ad. The facedown toggle and the facedown action dialog skip the
 * ad step. A local broadcast on "LOCAL_BROADCAST_MANAGER_INTENT" finishes the activity.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import syrevex.ovideo.svault.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdRequest;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.DialogResultListener;
import unnamed.RewardedAdManager;
import unnamed.RewardItem;
import unnamed.StringUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.RewardedAdListener;
import unnamed.FacedownActionDialog;
import unnamed.SecurityQuestionDialog;

public class SettingsActivity extends Activity implements View.OnClickListener, DialogResultListener {

    public CheckBox facedownCheckBox;
    public SettingsActivity self;
    public boolean openedFromLockApps;

    /**
     * Registered in onResume and unregistered in onDestroy. Any broadcast matching the filter
     * closes this screen.
     */
    public BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "SettingsActivity Finished");
            finish();
        }
    };


    /**
     * Does nothing when no interstitial exists (ad type not "0", or ads off) or when its id is
     * empty. An ad that is already loaded is not loaded again, so it stays ready to show.
     */
    public void loadInterstitialAd() {
        if(interstitialAd!=null && !prefsHelper.getFacebookInterstitialId().equalsIgnoreCase("")){
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each gated button follows the same steps: mark an action pending, name it, then hand off
        // to the helper for the current ad type. If the ad type is neither "0" nor "1", no helper
        // runs, and the action stays pending without opening anything until an ad callback or a
        // later click triggers it.
        switch (v.getId()) {

            case R.id.btnChangePassword:

                actionPending = true;
                pendingAction = "changepassword";

                if( prefsHelper.getAdType().equalsIgnoreCase("0")){
                    showInterstitialOrProceed();

                }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                    showRewardedOrProceed();
                }

                break;

            case R.id.btnIntruderSelfie:

                actionPending = true;
                pendingAction = "selfie";

                if( prefsHelper.getAdType().equalsIgnoreCase("0")){
                    showInterstitialOrProceed();

                }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                    showRewardedOrProceed();
                }

                break;

            case R.id.btnUninstallProtection:

                actionPending = true;
                pendingAction = "uninstall";

                if( prefsHelper.getAdType().equalsIgnoreCase("0")){
                    showInterstitialOrProceed();

                }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                    showRewardedOrProceed();
                }

                break;

            case R.id.btnFacedownLock:
                // Stores the opposite of the box's current state, then reads the value back into
                // the box, so the box always shows what was saved. For example, an unchecked box
                // stores true and then shows checked.
                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", !facedownCheckBox.isChecked()).apply();
                facedownCheckBox.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));
                break;

            // Opens without an ad. The dialog reports back through onDialogResult.
            case R.id.btnFacedownAction:
                // The dialog gets this activity twice: once as the context and once as the
                // DialogResultListener that receives onDialogResult.
                FacedownActionDialog actionDialog = new FacedownActionDialog(this, this);
                actionDialog.show();
                break;

            case R.id.btnSecurityQuestion:

                actionPending = true;
                pendingAction = "questions";

                if( prefsHelper.getAdType().equalsIgnoreCase("0")){
                    showInterstitialOrProceed();

                }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                    showRewardedOrProceed();
                }


                break;

            case R.id.btnTutorial:

                actionPending = true;
                pendingAction = "tutorial";

                if( prefsHelper.getAdType().equalsIgnoreCase("0")){
                    showInterstitialOrProceed();

                }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                    showRewardedOrProceed();
                }


                break;

            case R.id.btnRateThisApp:

                actionPending = true;
                pendingAction = "rate";

                if( prefsHelper.getAdType().equalsIgnoreCase("0")){
                    showInterstitialOrProceed();

                }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                    showRewardedOrProceed();
                }


                break;

            case R.id.imgInfo:

                actionPending = true;
                pendingAction = "info";

                if( prefsHelper.getAdType().equalsIgnoreCase("0")){
                    showInterstitialOrProceed();

                }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                    showRewardedOrProceed();
                }


                break;


            default:
                break;

        }
    }

    @Override
    public void onDialogResult(int buttonId, String action) {

        // Only the "OPEN_INTENT" action does anything, and buttonId is ignored. LockAppsActivity
        // is opened with INTENT_OPEN_LOCK_APPS set to false and request code 4321, which
        // onActivityResult handles.
        if (action.length() > 0) {
            if (action.equals("OPEN_INTENT")) {

                Intent intent = new Intent(SettingsActivity.this, LockAppsActivity.class);
                intent.putExtra("INTENT_OPEN_LOCK_APPS", false);
                startActivityForResult(intent, 4321);
            }
        }

    }

    public void loadRewardedAd() {

        // The rewarded unit uses getInterstitialId, the same id passed to setAdUnitId in onCreate.
        // A request that is already loading or loaded is left alone. Otherwise a new AdRequest is
        // built, kept in adRequest and sent.
        if(rewardedAd!=null && !prefsHelper.getInterstitialId().equalsIgnoreCase("")){

            if (!rewardedAd.isLoading() && ! rewardedAd.isLoaded()) {
                adRequest = new AdRequest.AdRequestBuilder().build();
                rewardedAd.loadAd(adRequest);

            }
        }
    }

    // Runs the action chosen in onClick once the ad step is done
    public final void launchPendingAction(){

        Intent intent;

        // Each branch clears actionPending before doing anything else. A later dismiss, close or
        // error callback then finds the flag false and does not open the screen a second time.
        // Each branch then preloads the next ad for the following click. A pendingAction that
        // matches no branch, such as the initial "", does nothing and leaves the flag unchanged.
        if(pendingAction.equals("changepassword")) {

            actionPending = false;

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();

            } else if (prefsHelper.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            // The screen was opened from the lock-apps flow, so changing the password means
            // drawing a new pattern. Otherwise it opens the calculator password screen.
            if(openedFromLockApps){
                intent = new Intent(SettingsActivity.this, SetPatternActivity.class);
            }else{
                intent = new Intent(SettingsActivity.this, SetCalculatorPasswordActivity.class);
            }

            startActivity(intent);


        }else if (pendingAction.equals("selfie")){

            actionPending = false;

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();

            } else if (prefsHelper.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            intent = new Intent(SettingsActivity.this, IntruderSelfieActivity.class);
            startActivity(intent);


        }else if (pendingAction.equals("uninstall")){

            actionPending = false;

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();

            } else if (prefsHelper.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            intent = new Intent(SettingsActivity.this, UninstallProtectionActivity.class);
            startActivity(intent);


        }else if (pendingAction.equals("questions")){

            actionPending = false;

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();

            } else if (prefsHelper.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            // This action shows a dialog over the current screen instead of starting an activity.
            SecurityQuestionDialog questionDialog = new SecurityQuestionDialog(self, true, this);
            questionDialog.show();


        }else if (pendingAction.equals("tutorial")){

            actionPending = false;

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();

            } else if (prefsHelper.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            intent = new Intent(SettingsActivity.this, TutorialInfoActivity.class);
            startActivity(intent);


        }else if (pendingAction.equals("rate")){

            actionPending = false;

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();

            } else if (prefsHelper.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            String appId = getPackageName();
            // The market: scheme goes to an installed store app. If nothing can handle it,
            // startActivity throws ActivityNotFoundException and the web store page is opened
            // instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
            } catch (android.content.ActivityNotFoundException unused) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            }

        }else if (pendingAction.equals("info")){

            actionPending = false;

            if (prefsHelper.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();

            } else if (prefsHelper.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            intent = new Intent(SettingsActivity.this, InfoActivity.class);
            startActivity(intent);


        }

    }

    public void showInterstitialOrProceed(){

        // With an empty interstitial id, or no loaded ad, the action runs at once. When a loaded
        // ad is shown, the action waits for onInterstitialDismissed to call resumePendingAction.
        // The actionPending checks stop a stale call from launching anything.
        if(!prefsHelper.getFacebookInterstitialId().equalsIgnoreCase("")){

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }else if (actionPending){
                launchPendingAction();
            }

        }else if (actionPending){
            launchPendingAction();
        }

    }

    public void showRewardedOrProceed(){

        // Same flow as showInterstitialOrProceed, but for the rewarded ad. It checks
        // getInterstitialId, and a shown ad hands over to onAdClosed.
        if(!prefsHelper.getInterstitialId().equalsIgnoreCase("")){

            if ( rewardedAd !=null && rewardedAd.isLoaded()) {
                rewardedAd.show();
            } else if (actionPending) {
                launchPendingAction();
            }

        }else if (actionPending){
            launchPendingAction();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 4321:

                // Handles the return from LockAppsActivity opened by onDialogResult, whatever the
                // resultCode. An empty "SHARED_PREF_SELECTED_APP_TO_OPEN" means no app was chosen,
                // so the facedown action becomes closing the app. Any chosen app turns that flag
                // off.
                String selectedApp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "");
                SharedPreferences.Editor editor;
                if (selectedApp.equals("")) {
                    editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                    editor.putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
                } else {
                    editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                    editor.putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false).apply();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Runs the pending action after an ad closes, unless it already ran (the reward of a rewarded
     * ad runs it before the ad closes).
     */
    public  static  void resumePendingAction(SettingsActivity context){

        if (context.actionPending) context.launchPendingAction();


    }

    public LinearLayout topAdContainer, bottomAdContainer;
    public com.facebook.ads.AdView topAdView, bottomAdView;
    public AdPolicy adHelper;
    public AdConfig prefsHelper;
    public com.facebook.ads.InterstitialAd interstitialAd;
    public RewardedAdManager rewardedAd;
    public AdRequest adRequest;
    /**
     * Set true by every gated click and cleared only inside launchPendingAction. It is the only
     * guard against running one click's action twice.
     */
    public boolean actionPending = false;
    /**
     * Holds one of "changepassword", "selfie", "uninstall", "questions", "tutorial", "rate" or
     * "info", and is read by launchPendingAction.
     */
    public String pendingAction = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        AudienceNetworkAds.initialize(this);

        self = this;

        adHelper = new AdPolicy(this);
        prefsHelper = new AdConfig(self);

        Typeface face = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        ((TextView) findViewById(R.id.txtTittle)).setTypeface(face);


        // The flag defaults to false when the extra is absent. It decides both the change-password
        // target in launchPendingAction and the label and icon set near the end of onCreate.
        openedFromLockApps = getIntent().getBooleanExtra("INTENT_OPEN_SETTINGS_FROM_LOCK_APPS ", false);

        findViewById(R.id.btnChangePassword).setOnClickListener(this);
        findViewById(R.id.btnIntruderSelfie).setOnClickListener(this);
        findViewById(R.id.btnUninstallProtection).setOnClickListener(this);
        findViewById(R.id.btnSecurityQuestion).setOnClickListener(this);
        findViewById(R.id.btnFacedownLock).setOnClickListener(this);
        findViewById(R.id.btnFacedownAction).setOnClickListener(this);
        findViewById(R.id.btnTutorial).setOnClickListener(this);
        findViewById(R.id.btnRateThisApp).setOnClickListener(this);
        findViewById(R.id.imgInfo).setOnClickListener(this);

        ((TextView) findViewById(R.id.txtChangePassword)).setTypeface(face);
        ((TextView) findViewById(R.id.txtIntruderSelfie)).setTypeface(face);
        ((TextView) findViewById(R.id.txtUninstallProtection)).setTypeface(face);
        ((TextView) findViewById(R.id.txtSecurityQuestion)).setTypeface(face);
        ((TextView) findViewById(R.id.txtFacedownLock)).setTypeface(face);
        ((TextView) findViewById(R.id.txtFacedownAction)).setTypeface(face);
        ((TextView) findViewById(R.id.txtTutorial)).setTypeface(face);
        ((TextView) findViewById(R.id.txtRateThisApp)).setTypeface(face);

        facedownCheckBox = findViewById(R.id.cbxEnableFacedownLock);

        topAdContainer=findViewById(R.id.topad_setting);
        bottomAdContainer= findViewById(R.id.bottomad_setting);

        // Banner setup matches SetPatternActivity: ad type "0" uses two Audience Network banners,
        // ad type "1" uses two BannerAdViews, and an empty id for the chosen network adds none.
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


        // At most one of interstitialAd and rewardedAd is created, chosen by the ad type. The
        // other stays null, and the load and show helpers check for null before using it.
        if (adHelper.shouldShowAds()) {

            if( prefsHelper.getAdType().equalsIgnoreCase("0")){

                if(!prefsHelper.getFacebookInterstitialId().equalsIgnoreCase("")){

                    interstitialAd = new com.facebook.ads.InterstitialAd(this,  prefsHelper.getFacebookInterstitialId());
                    interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A load failure with nothing pending, such as the first preload, does
                            // nothing. If a click is waiting, its action runs without an ad.
                            if (actionPending) {
                                launchPendingAction();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The action chosen before the interstitial was shown runs here, after
                            // the user closes the ad.
                            resumePendingAction(self);
                        }
                    });

                    // Preloading at startup lets the first gated click show an ad instead of
                    // skipping straight to the action.
                    loadInterstitialAd();
                }

            }else if( prefsHelper.getAdType().equalsIgnoreCase("1")){

                if(!prefsHelper.getInterstitialId().equalsIgnoreCase("")){

                    rewardedAd = new RewardedAdManager(this);
                    rewardedAd.setAdUnitId(prefsHelper.getInterstitialId());
                    rewardedAd.setAdListener(new RewardedAdListener() {
                        @Override
                        public void onAdClosed() {

                            resumePendingAction(self);
                        }

                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad(RewardItem rewardItem) {

                            // As with the interstitial, a failed load only matters when a click is
                            // waiting for the ad step.
                            if (actionPending) {
                                launchPendingAction();
                            }
                        }

                    });

                    loadRewardedAd();
                }

            }

        }

        // The stored value decides the checkbox state, with false when nothing has been saved yet.
        facedownCheckBox.setChecked(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));

        if (openedFromLockApps) {
            ((TextView) findViewById(R.id.txtChangePassword)).setText(getString(R.string.change_pattern));
            findViewById(R.id.imgChangePassword).setBackgroundResource(R.drawable.settings_pattern);
        } else {
            ((TextView) findViewById(R.id.txtChangePassword)).setText(getString(R.string.change_password));
            findViewById(R.id.imgChangePassword).setBackgroundResource(R.drawable.settings_passcode);
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        // Pairs with the registration in onResume, so the receiver stays active across pauses
        // until the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("SettingsActivity", "onResume");
        // Runs on every resume with the same receiver instance. Only this filter's action reaches
        // localReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("SettingsActivity", "onPause");
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.e("SettingsActivity", "onUserLeaveHint");
    }

}
