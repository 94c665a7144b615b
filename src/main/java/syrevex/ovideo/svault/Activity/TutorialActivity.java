/*
 * Walks a first-run user through a fixed series of tutorial screens, then collects a calculator
 * password and a security question and answer before saving them. onCreate adds top and bottom
 * banners and preloads a full-screen ad according to the configured ad type. It then binds the
 * views and calls handleStep(-1) to draw step 0. Back and next clicks go through handleStep, which
 * moves stepIndex by one and redraws. At step 6 it hands off to SetCalculatorPasswordActivity,
 * whose result in onActivityResult jumps to step 7, and at step 8 it stores the three values and
 * shows PasswordSavedDialog. Confirming that dialog shows the preloaded ad if it is ready, and
 * openTutorialInfo opens TutorialInfoActivity once the ad closes, fails or is unavailable.
 */
package syrevex.ovideo.svault.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import syrevex.ovideo.svault.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdRequest;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.DialogResultListener;
import unnamed.PasswordSavedDialog;
import unnamed.RewardItem;
import unnamed.RewardedAdListener;
import unnamed.RewardedAdManager;
import unnamed.StringUtils;

public class TutorialActivity extends Activity implements View.OnClickListener, DialogResultListener {

    /**
     * Current tutorial screen, drawn for values 0 to 8; handleStep and onActivityResult are the
     * only writers, and any other value matches no case, so the screen stays as it was.
     */
    public int stepIndex;
    /**
     * Kept so a repeated warning cancels the toast still on screen instead of queueing a second
     * one.
     */
    public Toast toast;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView tutorialImage;
    public ImageView backImage;
    public ImageView nextImage;
    public Group securityGroup;

    public TextView questionLabel;
    public TextView answerLabel;
    public EditText questionField;
    public EditText answerField;
    /**
     * Empty means no password has been set yet. The step 6 guard in handleStep reads it, and step
     * 8 saves it.
     */
    public String calculatorPassword = "";

    public InterstitialAd interstitialAd;
    public RewardedAdManager rewardedAd;
    public TutorialActivity activity;
    public AdPolicy connectionChecker;
    public AdConfig adSettings;
    public LinearLayout topAdContainer;
    public LinearLayout bottomAdContainer;
    public AdView topBanner;
    public AdView bottomBanner;
    public AdRequest adRequest;
    /**
     * Becomes true only when the user confirms the saved dialog. The ad callbacks open the info
     * screen only while it is true, so a load error during preloading does not navigate.
     * openTutorialInfo clears it again so the info screen opens once per confirmation.
     */
    public boolean waitingForAd;

