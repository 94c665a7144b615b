package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import syrevex.ovideo.svault.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.AdPolicy;
import unnamed.AdConfig;
import unnamed.StringUtils;

/**
 * Keypad screen for choosing the 4-digit calculator password. The digits are kept in password and
 * mirrored in resultText after every tap.
 */
public class SetCalculatorPasswordActivity extends Activity implements View.OnClickListener {

    public TextView resultText;
    public TextView resultPreviewText;
    public TextView confirmButton;
    public TextView undoButton;
    public TextView digit0Button;
    public TextView digit1Button;
    public TextView digit2Button;
    public TextView digit3Button;
    public TextView digit4Button;
    public TextView digit5Button;
    public TextView digit6Button;
    public TextView digit7Button;
    public TextView digit8Button;
    public TextView digit9Button;
    public String password = "";
    public boolean openedFromTutorial = false;
    public SetCalculatorPasswordActivity activity;
    public LinearLayout topAdContainer, bottomAdContainer;
    public AdView topAdView, bottomAdView;
    public AdPolicy adManager;
    public AdConfig adSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_calculator_password);

        // Initialize Facebook Audience Network
        AudienceNetworkAds.initialize(this);

        activity = this;
        adManager = new AdPolicy(this);
        adSettings = new AdConfig(activity);

        topAdContainer = findViewById(R.id.topad_set);
        bottomAdContainer = findViewById(R.id.bottomad_set);

        // Ad Implementation
        if (adManager.shouldShowAds()) {
            if (adSettings.getAdType().equalsIgnoreCase("0")) {
                if (!adSettings.getFacebookBannerId().equalsIgnoreCase("")) {
                    topAdView = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    topAdContainer.addView(topAdView);
                    topAdView.loadAd();

                    bottomAdView = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(bottomAdView);
                    bottomAdView.loadAd();
                }
            } else if (adSettings.getAdType().equalsIgnoreCase("1")) {
                if (!adSettings.getBannerId().equalsIgnoreCase("")) {
                    BannerAdView topBannerAdView = new BannerAdView(activity);
                    topBannerAdView.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(adSettings, topBannerAdView);
                    topAdContainer.addView(topBannerAdView);

                    BannerAdView bottomBannerAdView = new BannerAdView(activity);
                    bottomBannerAdView.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(adSettings, bottomBannerAdView);
                    bottomAdContainer.addView(bottomBannerAdView);
                }
            }
        }

        // Decides where the password goes. From the tutorial it is returned to the caller;
        // otherwise it is stored in preferences.
        openedFromTutorial = getIntent().getBooleanExtra("INTENT_OPEN_SET_CALCULATOR_PASSWORD_FROM_TUTORIAL", false);

        Typeface typeface = Typeface.createFromAsset(this.getAssets(), getString(R.string.interface_font));

        resultText = findViewById(R.id.txtResult);
        resultText.setTypeface(typeface);

        resultPreviewText = findViewById(R.id.txtResultPreview);
        resultPreviewText.setTypeface(typeface);
        resultPreviewText.setText(getString(R.string.enter_password_info));
        resultPreviewText.setMovementMethod(new ScrollingMovementMethod());

        digit0Button = findViewById(R.id.button0);
        digit0Button.setOnClickListener(this);
        digit0Button.setTypeface(typeface);

        digit1Button = findViewById(R.id.button1);
        digit1Button.setOnClickListener(this);
        digit1Button.setTypeface(typeface);

        digit2Button = findViewById(R.id.button2);
        digit2Button.setOnClickListener(this);
        digit2Button.setTypeface(typeface);

        digit3Button = findViewById(R.id.button3);
        digit3Button.setOnClickListener(this);
        digit3Button.setTypeface(typeface);

        digit4Button = findViewById(R.id.button4);
        digit4Button.setOnClickListener(this);
        digit4Button.setTypeface(typeface);

        digit5Button = findViewById(R.id.button5);
        digit5Button.setOnClickListener(this);
        digit5Button.setTypeface(typeface);

        digit6Button = findViewById(R.id.button6);
        digit6Button.setOnClickListener(this);
        digit6Button.setTypeface(typeface);

        digit7Button = findViewById(R.id.button7);
        digit7Button.setOnClickListener(this);
        digit7Button.setTypeface(typeface);

        digit8Button = findViewById(R.id.button8);
        digit8Button.setOnClickListener(this);
        digit8Button.setTypeface(typeface);

        digit9Button = findViewById(R.id.button9);
        digit9Button.setOnClickListener(this);
        digit9Button.setTypeface(typeface);

        confirmButton = findViewById(R.id.buttonC);
        confirmButton.setOnClickListener(this);
        confirmButton.setTypeface(typeface);

        undoButton = findViewById(R.id.buttonUndo);
        undoButton.setOnClickListener(this);
        undoButton.setTypeface(typeface);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.buttonC:

                // Only exactly four digits are accepted. The digit keys stop adding at four, so
                // this check rejects only shorter entries.
                if (password.length() == 4) {
                    Toast.makeText(this, getString(R.string.password_is_saved), Toast.LENGTH_SHORT).show();
                    if (openedFromTutorial) {
                        // In the tutorial flow nothing is stored here. The caller receives the
                        // password in the result intent under the same key name used for
                        // preferences.
                        Intent intent = new Intent();
                        intent.putExtra("SHARED_PREF_CALCULATOR_PASSWORD", password);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Stored in the preferences file named after the package, in private
                        // mode. apply() writes asynchronously, so it does not block finish().
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SHARED_PREF_CALCULATOR_PASSWORD", password).apply();
                        finish();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.enter_four_digit_password), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.buttonUndo:

                // Removes the last digit. Undo on an empty password does nothing.
                if (password.length() == 1)
                    password = "";
                else if (password.length() > 1)
                    password = password.substring(0, password.length() - 1);

                break;

            // Every digit key appends only while fewer than four digits are entered. Further
            // presses are ignored.
            case R.id.button0:
                if (password.length() < 4)
                    password += "0";
                break;

            case R.id.button1:
                if (password.length() < 4)
                    password += "1";
                break;

            case R.id.button2:
                if (password.length() < 4)
                    password += "2";
                break;

            case R.id.button3:
                if (password.length() < 4)
                    password += "3";
                break;

            case R.id.button4:
                if (password.length() < 4)
                    password += "4";
                break;

            case R.id.button5:
                if (password.length() < 4)
                    password += "5";
                break;

            case R.id.button6:
                if (password.length() < 4)
                    password += "6";
                break;

            case R.id.button7:
                if (password.length() < 4)
                    password += "7";
                break;

            case R.id.button8:
                if (password.length() < 4)
                    password += "8";
                break;

            case R.id.button9:
                if (password.length() < 4)
                    password += "9";
                break;
        }

        // Runs after every click, including confirm and undo, so the display always matches
        // password.
        resultText.setText(password);
    }
}
