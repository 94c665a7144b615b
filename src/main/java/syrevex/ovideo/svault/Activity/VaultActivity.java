/*
 * Runs a file vault over the app's private files directory, where folders are subdirectories whose
 * names carry the "1_4_3_2" prefix. loadFiles lists the folder given by VaultManager's folderNames
 * stack, turns each entry into a VaultItem with a type code (0 image, 1 video, 2 audio, 3 other
 * file, 4 folder), puts them in the shared VaultManager items list and builds a new adapter for
 * the RecyclerView. Item clicks push folder names onto that stack and back presses pop them;
 * getCurrentFolderPath joins the stack into the relative path that every file operation uses. Most
 * toolbar actions store a pendingAction key, try to show an interstitial or rewarded ad, and reach
 * performPendingAction through continueAction when the ad closes, fails or is not ready. Move,
 * unhide and delete run as AsyncTasks that change files in the background and then drop the
 * selected items from the shared list on the UI thread.
 */
package syrevex.ovideo.svault.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import syrevex.ovideo.svault.R;
import syrevex.ovideo.svault.helper.WrapContentLinearLayoutManager;
import syrevex.ovideo.svault.services.AccelerometerSensorService;
import syrevex.ovideo.svault.services.CheckAppService;
import syrevex.ovideo.svault.services.HomePressListenService;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdRequest;
import unnamed.AdSizes;
import unnamed.AddItemsShowListener;
import unnamed.BannerAdView;
import unnamed.CreateFolderShowListener;
import unnamed.DialogResultListener;
import unnamed.FolderComparator;
import unnamed.FolderNameDialog;
import unnamed.ItemClickListener;
import unnamed.ItemOptionsDialog;
import unnamed.LoadingDialog;
import unnamed.OptionsRotateListener;
import unnamed.PermissionDialogClickListener;
import unnamed.RewardItem;
import unnamed.RewardedAdListener;
import unnamed.RewardedAdManager;
import unnamed.StringUtils;
import unnamed.VaultAdapter;
import unnamed.VaultItem;
import unnamed.VaultManager;

/******************************************************************************************************************
 * This is the VaultActivity that contains a custom list that will show the files inside the vault.
 */
public class VaultActivity extends Activity implements ItemClickListener, DialogResultListener, View.OnClickListener {

    /**
     * ui
     */
    public RecyclerView recyclerView;
    /**
     * Replaced on every loadFiles call, so any code holding this field must read it again after a
     * reload rather than keep an older instance.
     */
    public VaultAdapter adapter;
    public LinearLayout topAdContainer, bottomAdContainer;
    public AdView topBannerAd, bottomBannerAd;
    public InterstitialAd interstitialAd;
    public Group buttonsGroup, multiSelectGroup;
    public ImageView moveHereButton;
    public ImageView backButton, folderFileToggle, gridListToggle, optionsButton;
    /**
     * Position in VaultManager items of the row whose options dialog was opened last; rename and
     * share in onDialogResult index the list with it, so the list must not be reloaded in between.
     */
    public int selectedIndex = -1;
    public RewardedAdManager rewardedAd;
    public AdRequest adRequest;
    public LinearLayout addItemsHolder, createFolderHolder;
    public RelativeLayout holderLayout;
    public TextView titleText;

    /**
     * data
     */
    public VaultActivity self;
    /**
     * True for three seconds after the first back press at the root, during which a second press
     * finishes the activity.
     */
    public boolean exitPressed = false;
    public boolean foldersFirst = true;
    public boolean gridMode = false;
    public AdPolicy adsHelper;
    /**
     * pendingAction holds a key that performPendingAction compares with exact string literals, so
     * a key set in onClick must match its branch character for character; pendingAdAction stays
     * true until a branch runs and clears it, which keeps ad callbacks from running the action
     * twice.
     */
    public boolean pendingAdAction = false;
    public String pendingAction = "";
    /**
     * Measured by the global layout listener in onCreate and 0 until then; the options menu
     * animations move the holders by smallHeight plus one fifth of it.
     */
    public int bigHeight, smallHeight;
    public AdConfig adConfig;
    /**
     * Temporary copy in the external cache that is handed to another app for viewing or sharing,
     * and deleted when the chooser returns with request code 64281937.
     */
    public File lastSharedFile;
    public LoadingDialog progressDialog;

    /**
     * Registered in onResume for two actions: the plain one closes the activity, and any other
     * action that gets through the filter (the refresh action) reloads the current folder in the
     * current move mode.
     */
    public BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("AccelerometerService", "VaultActivity Finished");

            // A null action cannot match either filter entry, so it is ignored rather than treated
            // as a refresh.
            if (intent.getAction() == null) return;