    public TutorialActivity() {
        stepIndex = 0;
        calculatorPassword = "";

        waitingForAd = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        // The Audience Network SDK is initialized before any AdView or InterstitialAd below is
        // created.
        AudienceNetworkAds.initialize(this);

        activity = this;
        // When shouldShowAds returns false, no ad object is created and the ad fields stay null.
        // For ad type "0" or "1", onDialogResult then goes straight to openTutorialInfo.
        connectionChecker=new AdPolicy(this);
        adSettings=new AdConfig(this.activity);
        topAdContainer = findViewById(R.id.topad_tutorial);
        bottomAdContainer = findViewById(R.id.bottomad_tutorial);

        if(connectionChecker.shouldShowAds()) {
            // Ad type "0" builds Audience Network banners and "1" builds BannerAdView banners; any
            // other value, or an empty banner ID, adds no banner.
            if(adSettings.getAdType().equalsIgnoreCase("0")) {
            if(!adSettings.getFacebookBannerId().equalsIgnoreCase("")){
                // Two separate AdView instances are needed because an Android view can have only
                // one parent container.
                topBanner = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                topAdContainer.addView(topBanner);
                topBanner.loadAd();

                bottomBanner = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                bottomAdContainer.addView(bottomBanner);
                bottomBanner.loadAd();
            }
        }
        else if(adSettings.getAdType().equalsIgnoreCase("1")){
            if(!adSettings.getBannerId().equalsIgnoreCase("")){
                // Loading is left to StringUtils.loadBanner, which receives the shared AdConfig,
                // while this code only sizes the view and attaches it.
                BannerAdView bannerAd = new BannerAdView(activity);
                bannerAd.setAdSize(AdSizes.BANNER);
                StringUtils.loadBanner(adSettings, bannerAd);
                topAdContainer.addView(bannerAd);

                BannerAdView bannerAd2 = new BannerAdView(activity);
                bannerAd2.setAdSize(AdSizes.BANNER);
                StringUtils.loadBanner(adSettings, bannerAd2);
                bottomAdContainer.addView(bannerAd2);
            }
        }
    }

        // interstitial and rewarded ads
        if(connectionChecker.shouldShowAds()) {
            if(adSettings.getAdType().equalsIgnoreCase("0")) {
            if(!this.adSettings.getFacebookInterstitialId().equalsIgnoreCase("")){
                interstitialAd = new InterstitialAd(this, adSettings.getFacebookInterstitialId());
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After an interstitial has been shown, dismissing it is the normal way on
                        // to the info screen.
                        openTutorialInfo();

                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        if(waitingForAd) {
                            openTutorialInfo();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };

                interstitialAd.setAdListener(interstitialAdListener);
                // Only starts a request when the ad is not already loaded; see loadInterstitialAd.
                loadInterstitialAd();
            }
        }
        else if(adSettings.getAdType().equalsIgnoreCase("1")){
                if(!this.adSettings.getInterstitialId().equalsIgnoreCase("")){
                    rewardedAd = new RewardedAdManager(this);
                    rewardedAd.setAdUnitId(this.adSettings.getInterstitialId());
                    rewardedAd.setAdListener(new RewardedAdListener() {
                        @Override
                        public void onAdFailedToLoad(RewardItem item)
                        {
                            // A failed load while the user is already waiting still lets them
                            // reach the info screen instead of leaving them stuck.
                            if(waitingForAd){
                                openTutorialInfo();
                            }
                        }

                        @Override
                        public void onAdLoaded()
                        {
                        }

                        @Override
                        public void onAdClosed()
                        {
                            // Closing the rewarded ad after a confirmation continues to the info
                            // screen.
                            if(waitingForAd){
                                openTutorialInfo();
                            }
                        }
                    });
                    // Guarded against duplicate requests; see loadRewardedAd.
                    loadRewardedAd();
            }
        }
    }


        // One typeface, whose asset path comes from a string resource, is applied to every text
        // label and input field.
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        titleView = findViewById(R.id.txtTutorialTittle);
        titleView.setTypeface(tf);

        descriptionView = findViewById(R.id.txtTutorialDescription);
        descriptionView.setTypeface(tf);

        questionLabel = findViewById(R.id.txtQuestion);
        questionLabel.setTypeface(tf);

        answerLabel = findViewById(R.id.txtAnswer);
        answerLabel.setTypeface(tf);

        questionField = findViewById(R.id.etxQuestion);
        questionField.setTypeface(tf);

        answerField = findViewById(R.id.etxAnswer);
        answerField.setTypeface(tf);

        tutorialImage = findViewById(R.id.imgTutorialImage);

        backImage = findViewById(R.id.imgBack);
        backImage.setOnClickListener(this);

        nextImage = findViewById(R.id.imgNext);
        nextImage.setOnClickListener(this);

        securityGroup = findViewById(R.id.groupSecurityQuestion);

        // -1 is neither back (0) nor next (1), so stepIndex stays 0 and both guards, which need
        // stepState 1, are skipped; the call just draws step 0.
        handleStep(-1);
    }

