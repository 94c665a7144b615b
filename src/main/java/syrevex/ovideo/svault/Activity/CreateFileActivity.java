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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import syrevex.ovideo.svault.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.AudienceNetworkAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.StringUtils;

public class CreateFileActivity extends Activity implements View.OnClickListener {
    public CreateFileActivity activity;

    public EditText titleEditText, bodyEditText;
    public String folderName;

    public AdPolicy adPolicy;
    public AdConfig adConfig;

    public com.facebook.ads.AdView topBannerAd, bottomBannerAd;
    public LinearLayout topBannerContainer, bottomBannerContainer;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.imgSave) {
            // Both title and body must be non-empty. The title becomes the file name as typed, so
            // a "/" in it points to a subfolder that may not exist, and the write then fails in
            // the catch below.
            if (titleEditText.getText().toString().length() > 0 && bodyEditText.getText().toString().length() > 0) {
                File saveFile;
                // With no folder given, the file goes straight into the files dir.
                if (folderName != null) {
                    saveFile = new File(getFilesDir().getAbsolutePath() + File.separator + folderName + File.separator + titleEditText.getText().toString() + ".txt");
                } else {
                    saveFile = new File(getFilesDir().getAbsolutePath() + File.separator + titleEditText.getText().toString() + ".txt");
                }

                try {
                    // FileWriter replaces any file with the same title; there is no check or
                    // prompt first, so editing and saving under the same title overwrites it.
                    FileWriter out = new FileWriter(saveFile);
                    out.append(bodyEditText.getText().toString());
                    out.flush();
                    out.close();
                    Toast.makeText(this, getString(R.string.txt_file_created), Toast.LENGTH_SHORT).show();
                    // Closes the screen only after a write that did not fail; on IOException the
                    // user stays here and is told the file was not saved.
                    super.onBackPressed();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.file_not_saved), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.enter_valid_tittle_and_body), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_file);
        activity = this;
        // Audience Network is initialised here before any of its banners are built below.
        AudienceNetworkAds.initialize(this);
        adPolicy = new AdPolicy(activity);
        adConfig = new AdConfig(activity);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

        TextView title = findViewById(R.id.txtTittle);
        title.setTypeface(typeface);


        titleEditText = findViewById(R.id.etxFileTittle);
        titleEditText.setTypeface(typeface);


        bodyEditText = findViewById(R.id.etxFileBody);
        bodyEditText.setTypeface(typeface);


        // When INTENT_FILE_PATH is given, the screen edits an existing file. readLine drops line
        // endings and each line gets '\n', so the text always ends with a newline, and a read
        // error shows only the lines read so far.
        String filePath = getIntent().getStringExtra("INTENT_FILE_PATH");
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                reader.close();
            } catch (IOException e) {
                // Show whatever could be read
            }
            bodyEditText.setText(text.toString());
        }

        String fileName = getIntent().getStringExtra("INTENT_FILE_NAME");
        if (fileName != null && fileName.length() > 0) {
            // Every ".txt" in the name is removed, not only a trailing one; saving adds ".txt"
            // back.
            titleEditText.setText(fileName.replace(".txt", ""));
        }

        // Read after the existing file is loaded; it decides where the next save is written.
        folderName = getIntent().getStringExtra("INTENT_FOLDER_NAME");

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgSave).setOnClickListener(this);

        topBannerContainer = findViewById(R.id.topad_createfile);
        bottomBannerContainer = findViewById(R.id.bottomad_createfile);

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
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    // Broadcast Receiver to finish activity
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "CreateFileActivity Finished");
            finish();
        }
    };

}
