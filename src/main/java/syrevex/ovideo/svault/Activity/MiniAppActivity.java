/*
 * A calculator screen that also acts as a lock. Each key press edits a list of number and operator
 * tokens, the expression and a live result are shown, and the result is computed with
 * multiplication and division first. Pressing C when the tokens hold only the stored calculator
 * password opens VaultActivity. A wrong code can trigger the background camera, and onImageCapture
 * files the photo and re-enables capture. The screen also shows an optional banner ad, runs a
 * loading timer that is paused and resumed with the activity, and opens a security-question dialog
 * that leads to resetting the password.
 */
package syrevex.ovideo.svault.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import syrevex.ovideo.svault.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.BaseActivity;
import unnamed.CameraRequestBuilder;
import unnamed.DialogResultListener;
import unnamed.LoadingTimer;
import unnamed.PausableTimer;
import unnamed.SecurityQuestionDialog;
import unnamed.StringUtils;

public class MiniAppActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {

    /**
     * Shows the live result of evaluate, or "Error!" after a division by zero; C resets it to "0".
     */
    public TextView resultText;

    /**
     * Shows the expression built from tokens plus currentInput; it is cleared after the equals
     * key.
     */
    public EditText resultPreview;
    public TextView button0View;
    public TextView button1View;
    public TextView button2View;
    public TextView button3View;
    public TextView button4View;
    public TextView button5View;
    public TextView button6View;
    public TextView button7View;
    public TextView button8View;
    public TextView button9View;
    public TextView buttonPlusView;
    public TextView buttonMinusView;
    public TextView buttonMulView;
    public TextView buttonDivideView;
    public TextView buttonPointView;
    public TextView buttonClearView;
    public TextView buttonUndoView;
    public TextView buttonEqualsView;
    /**
     * Characters typed since the last pushCurrentInput. Every path that reaches the end of onClick
     * pushes it, so at the start of a click it is normally empty.
     */
    public String currentInput = "";
    /**
     * Set by the equals key and by evaluate(true). The next digit or point then starts a new
     * expression, while the next operator keeps the result as its left operand.
     */
    public boolean justEvaluated = false;
    /**
     * True right after an operator key, so that a second operator key replaces the trailing
     * operator instead of adding another one.
     */
    public boolean operatorJustEntered = false;
    public Group loadingGroup;
    /**
     * Its remainingMillis, endTime, paused and handler are changed directly by onPause and
     * onResume.
     */
    public PausableTimer loadingTimer = null;
    /**
     * Expression as strings: numbers, plus the operators "+", "-", "x" and "÷" as separate
     * entries. Digits typed in a row join into one number token.
     */
    public ArrayList<String> tokens = new ArrayList<>();
    /**
     * Set on the first onPause and never cleared. It stops onResume from restarting the timer on
     * the first resume after onCreate.
     */
    public boolean wasPaused = false;
    /**
     * Cleared after any wrong code at C, so at most one picture is requested until onImageCapture
     * sets it again.
     */
    public boolean captureAllowed = true;
    public AdConfig adConfig;
    public AdPolicy adHelper;
    public LinearLayout bottomAdContainer;
    /**
     * Self-reference set in onCreate. It is used as the Context for ad objects and for the vault
     * Intent.
     */
    public MiniAppActivity activity;
    /**
     * Created only on the Audience Network path in onCreate, so it stays null otherwise, and
     * onDestroy checks it for that reason.
     */
    public AdView bannerAdView;