    /**
     * Requests an ad only when an interstitial ID is configured, the ad object exists and no ad is
     * loaded yet. openTutorialInfo calls it again so the next ad is fetched after one has been
     * used.
     */
    public void loadInterstitialAd() {

        if(!this.adSettings.getFacebookInterstitialId().equalsIgnoreCase("")){
            if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void onClick(View v) {
// 0 means back and 1 means next, matching handleStep; clicks on any other view return without
// touching the step.
int stepState=0;
        switch (v.getId()) {
            case R.id.imgBack:
                stepState = 0;
                break;
            case R.id.imgNext:
                stepState = 1;
                break;
            default:
                return;
        }

        handleStep(stepState);
    }

    @Override
    public void onDialogResult(int buttonId, String data) {
        if (buttonId == R.id.btnOk) {
            // Set before any show() call so that the listener callbacks fired after the ad closes
            // or fails know a user is waiting.
            waitingForAd = true;

            if(this.adSettings.getAdType().equalsIgnoreCase("0")) {
                if(!this.adSettings.getFacebookInterstitialId().equalsIgnoreCase("")){
                    if(interstitialAd!=null && interstitialAd.isAdLoaded()){
                        interstitialAd.show();
                    }
                    else{
                        if(waitingForAd){
                            openTutorialInfo();
                        }
                    }
                }
                else{
                    if(waitingForAd){
                        openTutorialInfo();
                    }
                }
            } else if(this.adSettings.getAdType().equalsIgnoreCase("1")) {
                if(!this.adSettings.getInterstitialId().equalsIgnoreCase("")){
                    if (rewardedAd!=null && rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    } else{
                        if(waitingForAd){
                            openTutorialInfo();
                        }
                    }
                }
                else{
                    if(waitingForAd){
                        openTutorialInfo();
                    }
                }
            }
        }

        // The flag is stored under the package-named preferences file whichever button closed the
        // dialog.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false).apply();
        finish();
    }

    /**
     * Skips the request while a load is running or an ad is already loaded, so repeated calls
     * never stack requests. Each request uses a freshly built AdRequest.
     */
    public void loadRewardedAd() {

        if(!this.adSettings.getInterstitialId().equalsIgnoreCase("")){
            if (rewardedAd != null && !rewardedAd.isLoading() && !rewardedAd.isLoaded()) {
                adRequest = new AdRequest.AdRequestBuilder().build();
                rewardedAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Clears waitingForAd first so that a later callback for the same ad cannot open a second info
     * screen. It then starts fetching the next ad for the configured type and launches
     * TutorialInfoActivity.
     */
    public void openTutorialInfo() {
        this.waitingForAd = false;

        if(this.adSettings.getAdType().equalsIgnoreCase("0")) {
            loadInterstitialAd();
        }
        else if(this.adSettings.getAdType().equalsIgnoreCase("1")) {
            loadRewardedAd();                               
        }
        startActivity(new Intent(this, TutorialInfoActivity.class));
    }

    @SuppressLint("SetTextI18n")
    public final void handleStep(int stepState) {
        if (this.stepIndex == 6 && stepState == 1 && calculatorPassword.length() == 0) {
            Intent intent = new Intent(this, SetCalculatorPasswordActivity.class);
            intent.putExtra("INTENT_OPEN_SET_CALCULATOR_PASSWORD_FROM_TUTORIAL", true);
            startActivityForResult(intent, 12345);
        } else if (this.stepIndex == 7 && stepState == 1 && (this.answerField.getText().toString().length() == 0 || this.questionField.getText().toString().length() == 0)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, getString(R.string.tutorial_warning_2), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            if (stepState == 1) {
                this.stepIndex++;
            } else if (stepState == 0) {
                this.stepIndex--;
            }

            switch (this.stepIndex) {
                case 0:
                    // Hiding the back arrow on the first screen keeps stepIndex from going below
                    // 0.
                    backImage.setVisibility(View.GONE);

                    tutorialImage.setImageResource(R.drawable.tutorial_0);
                    tutorialImage.setVisibility(View.VISIBLE);

                    titleView.setText(getString(R.string.tutorial_tittle_1));
                    descriptionView.setText(getString(R.string.tutorial_description_1));
                    break;
                case 1:
                    // Steps 2 to 5 never touch the back arrow, so they rely on step 1 having made
                    // it visible again.
                    backImage.setVisibility(View.VISIBLE);

                    tutorialImage.setImageResource(R.drawable.tutorial_1);
                    tutorialImage.setVisibility(View.VISIBLE);

                    titleView.setText(getString(R.string.tutorial_tittle_2));
                    descriptionView.setText(getString(R.string.tutorial_description_2));
                    break;
                case 2:
                    tutorialImage.setImageResource(R.drawable.tutorial_2);
                    tutorialImage.setVisibility(View.VISIBLE);

                    titleView.setText(getString(R.string.tutorial_tittle_3));
                    descriptionView.setText(getString(R.string.tutorial_description_3));
                    break;
                case 3:
                    tutorialImage.setImageResource(R.drawable.tutorial_3);
                    tutorialImage.setVisibility(View.VISIBLE);

                    titleView.setText(getString(R.string.tutorial_tittle_4));
                    descriptionView.setText(getString(R.string.tutorial_description_4));
                    break;
                case 4:
                    tutorialImage.setImageResource(R.drawable.tutorial_4);
                    tutorialImage.setVisibility(View.VISIBLE);

                    titleView.setText(getString(R.string.tutorial_tittle_5));
                    descriptionView.setText(getString(R.string.tutorial_description_5));
                    break;
                case 5:
                    tutorialImage.setImageResource(R.drawable.tutorial_5);
                    tutorialImage.setVisibility(View.VISIBLE);

                    titleView.setText(getString(R.string.tutorial_tittle_6));
                    descriptionView.setText(getString(R.string.tutorial_description_6));
                    break;
                case 6:
                    // Reaching step 6 from either direction hides the question fields and clears
                    // the question, the answer and the password. Going back from step 7 therefore
                    // discards the entries and forces the password to be set again.
                    securityGroup.setVisibility(View.GONE);
                    tutorialImage.setVisibility(View.VISIBLE);

                    tutorialImage.setImageResource(R.drawable.tutorial_6);

                    titleView.setText(getString(R.string.tutorial_tittle_7));
                    descriptionView.setText(getString(R.string.tutorial_description_7));

                    this.questionField.setText("");
                    this.answerField.setText("");

                    calculatorPassword = "";
                    break;
                case 7:
                    securityGroup.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the image's space in the layout while the
                    // question fields are shown.
                    tutorialImage.setVisibility(View.INVISIBLE);

                    titleView.setText(getString(R.string.tutorial_tittle_8));
                    descriptionView.setText(getString(R.string.tutorial_description_8));
                    break;
                case 8:
                    // Step 8 saves the question, the answer and the password under separate keys,
                    // each with its own editor. It then shows the dialog whose buttons come back
                    // through onDialogResult.
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_SECURITY_QUESTION", this.questionField.getText().toString()).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", this.answerField.getText().toString()).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_CALCULATOR_PASSWORD", calculatorPassword).apply();
                    new PasswordSavedDialog(this, this).show();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topBanner != null) topBanner.destroy();
        if (bottomBanner != null) bottomBanner.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 12345:
                if (resultCode == Activity.RESULT_OK) {
                    calculatorPassword = data.getStringExtra("SHARED_PREF_CALCULATOR_PASSWORD");

                    if (calculatorPassword == null) {
                        calculatorPassword = "";
                    } else {
                        this.stepIndex = 7;

                        securityGroup.setVisibility(View.VISIBLE);
                        tutorialImage.setVisibility(View.INVISIBLE);

                        titleView.setText(getString(R.string.tutorial_tittle_8));
                        descriptionView.setText(getString(R.string.tutorial_description_8));
                    }
                } else {
                    calculatorPassword = "";
                }

                break;
        }
    }
}
