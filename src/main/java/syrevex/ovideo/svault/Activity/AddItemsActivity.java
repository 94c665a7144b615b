package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import syrevex.ovideo.svault.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdRequest;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.DialogResultListener;
import unnamed.RewardItem;
import unnamed.RewardedAdListener;
import unnamed.RewardedAdManager;
import unnamed.StringUtils;

public class AddItemsActivity extends Activity implements DialogResultListener,View.OnClickListener {
    public AddItemsActivity activity;

    private final static String TAG = "AddItemsActivity";

    /**
     * Folder Name from intent
     */
    public String folderName;

    /**
     * File Name
     */
    public String fileName = null;

    /**
     * File Path
     */
    public String filePath = null;

    public Button galleryPictureButton, galleryVideoButton, cameraPictureButton, cameraVideoButton, galleryAudioButton, recordAudioButton, galleryFileButton, createFileButton;

    public AdConfig adConfig;
    public AdPolicy adPolicy;

    public LinearLayout topBannerContainer, bottomBannerContainer;
    public com.facebook.ads.AdView topBannerAd, bottomBannerAd;
    public InterstitialAd interstitialAd;

    public RewardedAdManager rewardedAdManager;
    public AdRequest adRequest;

    public String pendingAction = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // filePath is set only by startCameraCapture, so only a camera capture moves a file here.
        // It is never reset, so a later result from another screen retries the same path; once the
        // first move has deleted the source, exists() fails and nothing is copied.
        if (filePath != null) {
            File sourceFile = new File(filePath);
            // The capture went to the external cache dir; its destination is the folder under the
            // files dir, keeping the same name, e.g. data_1700000000000.jpeg.
            File destinationFile = new File(getFilesDir() + File.separator + folderName + File.separator + fileName);

            // Skips a capture the camera never wrote, such as a cancelled shot, and a copy onto
            // itself, which would open the output stream first and truncate the source to zero
            // bytes.
            if (sourceFile.exists() && !sourceFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
                // Copy Content
                try (FileChannel source = new FileInputStream(sourceFile).getChannel();
                     FileChannel destination = new FileOutputStream(destinationFile).getChannel()) {
                    if (source != null) {
                        // A single transferFrom from position 0 with the full source size; the
                        // return value is not checked against the size before the source is
                        // deleted.
                        destination.transferFrom(source, 0, source.size());
                    }

                    // Close Stream
                    if (source != null) {
                        source.close();
                    }
                    // Both channels are closed before the delete. If the copy throws, nothing
                    // below runs in this block, so the source is kept; the channels are closed
                    // on the way out and the user is told.
                    destination.close();

                    // Delete Old File
                    sourceFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.file_not_saved), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The refresh broadcast is sent on every result, even when nothing was copied, so
        // listeners reload their list after any return to this screen.
        LocalBroadcastManager.getInstance(AddItemsActivity.this).sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT_REFRESH_ADAPTER"));
    }
    @Override
    public void onClick(View v) {
        // Every button follows the same order: remember the action, arm proceedAfterAd, then try
        // to show an ad. openPendingAction runs either straight away or from an ad callback. An ad
        // type other than "0" or "1" ends in neither, so the tap does nothing.
        switch (v.getId()) {
            case R.id.btnGalleryPicture:
                pendingAction = "gallerypic";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
            case R.id.btnGalleryVideo:
                pendingAction = "galleryvideo";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
            case R.id.btnCameraPicture:
                pendingAction = "camerapic";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
            case R.id.btnCameraVideo:
                pendingAction = "cameravideo";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
            case R.id.btnGalleryAudio:
                pendingAction = "galleryaudio";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
            case R.id.btnRecordAudio:
                pendingAction = "recordaudio";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
            case R.id.btnGalleryFile:
                pendingAction = "galleryfile";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
            case R.id.btnCreateFile:
                pendingAction = "createfile";
                proceedAfterAd = true;
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    showInterstitialOrProceed();
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    showRewardedOrProceed();
                }
                break;
        }
    }
    /**
     * Used by the ad dismiss and close callbacks. Like the two failure callbacks, it runs the
     * action only while proceedAfterAd is set, so an action that already ran (the reward of a
     * rewarded ad runs it before the ad closes) does not run again.
     */
    public static void continueAction(AddItemsActivity act) {
        if (act.proceedAfterAd) act.openPendingAction();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDialogResult(int buttonId, String text) {
        // Only the dialog's OK button creates a folder, and only when the name is non-empty.
        if (buttonId == R.id.btnDialogFacedownOK) {
            if (text.length() > 0) {
                // The fixed "1_4_3_2" prefix goes straight in front of the typed name, so other
                // code must strip or match it to show the name. The folder is created inside the
                // current folder.
                File newFolder = new File(getFilesDir().getAbsolutePath() + File.separator + folderName + File.separator + "1_4_3_2" + text);
                if (!newFolder.exists()) {
                    newFolder.mkdir();
                    Log.e(TAG, "Folder Created " + newFolder.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_items);

        // Get Intent Value
        Intent incomingIntent = getIntent();
        // May be null when the extra is missing; path joins below would then contain the text
        // "null" as a folder name.
        folderName = incomingIntent.getStringExtra("INTENT_FOLDER_NAME");
        Log.e(TAG, "FolderName: " + folderName);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setTypeface(typeface);


        TextView txtGalleryPicture = findViewById(R.id.txtGalleryPicture);
        txtGalleryPicture.setTypeface(typeface);


        TextView txtGalleryVideo = findViewById(R.id.txtGalleryVideo);
        txtGalleryVideo.setTypeface(typeface);


        TextView txtCameraPicture = findViewById(R.id.txtCameraPicture);
        txtCameraPicture.setTypeface(typeface);

        TextView txtCameraVideo = findViewById(R.id.txtCameraVideo);
        txtCameraVideo.setTypeface(typeface);

        TextView txtGalleryAudio = findViewById(R.id.txtGalleryAudio);
        txtGalleryAudio.setTypeface(typeface);


        TextView txtRecordAudio = findViewById(R.id.txtRecordAudio);
        txtRecordAudio.setTypeface(typeface);

        TextView txtCreateFile = findViewById(R.id.txtCreateFile);
        txtCreateFile.setTypeface(typeface);


        TextView txtGalleryFile = findViewById(R.id.txtGalleryFile);
        txtGalleryFile.setTypeface(typeface);


            activity = this;
            adPolicy = new AdPolicy(activity);
            adConfig = new AdConfig(activity);

            topBannerContainer = findViewById(R.id.topad_additem);
            bottomBannerContainer = findViewById(R.id.bottomad_additem);

            // Banners: the "0" type places Audience Network banners and the "1" type places
            // BannerAdView banners. Each is placed only if its own id is non-empty, and one id is
            // shared by both the top and bottom slot.
            if (adPolicy.shouldShowAds()) {
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    if (!adConfig.getFacebookBannerId().equalsIgnoreCase("")) {
                        topBannerAd = new com.facebook.ads.AdView(this, adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        topBannerContainer.addView(topBannerAd);
                        topBannerAd.loadAd();

                        bottomBannerAd = new com.facebook.ads.AdView(this, adConfig.getFacebookBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        bottomBannerContainer.addView(bottomBannerAd);
                        bottomBannerAd.loadAd();
                    }
                } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                    if (!adConfig.getBannerId().equalsIgnoreCase("")) {
                        BannerAdView bannerView = new BannerAdView(activity);
                        bannerView.setAdSize(AdSizes.BANNER);
                        StringUtils.loadBanner(adConfig, bannerView);
                        topBannerContainer.addView(bannerView);

                        BannerAdView bannerView2 = new BannerAdView(activity);
                        bannerView2.setAdSize(AdSizes.BANNER);
                        StringUtils.loadBanner(adConfig, bannerView2);
                        bottomBannerContainer.addView(bannerView2);
                    }
                }
            }

            if (adPolicy.shouldShowAds()) {
                if (adConfig.getAdType().equalsIgnoreCase("0")) {
                    if (!adConfig.getFacebookInterstitialId().equalsIgnoreCase("")) {

                        interstitialAd = new InterstitialAd(this, adConfig.getFacebookInterstitialId());
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // When a shown interstitial is closed, the chosen action runs.
                                continueAction(AddItemsActivity.this);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // A load failure at start-up runs this too; proceedAfterAd is
                                // still false at that point, so only a failure after a tap runs
                                // the action.
                                if (proceedAfterAd) {
                                    openPendingAction();
                                }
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
                        rewardedAdManager = new RewardedAdManager(this);
                        rewardedAdManager.setAdUnitId(adConfig.getInterstitialId());
                        rewardedAdManager.setAdListener(new RewardedAdListener() {
                            @Override
                            public void onAdFailedToLoad(RewardItem item) {
                                // A failed load runs the waiting action, as onError does for the
                                // interstitial; proceedAfterAd is false unless a tap is waiting.
                                if (proceedAfterAd) {
                                    openPendingAction();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                continueAction(AddItemsActivity.this);
                            }

                            @Override
                            public void onAdLoaded() {

                            }
                        });
                        loadRewardedAd();
                    }
                }
            }


        galleryPictureButton = findViewById(R.id.btnGalleryPicture);
        galleryPictureButton.setTypeface(typeface);
        galleryPictureButton.setOnClickListener(this);

        galleryVideoButton = findViewById(R.id.btnGalleryVideo);
        galleryVideoButton.setTypeface(typeface);
        galleryVideoButton.setOnClickListener(this);

        cameraPictureButton = findViewById(R.id.btnCameraPicture);
        cameraPictureButton.setTypeface(typeface);
        cameraPictureButton.setOnClickListener(this);

        cameraVideoButton = findViewById(R.id.btnCameraVideo);
        cameraVideoButton.setTypeface(typeface);
        cameraVideoButton.setOnClickListener(this);

        galleryAudioButton = findViewById(R.id.btnGalleryAudio);
        galleryAudioButton.setTypeface(typeface);
        galleryAudioButton.setOnClickListener(this);

        recordAudioButton = findViewById(R.id.btnRecordAudio);
        recordAudioButton.setTypeface(typeface);
        recordAudioButton.setOnClickListener(this);

        galleryFileButton = findViewById(R.id.btnGalleryFile);
        galleryFileButton.setTypeface(typeface);
        galleryFileButton.setOnClickListener(this);

        createFileButton = findViewById(R.id.btnCreateFile);
        createFileButton.setTypeface(typeface);
        createFileButton.setOnClickListener(this);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void loadInterstitialAd() {
        // Avoids reloading an ad that is already loaded; this is called again after each action,
        // so the next tap can show a fresh ad.
        if (!adConfig.getFacebookInterstitialId().equalsIgnoreCase("") && interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public void loadRewardedAd() {
        // Also skips while a load is in flight, so repeat calls do not start a second request.
        if (!adConfig.getInterstitialId().equalsIgnoreCase("") && rewardedAdManager != null && !rewardedAdManager.isLoading() && !rewardedAdManager.isLoaded()) {
            adRequest = new AdRequest.AdRequestBuilder().build();
            rewardedAdManager.loadAd(adRequest);
        }
    }

    public boolean proceedAfterAd = false;

    /**
     * With no id or no loaded ad, the action runs at once; the ad never blocks the user.
     */
    public void showInterstitialOrProceed() {
        if (!adConfig.getFacebookInterstitialId().equalsIgnoreCase("")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                if (proceedAfterAd) {
                    openPendingAction();
                }
            }
        } else {
            if (proceedAfterAd) {
                openPendingAction();
            }
        }
    }

    public void showRewardedOrProceed() {
        if (!adConfig.getInterstitialId().equalsIgnoreCase("")) {
            if (rewardedAdManager != null && rewardedAdManager.isLoaded()) {
                rewardedAdManager.show();
            } else {
                if (proceedAfterAd) {
                    openPendingAction();
                }
            }
        } else {
            if (proceedAfterAd) {
                openPendingAction();
            }
        }
    }

    /**
     * Runs the action chosen by the last button press and preloads the next ad
     */
    public final void openPendingAction() {
        Intent intent = null;
        if (pendingAction.equals("gallerypic")) {
            // Cleared before the navigation, so a late ad callback that checks this flag cannot
            // run the action again.
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            intent = new Intent(AddItemsActivity.this, GalleryActivity.class);
            intent.putExtra("GALLERY_TYPE", 0);
        } else if (pendingAction.equals("galleryvideo")) {
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            intent = new Intent(AddItemsActivity.this, GalleryActivity.class);
            intent.putExtra("GALLERY_TYPE", 1);
        } else if (pendingAction.equals("camerapic")) {
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            // Camera captures return early: they start their own intent and do not get the
            // INTENT_FOLDER_NAME extra.
            startCameraCapture(0);
            return;
        } else if (pendingAction.equals("cameravideo")) {
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            startCameraCapture(1);
            return;
        } else if (pendingAction.equals("galleryaudio")) {
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            intent = new Intent(AddItemsActivity.this, GalleryActivity.class);
            intent.putExtra("GALLERY_TYPE", 2);
        } else if (pendingAction.equals("recordaudio")) {
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            intent = new Intent(AddItemsActivity.this, RecordAudioActivity.class);
            intent.putExtra("INTENT_RECORD_AUDIO_OPEN_FROM_GALLERY", true);
        } else if (pendingAction.equals("galleryfile")) {
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            intent = new Intent(AddItemsActivity.this, GalleryActivity.class);
            intent.putExtra("GALLERY_TYPE", 3);
        } else if (pendingAction.equals("createfile")) {
            proceedAfterAd = false;
            if (adConfig.getAdType().equalsIgnoreCase("0")) {
                loadInterstitialAd();
            } else if (adConfig.getAdType().equalsIgnoreCase("1")) {
                loadRewardedAd();
            }
            intent = new Intent(this, CreateFileActivity.class);
        } else {
            // An empty or unknown pendingAction does nothing. The intent is non-null from here on.
            return;
        }

        intent.putExtra("INTENT_FOLDER_NAME", folderName);
        // Every screen opened here uses 98765, which onActivityResult does not tell apart.
        startActivityForResult(intent, 98765);
    }


    /**
     * Starts the camera to capture an image (0) or a video (otherwise)
     */
    public final void startCameraCapture(int captureMode) {
        // Check Device have Camera or not
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            File captureFile = null;
            Intent cameraIntent = null;
            if (captureMode == 0) {
                // Create new Image File
                try {
                    // The name is built from the current milliseconds, so two captures in the same
                    // millisecond would get the same name.
                    fileName = "data_" + Calendar.getInstance().getTimeInMillis() + ".jpeg";
                    captureFile = new File(getExternalCacheDir().getAbsolutePath() + File.separator + fileName);
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                // Create new Video File
                fileName = "data_" + Calendar.getInstance().getTimeInMillis() + ".mp4";
                captureFile = new File(getExternalCacheDir().getAbsolutePath() + File.separator + fileName);
                cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            }
            // Stored for onActivityResult, which moves the file once the camera returns.
            filePath = captureFile.getAbsolutePath();
            Uri captureUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                captureUri = FileProvider.getUriForFile(AddItemsActivity.this, getString(R.string.app_id_string), captureFile);
            else
                captureUri = Uri.fromFile(captureFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);//so the image saves in the file we created
            startActivityForResult(cameraIntent, 98765);
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topBannerAd != null) topBannerAd.destroy();
        if (bottomBannerAd != null) bottomBannerAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        // Unregistered here, but registered on every onResume; each register then stays in place
        // until this runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any sender of LOCAL_BROADCAST_MANAGER_INTENT closes this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    // Broadcast Receiver to finish activity
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "AddItemsActivity Finished");
            finish();
        }
    };

}