            if ("LOCAL_BROADCAST_MANAGER_INTENT".equals(intent.getAction())) {

                VaultActivity.this.finish();
            } else {

                loadFiles(getCurrentFolderPath(), multiSelectMode, null);
            }
        }
    };

    /**
     * Move mode, not adapter selection: while true, loadFiles shows the move-here button and hides
     * every entry whose path is in selectedFiles, so the user browses for a destination.
     */
    public boolean multiSelectMode = false;
    public boolean hasPermissions = false;
    /**
     * Chooses what the folder-name dialog's OK button does: true renames the item at
     * selectedIndex, false creates a folder in the current path. imgCreateFolder sets it false and
     * btnRename sets it true before showing the dialog.
     */
    public boolean renameMode = true;
    public boolean optionsOpen = false;
    /**
     * Items being moved, keyed by absolute path so loadFiles can compare them with each listed
     * file's getAbsolutePath.
     */
    public HashMap<String, VaultItem> selectedFiles = new HashMap<>();
    /**
     * Blocks a new options animation from starting until the previous one allows it.
     */
    public boolean optionsReady = true;

    /**
     * Each folder name from the stack is followed by "/", so for the stack ["1_4_3_2A",
     * "1_4_3_2B"] the result is "1_4_3_2A/1_4_3_2B/", and an empty stack gives "" for the root.
     * The names are the on-disk names, prefix included.
     */
    public String getCurrentFolderPath() {
        if (VaultManager.getInstance().folderNames.size() <= 0) {
            return "";
        }

        StringBuilder currentFolderBuilder = new StringBuilder();
        for (String folderPart : VaultManager.getInstance().folderNames) {
            currentFolderBuilder.append(folderPart);
            currentFolderBuilder.append("/");
        }
        return currentFolderBuilder.toString();
    }

    /**
     * Back is handled in order of precedence: leave adapter selection, then go up one folder, then
     * cancel a move at the root, then close the options menu, then exit on a second press within
     * three seconds.
     */
    @Override
    public void onBackPressed() {
        /**
         * Handle back press
         */

        if (adapter.selectionMode) {
            // Leaving selection swaps the multi-select toolbar back to the normal buttons and
            // clears every item's selected flag in VaultManager.
            multiSelectGroup.setVisibility(View.GONE);
            buttonsGroup.setVisibility(View.VISIBLE);
            VaultManager.getInstance().clearSelection();
            adapter.exitSelectionMode();
        } else if (VaultManager.getInstance().folderNames.size() > 0) {
            // Pops the deepest folder and reloads its parent, passing selectedFiles so items that
            // are being moved stay hidden while the user goes up.
            VaultManager.getInstance().folderNames.remove(VaultManager.getInstance().folderNames.size() - 1);
            if (VaultManager.getInstance().folderNames.size() > 0) {
                StringBuilder currentFolderBuilder = new StringBuilder();
                for (String folderPart : VaultManager.getInstance().folderNames) {
                    currentFolderBuilder.append(folderPart);
                    currentFolderBuilder.append("/");
                }
                loadFiles(currentFolderBuilder.toString(), multiSelectMode, selectedFiles);
            } else {
                // An empty path also makes loadFiles reset the folder stack to a new empty list.
                loadFiles("", multiSelectMode, selectedFiles);
            }
        } else {
            // At the root in move mode, back cancels the move: the selection map is replaced, the
            // flags are cleared and the root is listed without any filter.
            if (multiSelectMode) {
                multiSelectMode = false;
                selectedFiles = new HashMap<>();
                VaultManager.getInstance().clearSelection();
                loadFiles("", false, selectedFiles);
            } else {
                if (optionsOpen) {
                    hideOptions(false);
                    optionsOpen = false;
                } else {
                    if (exitPressed) {
                        this.finish();
                    } else {
                        exitPressed = true;
                        Toast.makeText(this, getString(R.string.press_again_back_to_exit), Toast.LENGTH_SHORT).show();
                        // The timer's 3000 ms interval equals its length, so only onFinish does
                        // work, clearing exitPressed so a later single press shows the toast
                        // again.
                        new CountDownTimer(3000, 3000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                exitPressed = false;
                            }
                        }.start();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Apart from create folder, back, options and lock apps, every button stores a
        // pendingAction key and goes through an ad first: ad type "0" uses the interstitial and
        // "1" the rewarded ad. With any other ad type nothing runs, and pendingAdAction stays
        // true.
        switch (v.getId()) {
            case R.id.imgSettings:

                pendingAction = "setting";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }
                break;

            case R.id.imgInfo:

                pendingAction = "info";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }
                break;

            case R.id.imgCreateFolder:
                // Create folder skips the ad step; renameMode false tells onDialogResult to make a
                // folder from the entered name.
                renameMode = false;
                final FolderNameDialog createFolderDialog = new FolderNameDialog(this, this, "");
                createFolderDialog.show();
                break;
            case R.id.imgAddFiles:

                pendingAction = "addfile";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }

                break;
            case R.id.imgMoveHere:

                pendingAction = "movehere";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }

                break;
            case R.id.imgMultipleSelectMove:

                pendingAction = "multipleselectmove";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }

                break;
            case R.id.imgMultipleSelectUnhide:

                pendingAction = "multipleselectunbind";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }

                break;
            case R.id.imgMultipleSelectDelete:

                pendingAction = "multipleselelctdelete";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }

                break;
            case R.id.imgBack:

                onBackPressed();
                break;
            case R.id.imgOptions:
                // Opening slides both holders up and rotates the button by 45 degrees; closing
                // goes through hideOptions. optionsOpen is flipped after either branch, so it
                // tracks the state the user asked for.
                if (optionsReady) {
                    if (optionsOpen) {
                        hideOptions(false);
                    } else {
                        if (optionsReady) {
                            optionsReady = false;
                            // The holders rise by smallHeight plus one fifth of it; with bigHeight
                            // 60, smallHeight is 50, the offset 10 and the rise 60 pixels, which
                            // hideOptions undoes by moving down the same amount.
                            int animOffset = smallHeight / 5;
                            addItemsHolder.animate().alpha(1.0f).translationYBy(-(smallHeight + animOffset)).setDuration(300).setListener(new AddItemsShowListener(this));
                            createFolderHolder.animate().alpha(1.0f).translationYBy(-(smallHeight + animOffset)).setDuration(300).setListener(new CreateFolderShowListener(this));
                            optionsButton.animate().rotationBy(45).setDuration(300).setListener(new OptionsRotateListener(this));
                        }
                    }

                    optionsOpen = !optionsOpen;
                }
                break;
            case R.id.imgFolderFile:

                pendingAction = "folder";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }

                break;
            case R.id.imgLockApps:
                // Handled in onRequestPermissionsResult: pattern setup, or lock apps once a pattern is set.
                ActivityCompat.requestPermissions(self, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 54321);
                break;
            case R.id.imgGridList:

                pendingAction = "grid";
                pendingAdAction = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialThenAction();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")){
                    showRewardedThenAction();
                }
                break;
        }
    }

    /**
     * Sets up ads, services, notification channel and permission state, wires every button to
     * onClick, creates the default folders on first launch and lists the root. The ad objects must
     * exist before any button is pressed, because onClick reads adConfig without a null check.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault);
        AudienceNetworkAds.initialize(this);
        self = this;
        adsHelper = new AdPolicy(self);
        adConfig = new AdConfig(self);

        startService(new Intent(this, HomePressListenService.class));

        // The flag is read once and cleared immediately, so the intruder gallery hint toast
        // appears only for the first vault opening after it was set.
        boolean intruderPictureTaken = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false);
        if (intruderPictureTaken) {
            Toast.makeText(self, getString(R.string.intruder_gallery_info), Toast.LENGTH_LONG).show();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false).apply();
        }

        Typeface font = Typeface.createFromAsset(getAssets(), self.getString(R.string.interface_font));
        titleText = findViewById(R.id.txtTittle);
        titleText.setTypeface(font);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(getPackageName(), name, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests overlay permission through the system settings screen; onActivityResult has
            // no branch for code 11111111, so the outcome is not checked here.
            if (!Settings.canDrawOverlays(self)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 11111111);
            }
        }

        //region Get Permissions

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // hasPermissions is true only when storage, microphone and camera are all granted;
            // below API 23 they are granted at install, so it is set true without checking.
            if (ContextCompat.checkSelfPermission(self, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(self, Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(self, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED) {
                hasPermissions = true;
            }
        } else {
            hasPermissions = true;
        }

        boolean usageStatsGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int mode = AppOpsManager.MODE_ALLOWED;
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null) {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
            }

            // MODE_ALLOWED counts as granted; MODE_DEFAULT on API 23+ falls back to checking the
            // PACKAGE_USAGE_STATS permission; every other mode counts as denied, and
            // CheckAppService is started only when this ends true.
            usageStatsGranted = mode != AppOpsManager.MODE_ALLOWED ? ((mode == AppOpsManager.MODE_DEFAULT && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED))) ? true : false) : true;
        }

        if (usageStatsGranted) {
            /**
             * Start service
             */
            Intent serviceIntent = new Intent(this, CheckAppService.class);
            startService(serviceIntent);
        }

        startService(new Intent(this, AccelerometerSensorService.class));

        //endregion

        //region Get Ui elements

        buttonsGroup = findViewById(R.id.groupButtons);
        multiSelectGroup = findViewById(R.id.groupMultipleSelect);
        multiSelectGroup.setVisibility(View.GONE);

        moveHereButton = findViewById(R.id.imgMoveHere);
        moveHereButton.setOnClickListener(this);
        findViewById(R.id.imgAddFiles).setOnClickListener(this);
        findViewById(R.id.imgCreateFolder).setOnClickListener(this);

        findViewById(R.id.imgInfo).setOnClickListener(this);
        findViewById(R.id.imgSettings).setOnClickListener(this);
        findViewById(R.id.imgLockApps).setOnClickListener(this);

        findViewById(R.id.imgMultipleSelectDelete).setOnClickListener(this);
        findViewById(R.id.imgMultipleSelectMove).setOnClickListener(this);
        findViewById(R.id.imgMultipleSelectUnhide).setOnClickListener(this);

        topAdContainer = findViewById(R.id.topad_vault);
        bottomAdContainer = findViewById(R.id.bottomad_vault);


        // Both ad containers get the same kind of banner: type "0" uses two Audience Network 50 dp
        // banners, type "1" two BannerAdViews loaded through StringUtils.loadBanner. An empty unit
        // ID for the chosen type means no banners.
        if (adsHelper.shouldShowAds()) {
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                if (!adConfig.getFacebookBannerId().equalsIgnoreCase("")) {
                    topBannerAd = new AdView(self, adConfig.getFacebookBannerId(),  AdSize.BANNER_HEIGHT_50);
                    topAdContainer.addView(topBannerAd);
                    topBannerAd.loadAd();

                    bottomBannerAd = new AdView(self, adConfig.getFacebookBannerId(),  AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(bottomBannerAd);
                    bottomBannerAd.loadAd();
                }
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                if (!adConfig.getBannerId().equalsIgnoreCase("")) {
                    BannerAdView topBanner = new BannerAdView(self);
                    topBanner.setAdSize(AdSizes.SMALL_BANNER_HEIGHT_100);
                    StringUtils.loadBanner(adConfig, topBanner);
                    topAdContainer.addView(topBanner);

                    BannerAdView bottomBanner = new BannerAdView(self);
                    bottomBanner.setAdSize(AdSizes.SMALL_BANNER_HEIGHT_100);
                    StringUtils.loadBanner(adConfig, bottomBanner);
                    bottomAdContainer.addView(bottomBanner);
                }
            }
        }

        // The full-screen ad for the configured type is created once here and loaded ahead of
        // time; after each use performPendingAction loads it again.
        if (adsHelper.shouldShowAds()) {
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                if (!adConfig.getFacebookInterstitialId().equalsIgnoreCase("")) {
                    interstitialAd = new InterstitialAd(self, adConfig.getFacebookInterstitialId());
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Dismissal is the normal way a pending action continues after the
                            // interstitial was shown.
                            continueAction(VaultActivity.this);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Load errors can happen while no action waits, so the action runs
                            // only when one is pending.
                            if (pendingAdAction)
                                continueAction(VaultActivity.this);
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
                    });
                    loadInterstitialAd();
                }
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                if (!adConfig.getInterstitialId().equalsIgnoreCase("")) {
                    rewardedAd = new RewardedAdManager(self);
                    rewardedAd.setAdUnitId(adConfig.getInterstitialId());
                    // Closing the rewarded ad continues the pending action; a failed load does so
                    // only when an action is waiting, mirroring the interstitial listener.
                    rewardedAd.setAdListener(new RewardedAdListener() {
                        @Override
                        public void onAdClosed() {
                            continueAction(VaultActivity.this);
                        }

                        @Override
                        public void onAdFailedToLoad(RewardItem rewardItem) {
                            if (pendingAdAction)
                                continueAction(VaultActivity.this);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
                    loadRewardedAd();
                }
            }
        }

        ((TextView) findViewById(R.id.txtAddFiles)).setTypeface(font);
        ((TextView) findViewById(R.id.txtCreateFolder)).setTypeface(font);


        backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(this);

        folderFileToggle = findViewById(R.id.imgFolderFile);
        folderFileToggle.setOnClickListener(this);

        gridListToggle = findViewById(R.id.imgGridList);
        gridListToggle.setOnClickListener(this);

        optionsButton = findViewById(R.id.imgOptions);
        optionsButton.setOnClickListener(this);

        addItemsHolder = findViewById(R.id.linearHolderAddItems);
        createFolderHolder = findViewById(R.id.linearHolderCreateFolder);

        holderLayout = findViewById(R.id.relativeHolder);

        //endregion

        boolean firstTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_FIRST_TIME", true);

        if (firstTime) {
            // Creates three top-level folders whose names are the prefix plus a localized string,
            // so loadFiles shows them as folders. The first-time flag is cleared afterwards
            // whether or not each mkdir succeeded.
            File photosDir = new File(getFilesDir(), StringUtils.newBuilder("1_4_3_2") + getString(R.string.photos));
            if (!photosDir.exists()) {
                boolean success = photosDir.mkdir();
                Log.e("VaultActivity", "Create Photos dir: " + success);
            }

            File videosDir = new File(getFilesDir(), StringUtils.newBuilder("1_4_3_2") + getString(R.string.videos));
            if (!videosDir.exists()) {
                boolean success = videosDir.mkdir();
                Log.e("VaultActivity", "Create Videos dir: " + success);
            }

            File filesDir = new File(getFilesDir(), StringUtils.newBuilder("1_4_3_2") + getString(R.string.files));
            if (!filesDir.exists()) {
                boolean success = filesDir.mkdir();
                Log.e("VaultActivity", "Create Photos dir: " + success);
            }

            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("SHARED_PREF_FIRST_TIME", false).apply();
        }

        // This first layout manager is replaced inside loadFiles once the fade-out finishes, by a
        // grid or a wrap-content list.
        recyclerView = findViewById(R.id.recyclerVault);
        LinearLayoutManager layoutManager = new LinearLayoutManager(self, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadFiles("", multiSelectMode, null);


        // The listener removes itself, so the measurement happens once, after the first layout.
        // Integer division keeps smallHeight whole: a height of 60 gives 50, and 59 gives 49.
        optionsButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                optionsButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bigHeight = optionsButton.getMeasuredHeight();
                smallHeight = bigHeight * 5 / 6;

                Log.e("HeightBig", StringUtils.newBuilder("H: ").append(bigHeight).toString());
                Log.e("HeightSmall", "H: " + smallHeight);
            }
        });

        // One non-cancelable dialog is shared by DeleteTask, MoveTask and UnhideTask, which show
        // it before their work and dismiss it after.
        progressDialog = new LoadingDialog(self);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1234 comes from the pattern setup started in onRequestPermissionsResult; lock apps
        // opens only if a pattern was stored in the meantime, so backing out of setup does
        // nothing.
        if (requestCode == 1234) {
            /**
             * After the pattern screen, open lock apps if a pattern was set
             */
            String pattern = getSharedPreferences(String.valueOf(getPackageName()), MODE_PRIVATE).getString("SHARED_PREF_PATTERN", "");
            if (pattern.length() != 0) {
                Intent intent = new Intent(self, LockAppsActivity.class);
                intent.putExtra("INTENT_OPEN_LOCK_APPS", true);
                startActivity(intent);
            }
        }else if (requestCode == 64281937) {
            try {
                boolean deleted = lastSharedFile.delete();
                Log.e("ASDASDASDASDas", "onActivityResult deleted: " + deleted);
            } catch (Exception e) {
                Log.e("ASDASDASDASDas", StringUtils.newBuilder("onActivityResult deleted: ").append(e.getMessage()).toString());
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad objects are released only when they were created, which depends on the ad type
        // and the configured IDs.
        if (topBannerAd != null) topBannerAd.destroy();
        if (bottomBannerAd != null) bottomBannerAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles two request codes: 12345 from the add-files action and 54321 from the lock apps
     * button. On success it opens the matching screen, and on denial it may point the user to the
     * app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The indexes follow the order both request sites use: write storage, record audio,
        // camera. All three must be granted.
        hasPermissions = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED;
        if (hasPermissions) {
            if (requestCode == 12345) {
                Intent intent = new Intent(self, AddItemsActivity.class);
                intent.putExtra("INTENT_FOLDER_NAME", getCurrentFolderPath());
                startActivity(intent);
            } else if (requestCode == 54321) {
                String pattern = getSharedPreferences(String.valueOf(getPackageName()), MODE_PRIVATE).getString("SHARED_PREF_PATTERN", "");
                if (pattern.length() == 0) {
                    Intent intent = new Intent(self, SetPatternActivity.class);
                    startActivityForResult(intent, 1234);
                    // Returns the list to the root while the pattern screen is open; loadFiles
                    // with "" also empties the folder stack.
                    loadFiles("", multiSelectMode, null);
                } else {
                    Intent intent = new Intent(self, LockAppsActivity.class);
                    intent.putExtra("INTENT_OPEN_LOCK_APPS", true);
                    startActivity(intent);
                    // The root is reloaded only when the user is inside a folder, so at the root
                    // the listing is left as it is.
                    if (getCurrentFolderPath().length() != 0) {
                        loadFiles("", multiSelectMode, null);
                    }
                }
            }
            if (optionsOpen) {
                hideOptions(false);
                optionsOpen = false;
            }
        } else {
            // The settings dialog appears when any permission no longer shows a rationale, which
            // typically happens once the user has chosen "don't ask again". An interrupted request
            // delivers empty arrays and shows nothing.
            if (permissions.length > 0 && (!ActivityCompat.shouldShowRequestPermissionRationale(self, permissions[0]) || !ActivityCompat.shouldShowRequestPermissionRationale(self, permissions[1]) || !ActivityCompat.shouldShowRequestPermissionRationale(self, permissions[2]))) {
                AlertDialog.Builder alert = new AlertDialog.Builder(self);
                alert.setTitle(self.getString(R.string.you_need_to_enable_permission));
                alert.setNegativeButton(self.getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        self.startActivity(intent);
                    }
                });
                alert.setPositiveButton(self.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.create().show();
            }
        }
    }

    /**
     * The receiver is registered on each resume and unregistered in onDestroy, so refresh and
     * finish broadcasts reach the activity between those calls.
     */
    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCAL_BROADCAST_MANAGER_INTENT");
        intentFilter.addAction("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER");

        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    //region Implemented methods

    @Override
    public void onItemLongClick(int viewId, int pos) {

        // A long press swaps the normal toolbar for the multi-select toolbar; the selection flags
        // themselves are kept by the adapter and VaultManager.
        multiSelectGroup.setVisibility(View.VISIBLE);
        buttonsGroup.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int viewId, int pos) {

        // Position-based handler for adapter clicks. A viewId of -1 means the adapter left
        // selection mode, the options-icon id opens the item dialog, and anything else opens the
        // item or enters the folder.
        if (viewId == -1) {
            multiSelectGroup.setVisibility(View.GONE);
            buttonsGroup.setVisibility(View.VISIBLE);
            adapter.exitSelectionMode();
            selectedFiles = new HashMap<>();
        } else if (viewId == R.id.imgSeparatorSettings) {
            // Rename and share in onDialogResult read the item at this index, so it must point at
            // the row whose dialog is open.
            selectedIndex = pos;
            // Only this item is flagged as selected, so the options dialog's unhide, delete and move
            // actions target it.
            VaultManager.getInstance().clearSelection();
            VaultManager.getInstance().items.get(pos).selected = true;
            // The dialog gets false as its third argument for folders (type 4) and true for files.
            if (VaultManager.getInstance().items.get(pos).type == 4) {
                ItemOptionsDialog folderOptionsDialog = new ItemOptionsDialog(self, self, false);
                folderOptionsDialog.show();
            } else {
                ItemOptionsDialog fileOptionsDialog = new ItemOptionsDialog(self, self, true);
                fileOptionsDialog.show();
            }
        } else {
            // Outside move mode, folders are entered and files open by type: 0 in the photo
            // preview, 1 and 2 in the media preview with that type code, 3 either in the text
            // editor or through an external app.
            if (!multiSelectMode) {
                if (VaultManager.getInstance().items.get(pos).type == 4) {
                    // The on-disk name, prefix included, is pushed, so getCurrentFolderPath builds
                    // the real relative path; the size check after an add is always true.
                    VaultManager.getInstance().folderNames.add(VaultManager.getInstance().items.get(pos).fileName);
                    if (VaultManager.getInstance().folderNames.size() > 0) {
                        loadFiles(getCurrentFolderPath(), multiSelectMode, null);
                    }
                } else if (VaultManager.getInstance().items.get(pos).type == 0) {
                    Intent intent = new Intent(self, PhotoPreviewActivity.class);
                    intent.putExtra("INTENT_FILE_PATH", VaultManager.getInstance().items.get(pos).path);
                    intent.putExtra("INTENT_FILE_NAME", VaultManager.getInstance().items.get(pos).fileName);
                    intent.putExtra("INTENT_OPEN_FROM_INTRUDER_ACTIVITY", false);
                    self.startActivity(intent);
                } else if (VaultManager.getInstance().items.get(pos).type == 1) {
                    Intent intent = new Intent(self, VideoAudioPreviewActivity.class);
                    intent.putExtra("INTENT_FILE_PATH", VaultManager.getInstance().items.get(pos).path);
                    intent.putExtra("INTENT_FILE_TYPE", 1);
                    intent.putExtra("INTENT_FILE_NAME", VaultManager.getInstance().items.get(pos).displayName);
                    startActivity(intent);
                } else if (VaultManager.getInstance().items.get(pos).type == 2) {
                    Intent intent = new Intent(self, VideoAudioPreviewActivity.class);
                    intent.putExtra("INTENT_FILE_PATH", VaultManager.getInstance().items.get(pos).path);
                    intent.putExtra("INTENT_FILE_NAME", VaultManager.getInstance().items.get(pos).displayName);
                    intent.putExtra("INTENT_FILE_TYPE", 2);
                    startActivity(intent);
                } else if (VaultManager.getInstance().items.get(pos).type == 3) {
                    // The check looks for ".txt" anywhere in the name, not only at its end.
                    if (VaultManager.getInstance().items.get(pos).fileName.contains(".txt")) {
                        Intent intent = new Intent(self, CreateFileActivity.class);
                        intent.putExtra("INTENT_FILE_PATH", VaultManager.getInstance().items.get(pos).path);
                        intent.putExtra("INTENT_FILE_NAME", VaultManager.getInstance().items.get(pos).fileName);
                        intent.putExtra("INTENT_FOLDER_NAME", getCurrentFolderPath());
                        startActivity(intent);

                        if (optionsOpen) {
                            hideOptions(false);
                            optionsOpen = false;
                        }
                    } else {
                        // Other apps cannot read the private files directory, so the file is
                        // copied into the external cache and shared through FileProvider on API
                        // 24+ or a plain file Uri below; the copy is deleted when the chooser
                        // returns.
                        File theFile = new File(VaultManager.getInstance().items.get(pos).path);

                        lastSharedFile = new File(getExternalCacheDir(), theFile.getName());

                        copyFile(theFile, lastSharedFile, false);
                        Intent newIntent = new Intent(Intent.ACTION_VIEW);
                        Uri theURI;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            theURI = FileProvider.getUriForFile(self, getString(R.string.app_id_string), lastSharedFile);
                        } else {
                            theURI = Uri.fromFile(lastSharedFile);
                        }
                        newIntent.setDataAndType(theURI, getMimeType(theURI));
                        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(Intent.createChooser(newIntent, getString(R.string.choose_an_application_to_open_with)), 64281937);
                    }
                }
            } else {
                // In move mode only folders react, and the selection map is passed on so items
                // being moved stay hidden in the folder the user enters.
                if (VaultManager.getInstance().items.get(pos).type == 4) {
                    VaultManager.getInstance().folderNames.add(VaultManager.getInstance().items.get(pos).fileName);
                    if (VaultManager.getInstance().folderNames.size() > 0) {
                        loadFiles(getCurrentFolderPath(), multiSelectMode, selectedFiles);
                    }
                }
            }
        }
    }

    /**
     * Receives the dialog buttons: the folder-name OK for rename or create, and the item dialog's
     * rename, share, move, unhide and delete, which act on the item at selectedIndex or on every
     * item flagged selected.
     */
    @Override
    public void onDialogResult(int btnId, String enteredName) {
        switch (btnId) {
            case R.id.btnDialogFolderOK:
                if (renameMode) {
                    if (enteredName.length() > 0) {
                        File origFile = new File(VaultManager.getInstance().items.get(selectedIndex).path);
                        String extension = "";
                        // The extension is taken after the last dot of the absolute path; for
                        // ".../1_4_3_2A/pic.jpg" it is "jpg", and the new file name keeps it.
                        int pos = origFile.getAbsolutePath().lastIndexOf(".");
                        Log.e("VaultActivity", StringUtils.newBuilder("Path: ").append(origFile.getAbsolutePath()).toString());
                        Log.e("VaultActivity", "Name: " + VaultManager.getInstance().items.get(selectedIndex).fileName);
                        if (pos != -1) {
                            extension = origFile.getAbsolutePath().substring(pos + 1, origFile.getAbsolutePath().length());
                            Log.e("VaultActivity", "Extension: " + extension);
                        }
                        String newPath = getFilesDir().getAbsolutePath();
                        // The parent directory is the absolute path before the last occurrence of
                        // the on-disk name. If the name is not found, the files dir is used.
                        pos = origFile.getAbsolutePath().lastIndexOf(VaultManager.getInstance().items.get(selectedIndex).fileName);
                        if (pos != -1) {
                            newPath = origFile.getAbsolutePath().substring(0, pos);
                            Log.e("VaultActivity", "FilePath: " + newPath);
                        }
                        File newFile;
                        // Files keep their extension; folders get the prefix again so loadFiles
                        // still lists them as folders (type 4).
                        if (VaultManager.getInstance().items.get(selectedIndex).type != 4) {
                            newFile = new File(StringUtils.newBuilder(newPath).append(File.separator).append(enteredName).append(".").append(extension).toString());
                        } else {
                            newFile = new File(StringUtils.newBuilder(newPath).append(File.separator).append("1_4_3_2").append(enteredName).toString());
                        }
                        // renameTo fails, and nothing changes, when the target exists or cannot be
                        // created; only on success is the item updated and its single row
                        // refreshed, with no reload.
                        boolean renamed = origFile.renameTo(newFile);
                        if (renamed) {
                            VaultManager.getInstance().items.get(selectedIndex).fileName = newFile.getName();
                            VaultItem item = VaultManager.getInstance().items.get(selectedIndex);
                            // A folder's shown name drops the prefix, as in loadFiles.
                            item.name = item.type == 4 ? enteredName : newFile.getName();
                            // Names over 10 characters become the first 8 plus "..." for
                            // shortName; over 17 they become the first 17 plus "..." for
                            // displayName. "holiday_photo.jpg" has 17 characters, so shortName is
                            // "holiday_..." and displayName is the full name.
                            if (item.name.length() > 10) {
                                item.shortName = StringUtils.newBuilder(item.name.substring(0, 8)).append("...").toString();
                            } else {
                                item.shortName = item.name;
                            }
                            if (item.name.length() > 17) {
                                item.displayName = StringUtils.newBuilder(item.name.substring(0, 17)).append("...").toString();
                            } else {
                                item.displayName = item.name;
                            }
                            VaultManager.getInstance().items.get(selectedIndex).path = newFile.getAbsolutePath();
                            adapter.refreshItem(selectedIndex);
                            Toast.makeText(self, self.getString(R.string.file_renamed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(self, self.getString(R.string.please_enter_valid_name), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (enteredName.length() > 0) {
                        // getCurrentFolderPath already ends with "/", so this path has a doubled
                        // separator, which java.io.File collapses. If the folder exists, nothing
                        // is created and no message is shown.
                        File folder = new File(StringUtils.newBuilder(getFilesDir().getAbsolutePath()).append(File.separator).append(getCurrentFolderPath()).append(File.separator).append("1_4_3_2").append(enteredName).toString());
                        if (!folder.exists()) {
                            folder.mkdir();
                            Log.e("AddItemsActivity", "Folder Created " + folder.getAbsolutePath());
                            loadFiles(getCurrentFolderPath(), false, null);
                        }


                    }
                }
                break;
            case R.id.btnRename:

                renameMode = true;
                // The dialog is prefilled with the item's shown name, which for folders lacks the
                // prefix; the rename branch adds it back.
                new FolderNameDialog(self, this, VaultManager.getInstance().items.get(selectedIndex).name).show();
                break;
            case R.id.btnShare:

                try {

                    File theFile = new File(VaultManager.getInstance().items.get(selectedIndex).path);

                    // Same cache-copy approach as viewing: the copy outlives this call and is
                    // deleted in onActivityResult with code 64281937.
                    lastSharedFile = new File(getExternalCacheDir(), theFile.getName());

                    copyFile(theFile, lastSharedFile, false);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri theURI;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        theURI = FileProvider.getUriForFile(self, getString(R.string.app_id_string), lastSharedFile);
                    } else {
                        theURI = Uri.fromFile(lastSharedFile);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, theURI);
                    intent.setType(getMimeType(theURI));
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.share_with)), 64281937);


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.error_while_trying_to_share_image), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnMove:
                // Collects every item flagged selected (after the options dialog, only the one it
                // was opened for) and switches to move mode so the user can pick a destination
                // folder.
                selectedFiles = new HashMap<>();
                for (VaultItem item : VaultManager.getInstance().items) {
                    if (item.selected) {
                        selectedFiles.put(item.path, item);
                    }
                }
                multiSelectMode = true;
                loadFiles(getCurrentFolderPath(), multiSelectMode, selectedFiles);
                break;
            case R.id.btnUnhide:
                /**
                 *  unhide btn
                 */
                new UnhideTask().execute();
                break;
            case R.id.btnDelete:
                new DeleteTask().execute();
                break;
        }
    }

    //endregion

    //region Helper

    public void loadFiles(String path, boolean multiSelectMode, HashMap<String, VaultItem> selectedFiles) {

        // Lists one folder into VaultManager items and rebuilds the adapter. An empty path means
        // the root and also resets the folder stack. Entries in selectedFiles and paths containing
        // "0_0_0_0intruder_" are skipped. Files are typed by MIME type; an entry with no MIME type
        // becomes a folder only if its name contains the prefix and is dropped otherwise. The UI
        // is switched to move mode or normal mode to match multiSelectMode.
        Log.e("FilePath", "Path: " + path);

        // The shared list is replaced before listing, so if listFiles returns null the folder
        // appears empty.
        VaultManager.getInstance().items = new ArrayList<>();

        ArrayList<VaultItem> folderList = new ArrayList<>();
        ArrayList<VaultItem> fileList = new ArrayList<>();

        String currentPath;
        if (path.length() == 0) {
            currentPath = getFilesDir().getAbsolutePath();
            VaultManager.getInstance().folderNames = new ArrayList<>();
        } else {
            currentPath = StringUtils.join(new StringBuilder().append(getFilesDir().getAbsolutePath()), File.separator, path);
        }

        Log.e("Files", "Path: " + currentPath);

        File directory = new File(currentPath);
        File[] files = directory.listFiles();
        if (files != null) {
            Log.e("Files", StringUtils.newBuilder("Size: ").append(files.length).toString());
            for (File file : files) {
                Log.e("Files", StringUtils.newBuilder("FileName:").append(file.getName()).toString());
                Log.e("Files", "MimeType:" + VaultManager.getInstance().getMimeType(this, Uri.fromFile(file)));

                // Keys in selectedFiles are absolute paths, so they compare directly with each
                // file's absolute path.
                if ((selectedFiles != null && selectedFiles.containsKey(file.getAbsolutePath())) || file.getAbsolutePath().contains("0_0_0_0intruder_")) {
                    continue;
                }

                String type = VaultManager.getInstance().getMimeType(this, Uri.fromFile(file));
                if (type != null) {
                    VaultItem item;
                    if (type.contains("image/" + "")) {
                        item = new VaultItem(file.getName(), file.getName(), file.getAbsolutePath(), 0);
                    } else if (type.contains("video/" + "")) {
                        item = new VaultItem(file.getName(), file.getName(), file.getAbsolutePath(), 1);
                    } else if (type.contains("audio/" + "")) {
                        item = new VaultItem(file.getName(), file.getName(), file.getAbsolutePath(), 2);
                    } else {
                        item = new VaultItem(file.getName(), file.getName(), file.getAbsolutePath(), 3);
                    }
                    fileList.add(item);
                } else {
                    if (file.getName().contains("1_4_3_2")) {
                        // substring(7) removes the seven-character prefix, so "1_4_3_2Trips" shows
                        // as "Trips", while the on-disk name stays in the second argument for
                        // navigation and renaming.
                        VaultItem item = new VaultItem(file.getName().substring(7, file.getName().length()), file.getName(), file.getAbsolutePath(), 4);
                        folderList.add(item);
                    }
                }
            }


            // Folders and files are sorted separately with the same comparator, then joined in the
            // order set by foldersFirst.
            Collections.sort(folderList, new FolderComparator(VaultManager.getInstance()));
            Collections.sort(fileList, new FolderComparator(VaultManager.getInstance()));

            if (foldersFirst) {
                VaultManager.getInstance().items.addAll(folderList);
                VaultManager.getInstance().items.addAll(fileList);

            } else {

                VaultManager.getInstance().items.addAll(fileList);
                VaultManager.getInstance().items.addAll(folderList);

            }
        }

        // The new adapter is attached only after the 150 ms fade-out, when the layout manager is
        // swapped to a 3-column grid or a vertical list to match gridMode.
        adapter = new VaultAdapter(this, self, gridMode, multiSelectMode);

        recyclerView.animate().alpha(0.0f).setDuration(150).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (gridMode) {
                    recyclerView.setLayoutManager(new GridLayoutManager(self, 3));
                } else {
                    LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(self);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                }
                recyclerView.setAdapter(adapter);
                recyclerView.animate().alpha(1.0f).setDuration(150).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The menu holders are hidden outright on every reload; the normal-mode branch below also
        // runs hideOptions when the menu was open.
        addItemsHolder.setVisibility(View.GONE);
        createFolderHolder.setVisibility(View.GONE);

        // In move mode the title is the path with every prefix and "/" removed, cut to 9
        // characters plus "..." when over 10, followed by the move-here string;
        // "1_4_3_2A/1_4_3_2Trips/" gives "ATrips".
        if (multiSelectMode) {
            /**
             * Switch ui to show Move here button and go back button if in child folder
             */
            buttonsGroup.setVisibility(View.GONE);
            multiSelectGroup.setVisibility(View.GONE);
            moveHereButton.setVisibility(View.VISIBLE);
            optionsButton.setVisibility(View.GONE);

            String title;
            if (path.length() == 0) {
                title = self.getString(R.string.vault);
                backButton.setVisibility(View.GONE);
            } else {
                title = path.replace("1_4_3_2", "").replace("/", "");
                if (title.length() > 10) {
                    title = title.substring(0, 9) + "...";
                }
                backButton.setVisibility(View.VISIBLE);
            }
            title = StringUtils.newBuilder(title).append(self.getString(R.string.move_here)).toString();
            titleText.setText(title);
        } else {
            /**
             * Set back on normal ui
             */
            buttonsGroup.setVisibility(View.VISIBLE);
            multiSelectGroup.setVisibility(View.GONE);
            moveHereButton.setVisibility(View.GONE);

            if (optionsOpen) {
                hideOptions(false);
                optionsOpen = false;
            }
            optionsButton.setVisibility(View.VISIBLE);


            if (path.length() == 0) {
                titleText.setText(R.string.vault);
                backButton.setVisibility(View.GONE);
            } else {
                // The title is the last folder name: the text after the last prefix, without the
                // trailing "/". "1_4_3_2A/1_4_3_2Holidays/" gives "Holidays", and names over 18
                // characters become the first 15 plus "...".
                int filePrependerPosition = path.lastIndexOf("1_4_3_2");
                if (filePrependerPosition != -1) {
                    path = path.substring(filePrependerPosition + 7, path.length() - 1);

                    if (path.length() > 18) {
                        path = path.substring(0, 15) + "...";
                    }
                    titleText.setText(path);
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Content Uris are resolved by the ContentResolver; other Uris are typed by the extension in
     * their string form. A name with no extension gives an empty extension, for which MimeTypeMap
     * returns null.
     */
    public String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;

    }

    /**
     * Returns whether the file was copied.
     */
    public final boolean copyFile(File sourceFile, File destFile, boolean delete) {
        // Refuses a missing source and a copy onto itself, which would otherwise truncate the file
        // before reading it. When delete is true the source is removed after the copy and the
        // destination is passed to the media scanner, which makes this the move step.
        if (!sourceFile.exists()) {
            return false;
        }
        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return false;
        }

        try (FileChannel source = new FileInputStream(sourceFile).getChannel();
             FileChannel destination = new FileOutputStream(destFile).getChannel()) {
            if (source != null) {
                // Copies the source's full size starting at position 0 of the destination; the
                // try-with-resources block closes both channels again after the explicit closes,
                // which has no effect on already closed channels.
                destination.transferFrom(source, 0, source.size());
            }
            if (source != null) {
                source.close();
            }
            destination.close();

            if (delete) {
                sourceFile.delete();
                scanMediaFile(destFile);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the media scanner to index the given path; the completion callback does nothing, so
     * callers do not wait for the scan.
     */
    public void scanMediaFile(File file) {

        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Copies a vault folder tree into the app's folder on shared external storage, recursing into
     * subfolders and restoring files one by one. The vault copy itself is left for the caller to
     * delete.
     */
    public boolean restoreFolder(String folderPath) {
        // This drops the files dir, the current folder path and one separator, then removes every
        // prefix, leaving the path below the current folder. For example, files + "/" +
        // "1_4_3_2A/" + "1_4_3_2B" becomes "B". The same current folder length is used again
        // during recursion, so nested folders keep their parent segments.
        String relativePath = folderPath.substring(getFilesDir().getAbsolutePath().length() + getCurrentFolderPath().length() + 1).replace("1_4_3_2", "");


        // For example, with relativePath "Trips" the target is external storage root, then the app
        // name, then "Trips".
        String restoredFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + File.separator + relativePath;
        File newFolder = new File(restoredFolderPath);
        // mkdirs also makes the app's folder, which is missing while no file was restored before.
        newFolder.mkdirs();


        // Whether every file below was restored, so the caller keeps the vault folder otherwise.
        boolean restored = true;
        File folder = new File(folderPath);
        File[] list = folder.listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isDirectory()) {
                    restored &= restoreFolder(file.getAbsolutePath());
                    Log.e("RESTORE", StringUtils.newBuilder("Folder: ").append(file.getAbsolutePath()).toString());
                } else {
                    restored &= restoreFile(file.getAbsolutePath(), newFolder.getAbsolutePath() + File.separator + file.getName(), file.getName());
                    Log.e("RESTORE", StringUtils.newBuilder("File: ").append(file.getAbsolutePath()).toString());
                }
            }
        }
        return restored;
    }

    /**
     * Copies one vault file to finalFilePath, or to the app's folder on external storage when that
     * path is empty, then deletes the vault copy, scans the new file and shows a toast with its
     * location. Returns false when the source is missing or any step throws.
     */
    public boolean restoreFile(String filePath, String finalFilePath, String fileName) {
        File theFile = new File(filePath);
        if(theFile.exists()){
                try {

                    File finalFile = new File(finalFilePath);
                    // UnhideTask passes "" when no original location was saved for the file, and
                    // restoreFolder never does, since it always builds a full target path.
                    if (finalFilePath.length() == 0) {
                        String appFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name);
                        File appFolder = new File(appFolderPath);

                        if (!appFolder.exists()) {
                            appFolder.mkdir();
                        }

                        finalFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + File.separator + fileName);
                    }



                    try (FileChannel source = new FileInputStream(theFile).getChannel();
                         FileChannel destination = new FileOutputStream(finalFile).getChannel()) {
                        if (source != null) {
                            destination.transferFrom(source, 0, source.size());
                        }
                    }

                    // The vault copy is deleted only after the try-with-resources block has closed
                    // both channels, so the copy has been written completely.
                    theFile.delete();

                    scanMediaFile(finalFile);

                    final String restoredPath = finalFile.getAbsolutePath();

                    // Called from doInBackground, so the toast must be posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(self, getString(R.string.file_restored) + restoredPath, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return false;
    }

    /**
     * Moves a file into the folder given by currentFolderPath, or into the root of the files
     * directory when that path is empty, through copyFile with delete set; the result is true when
     * the copy succeeded.
     */
    public boolean moveFile(String fileName, String filePath, String currentFolderPath) {
        Log.e("MOVE", "FileName: " + fileName);
        Log.e("MOVE", "FilePath: " + filePath);
        Log.e("MOVE", "CurrentFolder: " + currentFolderPath);
        if (currentFolderPath.length() > 0) {
            File theFile = new File(filePath);
            File finalFile = new File(getFilesDir().getAbsolutePath() + File.separator + currentFolderPath + File.separator + fileName);
            return copyFile(theFile, finalFile, true);
        } else {
            File theFile = new File(filePath);
            File finalFile = new File(getFilesDir().getAbsolutePath() + File.separator + fileName);
            return copyFile(theFile, finalFile, true);
        }
    }

    public boolean moveFolder(String folderName, String folderPath, String currentFolderPath) {
        Log.e("MOVE", "FolderName: " + folderName);
        Log.e("MOVE", "FolderPath: " + folderPath);
        Log.e("MOVE", "CurrentFolder: " + currentFolderPath);
        boolean success;
        // Adds the prefix when the name lacks it, so "Trips" becomes "1_4_3_2Trips"; names of
        // nested folders read from disk already contain it and are left unchanged.
        if (!folderName.contains("1_4_3_2")) {
            folderName = StringUtils.concat("1_4_3_2", folderName);
        }

        File newFolder;

        if (currentFolderPath.length() > 0) {
            newFolder = new File(getFilesDir().getAbsolutePath() + File.separator + currentFolderPath + File.separator + folderName);
        } else {
            newFolder = new File(getFilesDir().getAbsolutePath() + File.separator + folderName);
        }
        // Child items are moved only if this folder was newly created. If the target already
        // exists, mkdir returns false, nothing inside is moved, and the caller keeps the source
        // folder; it keeps it too when a child fails to move.
        success = newFolder.mkdir();
        if (success) {
            File folder = new File(folderPath);
            File[] list = folder.listFiles();
            if (list != null) {
                for (File file : list) {
                    if (file.isDirectory()) {
                        // Children go into the folder just created, whose relative path is the
                        // current path plus this folder's prefixed name, and any child that fails
                        // makes the whole result false.
                        success &= moveFolder(file.getName(), file.getAbsolutePath(), StringUtils.join(StringUtils.newBuilder(currentFolderPath), File.separator, folderName));
                    } else {
                        success &= moveFile(file.getName(), file.getAbsolutePath(), StringUtils.join(StringUtils.newBuilder(currentFolderPath), File.separator, folderName));
                    }
                }
            }
        }

        return success;
    }

    /**
     * Deletes children depth-first and returns only whether the given file or folder itself was
     * deleted; a folder with an undeletable child stays, so the result is false.
     */
    public boolean deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Every ad path ends here: after it is dismissed, after it fails, or when no ad is ready. The
     * waiting user action then runs, once: the reward of a rewarded ad runs it before the ad closes.
     */
    public static void continueAction(VaultActivity activity) {

        if (activity.pendingAdAction) activity.performPendingAction();
    }

    /**
     * Every branch first clears pendingAdAction, so ad callbacks that arrive later do not repeat
     * the action, then starts loading a fresh ad of the configured type for the next use, then
     * performs the action. A key that matches no branch does nothing and leaves pendingAdAction
     * true.
     */
    public final void performPendingAction() {
        if (pendingAction.equals("addfile")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            if (hasPermissions) {
                Intent intent = new Intent(self, AddItemsActivity.class);
                intent.putExtra("INTENT_FOLDER_NAME", getCurrentFolderPath());
                startActivity(intent);

                if (optionsOpen) {
                    hideOptions(false);
                    optionsOpen = false;
                }
            } else {
                // When every permission may still show a rationale, a dialog asks first; otherwise
                // the system request runs with code 12345, and onRequestPermissionsResult opens
                // the add-files screen on success.
                if (ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.RECORD_AUDIO) && ActivityCompat.shouldShowRequestPermissionRationale(self, Manifest.permission.CAMERA)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(self);
                    alert.setTitle(self.getString(R.string.you_need_to_enable_permission));
                    alert.setPositiveButton(self.getString(R.string.ok), new PermissionDialogClickListener(this));
                    alert.create().show();
                } else {
                    ActivityCompat.requestPermissions(self, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 12345);

                }
            }
        } else if (pendingAction.equals("movehere")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            // MoveTask moves every entry in selectedFiles into the folder currently shown.
            new MoveTask().execute();
        } else if (pendingAction.equals("multipleselectmove")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            // Adds the flagged items to the existing selectedFiles map rather than a new one, then
            // lists the current folder in move mode with those items hidden.
            for (VaultItem item : VaultManager.getInstance().items) {
                if (item.selected) {
                    selectedFiles.put(item.path, item);
                }
            }
            multiSelectMode = true;
            loadFiles(getCurrentFolderPath(), multiSelectMode, selectedFiles);
        } else if (pendingAction.equals("multipleselectunbind")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            /**
             *  unhide btn
             */
            new UnhideTask().execute();
        } else if (pendingAction.equals("multipleselelctdelete")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            new DeleteTask().execute();
        } else if (pendingAction.equals("info")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            startActivity(new Intent(self, InfoActivity.class));

        } else if (pendingAction.equals("folder")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            // The icon is chosen from the value before the flip: folders-first switches to the
            // files-first order and shows the folder icon.
            if (foldersFirst) {
                folderFileToggle.setImageResource(R.drawable.img_first_folder);

            } else {
                folderFileToggle.setImageResource(R.drawable.img_first_file);

            }
            foldersFirst = !foldersFirst;
            loadFiles(getCurrentFolderPath(), multiSelectMode, null);
        } else if (pendingAction.equals("grid")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            if (gridMode) {
                gridListToggle.setImageResource(R.drawable.img_grid);
            } else {
                gridListToggle.setImageResource(R.drawable.img_list);
            }
            gridMode = !gridMode;
            loadFiles(getCurrentFolderPath(), multiSelectMode, null);
        } else if (pendingAction.equals("setting")) {
            pendingAdAction = false;

            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }

            startActivity(new Intent(self, SettingsActivity.class));

            // Settings is opened on top, and the vault goes back to the root only when it was
            // inside a folder.
            if (getCurrentFolderPath().length() != 0) {
                loadFiles("", multiSelectMode, null);
            }
        }
    }

    /**
     * Slides both holders down by smallHeight plus one fifth, undoing the opening move, makes them
     * invisible at the end, rotates the options button back to 0 degrees and fades out the holder
     * layout. With permanent set, the button is removed from the layout once its rotation ends.
     */
    public final void hideOptions(boolean permanent) {
        if (optionsReady) {
            optionsReady = false;

            createFolderHolder.animate().alpha(0.0f).translationYBy(smallHeight + (smallHeight / 5)).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    createFolderHolder.setVisibility(View.INVISIBLE);
                }
            });
            addItemsHolder.animate().alpha(0.0f).translationYBy(smallHeight + (smallHeight / 5)).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    addItemsHolder.setVisibility(View.INVISIBLE);
                }
            });
            // Set back before the 300 ms animations finish, so the options button accepts the next
            // tap while the menu is still closing.
            optionsReady = true;

            // Rotating by the negative of the current rotation lands on 0 whatever angle the
            // button reached.
            optionsButton.animate().rotationBy(-optionsButton.getRotation()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    holderLayout.setClickable(false);
                    holderLayout.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (permanent){
                        optionsButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
    //endregion

    public void loadInterstitialAd(){
        // Loads only when an ID is configured, the ad object exists and no ad is already loaded,
        // so repeated calls after each action do not request twice.
        if (!adConfig.getFacebookInterstitialId().equalsIgnoreCase("")) {
            if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public void loadRewardedAd() {
        // Skips the request while a load is in progress or an ad is ready; each new request uses a
        // freshly built AdRequest.
        if (!adConfig.getInterstitialId().equalsIgnoreCase("")) {
            if (rewardedAd != null && !rewardedAd.isLoading()) {
                if (!rewardedAd.isLoaded()) {
                    adRequest = new AdRequest.AdRequestBuilder().build();
                    rewardedAd.loadAd(adRequest);
                }
            }
        }

    }

    /**
     * Shows the ad when one is loaded, leaving the action to the dismiss callback; otherwise the
     * action runs at once, so a missing ID or an unloaded ad never blocks the user.
     */
    public void showInterstitialThenAction() {
        if (!adConfig.getFacebookInterstitialId().equalsIgnoreCase("")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                if (pendingAdAction)
                    continueAction(VaultActivity.this);
            }
        } else {
            if (pendingAdAction)
                continueAction(VaultActivity.this);
        }
    }

    /**
     * Same pattern for the rewarded ad: show when loaded and continue in onAdClosed, otherwise
     * continue immediately.
     */
    public void showRewardedThenAction() {
        if (!adConfig.getInterstitialId().equalsIgnoreCase("")) {
            if (rewardedAd != null && rewardedAd.isLoaded()) {
                rewardedAd.show();
            } else {
                if (pendingAdAction)
                    continueAction(VaultActivity.this);
            }
        } else {
            if (pendingAdAction)
                continueAction(VaultActivity.this);
        }
    }

    /**
     * Deletes every flagged item, files and whole folders alike, on a background thread, then
     * removes them from the shared list and leaves selection mode on the UI thread.
     */
    public class DeleteTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public Object doInBackground(Object[] voids) {

            // The background loop only reads the shared list; removal happens in onPostExecute on
            // the UI thread, after the work is done.
            for (int i = 0; i < VaultManager.getInstance().items.size(); i++) {
                if (VaultManager.getInstance().items.get(i).selected) {
                    File theFile = new File(VaultManager.getInstance().items.get(i).path);
                    deleteRecursively(theFile);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Counts flagged items rather than successful deletions, to pick the singular or
            // plural toast.
            int countDelete = 0;
            Iterator<VaultItem> itr = VaultManager.getInstance().items.iterator();
            while (itr.hasNext()) {
                VaultItem item = itr.next();
                if (item.selected) {
                    countDelete++;
                    itr.remove();
                }
            }
            multiSelectGroup.setVisibility(View.GONE);
            buttonsGroup.setVisibility(View.VISIBLE);
            adapter.exitSelectionMode();
            if (countDelete == 1) {
                Toast.makeText(self, getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(self, getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves every entry in selectedFiles into the folder shown when the task runs, then ends move
     * mode and reloads that folder so the moved items appear.
     */
    public class MoveTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public Object doInBackground(Object[] voids) {
            //move files

            String currentFolderPath = getCurrentFolderPath();

            Iterator<Map.Entry<String, VaultItem>> it = selectedFiles.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, VaultItem> pair = it.next();
                if (pair.getValue().type != 4) {
                    // Files are moved with their item name into the destination folder; a failed
                    // copy leaves the source in the vault.
                    moveFile(pair.getValue().name, pair.getValue().path, currentFolderPath);
                } else {
                    // The source folder is deleted only after a successful mkdir at the
                    // destination and a move of every child. On a name clash or a failed copy,
                    // the original stays where it is.
                    boolean success = moveFolder(pair.getValue().name, pair.getValue().path, currentFolderPath);
                    if (success) {
                        File theFile = new File(pair.getValue().path);
                        deleteRecursively(theFile);
                    }
                }
                // Each entry is removed after it is handled, so the map is empty when the loop
                // ends.
                it.remove();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }


            // Flagged items are dropped from the list before the reload, which rebuilds the list
            // from disk anyway.
            Iterator<VaultItem> itr = VaultManager.getInstance().items.iterator();
            while (itr.hasNext()) {
                VaultItem item = itr.next();
                if (item.selected) {
                    itr.remove();
                }
            }
            multiSelectGroup.setVisibility(View.GONE);
            buttonsGroup.setVisibility(View.VISIBLE);
            adapter.exitSelectionMode();
            selectedFiles = new HashMap<>();
            multiSelectMode = false;
            // A null map shows every entry, including the items just moved into this folder.
            loadFiles(getCurrentFolderPath(), multiSelectMode, null);
        }
    }

    /**
     * Restores every flagged item out of the vault: folders through restoreFolder, files through
     * restoreFile. Afterwards the flagged items leave the list and selection mode ends.
     */
    public class UnhideTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public Object doInBackground(Object[] voids) {

            for (int i = 0; i < VaultManager.getInstance().items.size(); i++) {
                if (VaultManager.getInstance().items.get(i).selected) {
                    if (VaultManager.getInstance().items.get(i).type == 4) {
                        // The folder is copied out before the vault copy is deleted recursively,
                        // which is kept when any file in it failed to copy.
                        if (restoreFolder(VaultManager.getInstance().items.get(i).path)) {
                            File theFile = new File(VaultManager.getInstance().items.get(i).path);
                            deleteRecursively(theFile);
                        }
                    } else {
                        // The saved destination is looked up in preferences under the file's vault
                        // path; the "" default makes restoreFile use the app's folder on external
                        // storage.
                        restoreFile(VaultManager.getInstance().items.get(i).path, getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(VaultManager.getInstance().items.get(i).path, ""), VaultManager.getInstance().items.get(i).name);
                    }
                }
            }


            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Flagged items leave the list whatever the restore results were; files that stayed in
            // the vault come back on the next loadFiles.
            Iterator<VaultItem> itr = VaultManager.getInstance().items.iterator();
            while (itr.hasNext()) {
                VaultItem item = itr.next();
                if (item.selected) {
                    itr.remove();
                }
            }
            multiSelectGroup.setVisibility(View.GONE);
            buttonsGroup.setVisibility(View.VISIBLE);
            adapter.exitSelectionMode();
        }
    }
}