    // Moves the captured intruder photo into the files directory.
    @Override
    public void onImageCapture(File imageFile) {
        Log.e("OverlayService", "onImageCapture");
        // The timestamp has second precision, so two captures in the same second map to the same
        // file name.
        SimpleDateFormat sdf = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd", Locale.getDefault());
        String timeStamp = sdf.format(Calendar.getInstance().getTime());
        // Example: a capture at 14:05:09 on 3 March 2024 gives a name ending
        // "intruder_14_05_09_2024_03_03.jpeg" under getFilesDir().
        String filePath = getFilesDir().getAbsolutePath() + File.separator + "0_0_0_0" + "intruder" + "_" + timeStamp + ".jpeg";
        File intruderFile = new File(filePath);
        // If the captured file is missing, nothing is copied, but the flag and captureAllowed
        // below are still updated.
        if (imageFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(imageFile);
                FileOutputStream fos = new FileOutputStream(intruderFile);
                FileChannel source = fis.getChannel();
                FileChannel destination = fos.getChannel();

                if (source != null) {
                    // Copies the whole source, from position 0 for source.size() bytes, into the
                    // new file in one transferFrom call.
                    destination.transferFrom(source, 0, source.size());
                }
                if (source != null) {
                    source.close();
                }
                destination.close();
                // The original is deleted only after the copy and both closes succeed. An
                // exception skips the delete and only prints the stack trace.
                imageFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Runs outside the try, so it records a new intruder picture even when the copy failed.
        this.getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", true).apply();
        // Re-enables capture, so the next wrong code at C can request another picture.
        captureAllowed = true;
    }

    @Override
    public void onClick(View view) {
        // Every key edits tokens and currentInput, then shared code at the end refreshes the
        // preview, pushes input and re-evaluates. The equals key, the default branch, and an
        // operator pressed on an empty expression return early and skip that shared code.
        switch (view.getId()) {
            case R.id.button0:
                // After equals, a digit starts a fresh expression instead of appending to the
                // shown result.
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                // Replaces a lone "0" in currentInput instead of appending to it. Because
                // currentInput is usually empty here, it normally just becomes the digit.
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "0" : currentInput + "0";
                // Drops a trailing "0" token only when there are at least two tokens. Example:
                // ["5","+","0"] and then 3 gives ["5","+"], and the push at the end makes
                // ["5","+","3"]. A single leading "0" token is kept, and digits join onto it.
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;

            // Digits 1 to 9 repeat the button0 logic with their own character.
            case R.id.button1:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "1" : currentInput + "1";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;

            case R.id.button2:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "2" : currentInput + "2";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;
            case R.id.button3:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "3" : currentInput + "3";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;
            case R.id.button4:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "4" : currentInput + "4";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;
            case R.id.button5:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "5" : currentInput + "5";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;
            case R.id.button6:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "6" : currentInput + "6";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;
            case R.id.button7:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "7" : currentInput + "7";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;

                break;
            case R.id.button8:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "8" : currentInput + "8";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;

                break;
            case R.id.button9:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                currentInput = currentInput.length() == 1 && currentInput.equals("0") ? "9" : currentInput + "9";
                if (tokens.size() > 1 && tokens.get(tokens.size() - 1).equals("0"))
                    tokens.remove(tokens.size() - 1);
                operatorJustEntered = false;
                break;
            case R.id.buttonC:
                // The stored calculator password followed by C opens the vault.
                if (tokens.size() == 1) {
                    // The comparison is an exact string match on the one token. Typing 1, 2, 3, 4
                    // leaves ["1234"], and a result of equals that reads "1234" matches too.
                    if (tokens.get(0).equals(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SHARED_PREF_CALCULATOR_PASSWORD", "0000"))) {
                        startActivity(new Intent(activity, VaultActivity.class));
                        finish();
                    } else {
                        // When a wrong code is entered while capture is allowed, the camera
                        // controller takes a picture if it is running. Capture then stays disallowed
                        // until onImageCapture sets the flag back.
                        if (captureAllowed) {
                            // cameraController is made in onCreate and runs only after
                            // startCapture, which onCreate calls only when the camera permission
                            // was granted. Without it, a wrong code takes no picture.
                            if (cameraController == null) {
                                throw new RuntimeException("Background camera not initialized. Call startCamera() to initialize the camera.");
                            }
                            if (cameraController.running)
                                cameraController.takePicture();
                        }
                        // Cleared on every wrong code, even when no picture was taken.
                        captureAllowed = false;
                    }
                }
                // C always resets the whole expression and the display, whether or not a code was
                // checked.
                justEvaluated = false;
                tokens = new ArrayList<>();
                currentInput = "";
                operatorJustEntered = false;
                resultText.setText("0");
                break;
            case R.id.buttonDel:
                justEvaluated = false;
                // An operator with nothing entered does nothing and returns before the preview is
                // refreshed.
                if (tokens.size() == 0 && currentInput.length() == 0) return;
                // The view with id buttonDel works as the division key: it appends "÷" after
                // pushing any pending input.
                if (!operatorJustEntered) {
                    pushCurrentInput();
                    tokens.add("÷");
                    operatorJustEntered = true;
                } else {
                    // A second operator in a row replaces the last one. For example, ["5","+"]
                    // followed by this key gives ["5","÷"].
                    if (tokens.get(tokens.size() - 1).equals("+") ||
                            tokens.get(tokens.size() - 1).equals("-") ||
                            tokens.get(tokens.size() - 1).equals("x") ||
                            tokens.get(tokens.size() - 1).equals("÷"))
                        tokens.remove(tokens.size() - 1);
                    tokens.add("÷");
                    currentInput = "";
                    operatorJustEntered = true;
                }
                break;
            case R.id.buttonEquals:
                Log.e("E", "e");
                // Set before evaluating so that, if evaluate hits a division by zero and keeps
                // tokens, the next digit still starts over.
                justEvaluated = true;
                pushCurrentInput();
                // evaluate(true) replaces tokens with the displayed result, so the result becomes
                // the base for further operators.
                evaluate(true);
                resultPreview.setText("");
                // currentInput is already empty here, so this push changes nothing, and
                // evaluate(false) redraws the same result.
                pushCurrentInput();
                evaluate(false);
                return;
            case R.id.buttonMinus:
                justEvaluated = false;
                // Same empty-expression guard and operator-replacement rule as the division key,
                // with "-".
                if (tokens.size() == 0 && currentInput.length() == 0) return;
                if (!operatorJustEntered) {
                    pushCurrentInput();
                    tokens.add("-");
                    operatorJustEntered = true;
                } else {
                    if (tokens.get(tokens.size() - 1).equals("+") ||
                            tokens.get(tokens.size() - 1).equals("-") ||
                            tokens.get(tokens.size() - 1).equals("x") ||
                            tokens.get(tokens.size() - 1).equals("÷"))
                        tokens.remove(tokens.size() - 1);
                    tokens.add("-");
                    currentInput = "";
                    operatorJustEntered = true;
                }
                break;
            case R.id.buttonMul:
                justEvaluated = false;
                // Same rule as the other operator keys, with "x" as the operator stored in tokens.
                if (tokens.size() == 0 && currentInput.length() == 0) return;
                if (!operatorJustEntered) {
                    pushCurrentInput();
                    tokens.add("x");
                    operatorJustEntered = true;
                } else {
                    if (tokens.get(tokens.size() - 1).equals("+") ||
                            tokens.get(tokens.size() - 1).equals("-") ||
                            tokens.get(tokens.size() - 1).equals("x") ||
                            tokens.get(tokens.size() - 1).equals("÷"))
                        tokens.remove(tokens.size() - 1);
                    tokens.add("x");
                    currentInput = "";
                    operatorJustEntered = true;
                }
                break;
            case R.id.buttonPlus:
                justEvaluated = false;
                // Same rule as the other operator keys, with "+".
                if (tokens.size() == 0 && currentInput.length() == 0) return;
                if (!operatorJustEntered) {
                    pushCurrentInput();
                    tokens.add("+");
                    operatorJustEntered = true;
                } else {
                    if (tokens.get(tokens.size() - 1).equals("+") ||
                            tokens.get(tokens.size() - 1).equals("-") ||
                            tokens.get(tokens.size() - 1).equals("x") ||
                            tokens.get(tokens.size() - 1).equals("÷"))
                        tokens.remove(tokens.size() - 1);
                    tokens.add("+");
                    currentInput = "";
                    operatorJustEntered = true;
                }
                break;
            case R.id.buttonPoint:
                if (justEvaluated) {
                    justEvaluated = false;
                    tokens = new ArrayList<>();
                }
                // When tokens exist, the point goes onto the last token. A number token gets a "."
                // (and any pending input) if it has none. After an operator, a new token "0."
                // starts.
                if (tokens.size() != 0) {
                    String last = tokens.remove(tokens.size() - 1);
                    // Example: ["5"] becomes ["5."]. A token that already has a point, such as
                    // "5.2", only takes the pending input, so a second point is never added.
                    if (!last.equals("+") && !last.equals("-") && !last.equals("x") && !last.equals("÷")) {
                        boolean lastHasPoint = last.contains(".");
                        StringBuilder builder = new StringBuilder(last);
                        if (!lastHasPoint) {
                            builder.append(currentInput);
                            builder.append(".");
                        } else builder.append(currentInput);
                        tokens.add(builder.toString());
                    } else {
                        tokens.add(last);
                        // Example: ["5","+"] becomes ["5","+","0."]. Float.parseFloat accepts both
                        // "0." and "5." later on.
                        if (currentInput.length() == 0) currentInput = currentInput + "0.";
                        else if (!currentInput.contains(".")) currentInput = currentInput + ".";
                        tokens.add(currentInput);
                    }
                    currentInput = "";

                } else {
                    // With no tokens, the point stays in currentInput, as "0." when empty. The
                    // push at the end then stores it as the first token.
                    if (currentInput.length() == 0) currentInput = currentInput + "0.";
                    else if (!currentInput.contains(".")) currentInput = currentInput + ".";
                }
                break;
            case R.id.buttonUndo:
                justEvaluated = false;
                // Pending input is pushed first, so undo acts on the last stored token.
                pushCurrentInput();
                if (tokens.size() > 0) {
                    String last = tokens.remove(tokens.size() - 1);
                    // Removes one character from the last token. A token left empty, such as a
                    // one-character operator, is dropped. Example: ["12","+","34"] becomes
                    // ["12","+","3"], and ["12","+"] becomes ["12"].
                    if (last.length() > 0) {
                        String shortened = last.substring(0, last.length() - 1);
                        if (shortened.length() > 0) tokens.add(shortened);
                    }
                }
                // Cleared even if the new last token is an operator.
                operatorJustEntered = false;
                break;
            default:
                // Any other view id only pushes input and re-evaluates, without refreshing the
                // preview.
                pushCurrentInput();
                evaluate(false);
                return;
        }
        // The preview is built before the push, so it shows both the stored tokens and the pending
        // currentInput.
        resultPreview.setText(buildExpressionText());
        // Pushes the pending input so the live result below includes the key just pressed.
        pushCurrentInput();
        evaluate(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_app);

        // The Audience Network SDK is initialised before any banner is made on the ad type "0"
        // path.
        AudienceNetworkAds.initialize(this);
        activity = this;
        adHelper = new AdPolicy(this);
        adConfig = new AdConfig(activity);
        bottomAdContainer = findViewById(R.id.bottomad_mini);
        // A banner is added only when AdPolicy allows ads and the chosen network has a non-empty
        // banner id. Ad type "0" uses an Audience Network AdView, "1" uses a BannerAdView filled
        // by StringUtils.loadBanner, and any other value shows no banner.
        if (adHelper.shouldShowAds()) {
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                if (!adConfig.getFacebookBannerId().equalsIgnoreCase("")) {
                    bannerAdView = new AdView(this, adConfig.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(bannerAdView);
                    bannerAdView.loadAd();
                }
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                if (!adConfig.getBannerId().equalsIgnoreCase("")) {
                    BannerAdView networkBannerView = new BannerAdView(activity);
                    networkBannerView.setAdSize(AdSizes.BANNER);
                    StringUtils.loadBanner(adConfig, networkBannerView);
                    bottomAdContainer.addView(networkBannerView);
                }
            }
        }

        // The font path comes from a string resource and is applied to each text view and key
        // below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        TextView txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTypeface(typeface);
        findViewById(R.id.txtPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MiniAppActivity.this, PrivacyPolicyActivity.class));
            }
        });

        loadingGroup = findViewById(R.id.groupLoading);
        // The duration is parsed from the loading_time_ms string resource, so a non-integer value
        // there throws NumberFormatException in onCreate.
        loadingTimer = new LoadingTimer(MiniAppActivity.this, Integer.parseInt(getString(R.string.loading_time_ms)), 1000L);
        loadingTimer.start();
        resultText = findViewById(R.id.txtResult);
        resultText.setTypeface(typeface);
        resultPreview = findViewById(R.id.txtResultPreview);
        resultPreview.setTypeface(typeface);
        resultPreview.setMovementMethod(new ScrollingMovementMethod());
        resultPreview.setText("");

        // Each key uses this activity as its click listener, so all of them go through onClick and
        // its switch on view ids.
        button0View = findViewById(R.id.button0);
        button0View.setOnClickListener(this);
        button0View.setTypeface(typeface);
        button1View = findViewById(R.id.button1);
        button1View.setOnClickListener(this);
        button1View.setTypeface(typeface);
        button2View = findViewById(R.id.button2);
        button2View.setOnClickListener(this);
        button2View.setTypeface(typeface);
        button3View = findViewById(R.id.button3);
        button3View.setOnClickListener(this);
        button3View.setTypeface(typeface);
        button4View = findViewById(R.id.button4);
        button4View.setOnClickListener(this);
        button4View.setTypeface(typeface);
        button5View = findViewById(R.id.button5);
        button5View.setOnClickListener(this);
        button5View.setTypeface(typeface);
        button6View = findViewById(R.id.button6);
        button6View.setOnClickListener(this);
        button6View.setTypeface(typeface);
        button7View = findViewById(R.id.button7);
        button7View.setOnClickListener(this);
        button7View.setTypeface(typeface);
        button8View = findViewById(R.id.button8);
        button8View.setOnClickListener(this);
        button8View.setTypeface(typeface);
        button9View = findViewById(R.id.button9);
        button9View.setOnClickListener(this);
        button9View.setTypeface(typeface);
        buttonPlusView = findViewById(R.id.buttonPlus);
        buttonPlusView.setOnClickListener(this);
        buttonPlusView.setTypeface(typeface);
        buttonMinusView = findViewById(R.id.buttonMinus);
        buttonMinusView.setOnClickListener(this);
        buttonMinusView.setTypeface(typeface);
        buttonMulView = findViewById(R.id.buttonMul);
        buttonMulView.setOnClickListener(this);
        buttonMulView.setTypeface(typeface);
        // buttonDivideView is bound to id buttonDel, which onClick handles as division.
        buttonDivideView = findViewById(R.id.buttonDel);
        buttonDivideView.setOnClickListener(this);
        buttonDivideView.setTypeface(typeface);
        buttonPointView = findViewById(R.id.buttonPoint);
        buttonPointView.setOnClickListener(this);
        buttonPointView.setTypeface(typeface);
        buttonClearView = findViewById(R.id.buttonC);
        buttonClearView.setOnClickListener(this);
        buttonClearView.setTypeface(typeface);
        buttonUndoView = findViewById(R.id.buttonUndo);
        buttonUndoView.setOnClickListener(this);
        buttonUndoView.setTypeface(typeface);
        buttonEqualsView = findViewById(R.id.buttonEquals);
        buttonEqualsView.setOnClickListener(this);
        buttonEqualsView.setTypeface(typeface);

        findViewById(R.id.imgInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports back through onDialogResult on this activity.
                new SecurityQuestionDialog(MiniAppActivity.this, false, MiniAppActivity.this).show();
            }
        });


        // Background capture is set up only when the CAMERA permission is already granted. This
        // screen does not request the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            CameraRequestBuilder builder = new CameraRequestBuilder();
            builder.host = MiniAppActivity.this;
            CameraRequestBuilder.Options options = builder.new Options();
            options.setMode(1);
            options.setRequestCode(7895);
            options.setTimeout(849);
            // The options built above are passed to startCapture from BaseActivity.
            startCapture(options.build());
        }
        // The tutorial opens whenever the flag is true or missing. Nothing in this screen sets the
        // flag to false.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", true))
            startActivity(new Intent(this, TutorialActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the camera request and releases the camera when the activity is destroyed.
        this.cameraRequest = null;
        if (cameraController != null) cameraController.release();
        // Only the Audience Network banner is destroyed here. A BannerAdView added on the other
        // path is not kept in a field.
        if (bannerAdView != null) bannerAdView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("TAG", "On Pause");
        if (this.loadingTimer != null) {
            // Stores the time left on the monotonic clock. Example: endTime 10000 and a pause at
            // 7000 leave remainingMillis 3000.
            this.loadingTimer.remainingMillis = this.loadingTimer.endTime - SystemClock.elapsedRealtime();
            this.loadingTimer.paused = true;
            // Marks that a pause happened, so the next onResume restarts the timer.
            wasPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not taken on the first resume after onCreate, because the timer is already running from
        // start() then.
        if (this.loadingTimer != null && wasPaused) {
            // Shifts the deadline by the time spent paused. Continuing the example, a resume at
            // 20000 sets endTime to 23000.
            this.loadingTimer.endTime = SystemClock.elapsedRealtime() + this.loadingTimer.remainingMillis;
            this.loadingTimer.paused = false;
            // Posts message 1 to the timer's handler so it continues from the new endTime.
            this.loadingTimer.handler.sendMessage(loadingTimer.handler.obtainMessage(1));
        }
    }

    /**
     * Moves currentInput into tokens. After an operator it starts a new number token; otherwise it
     * joins onto the last token. Example: ["12"] with "3" gives ["123"], and ["12","+"] with "3"
     * gives ["12","+","3"].
     */
    public final void pushCurrentInput() {
        // Empty input leaves tokens unchanged, which is why calling this twice in a row does no
        // harm.
        if (currentInput.length() > 0) {
            if (tokens.size() > 0) {
                String last = tokens.remove(tokens.size() - 1);
                if (last.equals("+") || last.equals("-") || last.equals("x") || last.equals("÷")) {
                    tokens.add(last);
                    tokens.add(currentInput);
                } else {
                    StringBuilder builder = new StringBuilder(last);
                    builder.append(currentInput);
                    tokens.add(builder.toString());
                }
            } else tokens.add(currentInput);
            currentInput = "";
        }
    }

    /**
     * Works on a copy of tokens, so a live preview does not change the expression. With doSave,
     * the expression is replaced by its result. Multiplication and division are reduced before
     * addition and subtraction, each from left to right.
     */
    public final void evaluate(boolean doSave) {
        // The operator counts fix how many reduction passes each precedence level gets.
        int additiveCount = 0, multiplicativeCount = 0, stage;
        boolean error = false;
        for (String token : tokens) {
            if (token.equals("+") || token.equals("-")) {
                ++additiveCount;
            } else if (token.equals("x") || token.equals("÷")) ++multiplicativeCount;
        }
        // The copy is reduced in place, while tokens keeps the typed expression.
        ArrayList<String> tokensCopy = new ArrayList<>(tokens);
        for (stage = 0; stage < multiplicativeCount; ++stage) {
            // Finds the first "x" or "÷" left in the copy, which gives left-to-right order within
            // this level.
            int index = 0;
            for (String token : tokensCopy) {
                if (token.equals("÷") || token.equals("x")) break;
                ++index;
            }
            // An operator at the start or end has no operand on one side, so that pass changes
            // nothing. This happens while the expression ends in an operator, such as ["5","x"].
            if (index != 0 && index != tokensCopy.size() - 1) {
                // The right operand is removed first so that index-1 still points at the left
                // operand. After both removals, the operator sits at index-1. Example:
                // ["6","+","8","÷","2"] becomes ["6","+","÷"] here, and then ["6","+","4.0"].
                float operand2 = Float.parseFloat(tokensCopy.remove(index + 1)),
                        operand1 = Float.parseFloat(tokensCopy.remove(index - 1)),
                        result;
                // Arithmetic is done in float. For example, 1÷3 is stored as "0.33333334", and
                // large values are written by String.valueOf in exponent form, such as "1.0E7".
                if (tokensCopy.remove(index - 1).equals("x")) result = operand1 * operand2;
                else {
                    // Division by zero shows "Error!" and stops both levels. The error flag also
                    // skips the display update and the save.
                    if (operand2 == 0) {
                        resultText.setText("Error!");
                        error = true;
                        break;
                    }
                    result = operand1 / operand2;
                }
                // The result takes the place of the three removed tokens, as a string that later
                // passes can parse again.
                tokensCopy.add(index - 1, String.valueOf(result));
            }
        }
        if (!error) {
            // Same reduction for "+" and "-". Example: ["9","-","3","-","2"] gives 6 and then 4,
            // from left to right.
            for (stage = 0; stage < additiveCount; ++stage) {
                int index = 0;
                for (String token : tokensCopy) {
                    if (token.equals("+") || token.equals("-")) break;
                    ++index;
                }
                // A trailing "+" or "-" is skipped the same way as a trailing "x" or "÷".
                if (index != 0 && index != tokensCopy.size() - 1) {
                    float operand2 = Float.parseFloat(tokensCopy.remove(index + 1)),
                            operand1 = Float.parseFloat(tokensCopy.remove(index - 1)),
                            result;
                    if (tokensCopy.remove(index - 1).equals("+"))
                        result = operand1 + operand2;
                    else result = operand1 - operand2;
                    tokensCopy.add(index - 1, String.valueOf(result));
                }
            }
            // With no tokens, the result text is set to an empty string.
            String displayResult = "";
            if (tokensCopy.size() > 0) {
                displayResult = tokensCopy.get(0);
                // Removes a ".0" float suffix, so "10.0" is shown as "10". Values like "0.5" or
                // "1.0E7" are kept as they are.
                if (displayResult.length() > 1 && displayResult.substring(displayResult.length() - 2, displayResult.length()).equals(".0"))
                    displayResult = displayResult.substring(0, displayResult.length() - 2);
            }
            resultText.setText(displayResult);
            // Only the equals key saves. The result becomes the single token, which C can then
            // compare with the password.
            if (doSave) {
                tokens = new ArrayList<>();
                tokens.add(displayResult);
                justEvaluated = true;
            }
        }
    }

    /**
     * Joins the tokens with no separators and adds the pending input. For example, ["12","+","3"]
     * with input "4" gives "12+34".
     */
    public final String buildExpressionText() {
        StringBuilder builder = new StringBuilder("");
        for (String token : tokens) {
            builder.append(token);
        }
        if (builder.toString().length() == 0) return currentInput;
        else return builder.toString() + currentInput;
    }

    /**
     * The security question dialog reports only a right answer, which opens the screen for setting
     * the calculator password. Its arguments are ignored.
     */
    @Override
    public void onDialogResult(int buttonId, String text) {
        startActivity(new Intent(MiniAppActivity.this, SetCalculatorPasswordActivity.class));
    }

    @Override
    public void onCameraError(int errorCode) {

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
