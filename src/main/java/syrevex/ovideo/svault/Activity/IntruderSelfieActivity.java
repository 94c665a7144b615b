/*
 * Lists the intruder photos saved in the app's private files directory and lets the user delete a
 * chosen set of them, with a checkbox that stores whether the feature is on. Files whose path
 * contains a fixed prefix are loaded into a RecyclerView, or an empty-state image and text are
 * shown instead. Selection state lives in the adapter's selectionMode and in each VaultItem's
 * selected flag. A long click swaps the checkbox for the delete button, and back or a -1 item
 * callback swaps them back. Deletion runs in an AsyncTask: the background step removes the files,
 * then the UI step counts and drops the selected items and reloads the list from disk. Each resume
 * reloads the list and registers a local broadcast receiver that closes the screen.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import syrevex.ovideo.svault.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.ItemClickListener;
import unnamed.LoadingDialog;
import unnamed.SelfieAdapter;
import unnamed.StringUtils;
import unnamed.VaultItem;

/**
 * Screen listing intruder photos stored in the files directory, with a toggle for the feature and
 * multi-select deletion driven by the adapter's selection mode.
 */
public class IntruderSelfieActivity extends Activity implements View.OnClickListener,ItemClickListener {

    /**
     * Self reference, passed to AdConfig and BannerAdView where a context is needed.
     */
    public IntruderSelfieActivity activity;
    /**
     * Backing list for the current screen; loadSelfies replaces it, and delete points it at
     * adapter.items so positions and selected flags match what the adapter shows.
     */
    public ArrayList<VaultItem> selfies;
    public SelfieAdapter adapter;
    /**
     * The checkbox and the delete button share one toolbar slot; every path here makes one visible
     * and hides the other.
     */
    public CheckBox enableCheckBox;
    public ImageView deleteButton;
    /**
     * Kept so a new toggle message cancels the one still on screen instead of queueing behind it.
     */
    public Toast toast;
    public LoadingDialog progressDialog;

    public AdPolicy adManager;
    public AdConfig adSettings;

    public LinearLayout topAdContainer, bottomAdContainer;
    /**
     * Set only in the ad type "0" branch, which is why onDestroy null-checks them.
     */
    public AdView topAdView, bottomAdView;
    @Override
    public void onBackPressed() {
        // Back leaves selection mode first and clears every selected flag so a later delete cannot
        // pick up stale choices; only when not selecting does it close the screen. While adapter
        // is null (no photos loaded yet) it always finishes.
        if (adapter!=null && adapter.selectionMode){
            adapter.selectionMode=false;
            for (VaultItem item:adapter.items){
                item.selected=false;
            }
            adapter.notifyDataSetChanged();
            deleteButton.setVisibility(View.GONE);
            enableCheckBox.setVisibility(View.VISIBLE);
        }
        else finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        AudienceNetworkAds.initialize(this);
        activity = this;

        adManager = new AdPolicy(this);
        adSettings = new AdConfig(activity);

        topAdContainer = findViewById(R.id.topad_selfie);
        bottomAdContainer = findViewById(R.id.bottomad_selfie);

        // Ad type "0" puts two AdView banners in the top and bottom containers, "1" puts two
        // BannerAdView banners; an empty id or any other type leaves both containers empty.
        if (adManager.shouldShowAds())
        {
            if (adSettings.getAdType().equalsIgnoreCase("0"))
            {
                if (!adSettings.getFacebookBannerId().equalsIgnoreCase(""))
                {
                    topAdView = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    topAdContainer.addView(topAdView);
                    topAdView.loadAd();

                    bottomAdView = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    bottomAdContainer.addView(bottomAdView);
                    bottomAdView.loadAd();
                }
            }
            else if (adSettings.getAdType().equalsIgnoreCase("1"))
            {
                if (!adSettings.getBannerId().equalsIgnoreCase(""))
                {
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


        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        ((TextView)findViewById(R.id.txtTittle)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtIntruderSelfie)).setTypeface(typeface);
        enableCheckBox = findViewById(R.id.cbxEnableIntruderSelfie);
        enableCheckBox.setOnClickListener(this);
        deleteButton = findViewById(R.id.imgDelete);
        deleteButton.setOnClickListener(this);
        // Defaults to enabled when the preference has never been written.
        enableCheckBox.setChecked(getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true));

        findViewById(R.id.imgBack).setOnClickListener(this);

        // Shown while files are deleted; not cancelable, so the list cannot be touched until the
        // task finishes.
        progressDialog = new LoadingDialog(this);
        progressDialog.messageView.setText("Please wait...");
        progressDialog.messageView.setVisibility(View.VISIBLE);
        progressDialog.setCancelable(false);

        // A View keeps a single click listener, so this one takes the place of the earlier one;
        // both routes end in onBackPressed, so selection mode is still left before closing.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver closes this screen when a local broadcast with this action arrives; it is
        // unregistered only in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
        // Reloading on every resume picks up photos added or removed while the screen was in the
        // background.
        loadSelfies();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    public void loadSelfies() {
        // The list is rebuilt from disk, so the toolbar goes back to showing the toggle.
        deleteButton.setVisibility(View.GONE);
        enableCheckBox.setVisibility(View.VISIBLE);
        selfies = new ArrayList<>();
        File filesDir = new File(getFilesDir().getAbsolutePath());
        File[] list = filesDir.listFiles();
        if (list != null) {
            // Intruder photos are kept in the files dir under a fixed file-name prefix
            for (File file:list){
                // Matching uses the full path, and the prefix is cut from the shown name, e.g.
                // "0_0_0_0intruder_5.jpg" becomes "intruder_5.jpg", used as both of the first two
                // arguments.
                if (file.getAbsolutePath().contains("0_0_0_0intruder_")){
                    selfies.add(new VaultItem(file.getName().replace("0_0_0_0", ""),
                            file.getName().replace("0_0_0_0", ""),
                            file.getAbsolutePath(),0));
                }
            }
        }
        // With at least one photo, the empty-state views are hidden; a new adapter is created on
        // every load, which also ends any selection mode.
        if (selfies.size() > 0) {
            findViewById(R.id.imgIntruderSelfie).setVisibility(View.GONE);
            findViewById(R.id.txtIntruderSelfie).setVisibility(View.GONE);
            RecyclerView mRvSelfie = findViewById(R.id.recyclerIntruderSelfie);
            mRvSelfie.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRvSelfie.setLayoutManager(mLayoutManager);
            // Stored in the field so onBackPressed and the delete action can reach the adapter's
            // items and selectionMode.
            mRvSelfie.setAdapter(adapter=new SelfieAdapter(this, selfies,this));
        } else {
            findViewById(R.id.imgIntruderSelfie).setVisibility(View.VISIBLE);
            findViewById(R.id.txtIntruderSelfie).setVisibility(View.VISIBLE);
            findViewById(R.id.recyclerIntruderSelfie).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbxEnableIntruderSelfie:
                // Read after the click has already flipped the checkbox, so the saved value and
                // the toast both match the new state.
                getSharedPreferences(getPackageName(), MODE_PRIVATE)
                        .edit().putBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", enableCheckBox.isChecked())
                        .apply();
                if (toast != null) toast.cancel();
                toast = Toast.makeText(this, enableCheckBox.isChecked() ? getString(R.string.intruder_selfie_enabled)
                        : getString(R.string.intruder_selfie_disabled), Toast.LENGTH_SHORT);
                toast.show();
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            // The delete button becomes visible only through onItemLongClick, so the adapter
            // exists here; its items carry the selected flags the task reads.
            case R.id.imgDelete:
                selfies = new ArrayList<>();
                selfies=adapter.items;
                new DeleteSelfiesTask().execute();
                break;
        }

    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "IntruderSelfieActivity Finished");
            finish();
        }
    };

    @Override
    public void onItemClick(int viewId, int position) {
        // View id -1 means selection ended in the adapter, so the toolbar goes back to showing the
        // toggle.
        if (viewId==-1){
            deleteButton.setVisibility(View.GONE);
            enableCheckBox.setVisibility(View.VISIBLE);
        }
        else {
            // A normal tap opens the preview for that position, passing path, name and a flag that
            // it came from this screen.
            Intent photoPreviewIntent=new Intent(this, PhotoPreviewActivity.class);
            photoPreviewIntent.putExtra("INTENT_FILE_PATH",selfies.get(position).path);
            photoPreviewIntent.putExtra("INTENT_FILE_NAME",selfies.get(position).name);
            photoPreviewIntent.putExtra("INTENT_OPEN_FROM_INTRUDER_ACTIVITY",true);
            startActivity(photoPreviewIntent);
        }
    }

    @Override
    public void onItemLongClick(int viewId, int position) {
        // A long click starts selection, so the delete action replaces the toggle.
        deleteButton.setVisibility(View.VISIBLE);
        enableCheckBox.setVisibility(View.GONE);
    }

    public class DeleteSelfiesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog!=null)progressDialog.show();
        }
        @Override
        public Void doInBackground(Void... params) {
            // Runs off the main thread; the boolean result of delete is ignored, so a file that
            // could not be removed shows up again on the reload.
            for (int i=0;i<selfies.size();i++){
                if (selfies.get(i).selected) {
                    File file = new File(selfies.get(i).path);
                    file.delete();
                }
            }
            return null;
        }
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog!=null)progressDialog.dismiss();
            // Removing through the iterator avoids a ConcurrentModificationException; the count
            // picks the message, e.g. 1 gives file_deleted, while 0 or 3 give files_deleted.
            int numberOfSelectedItems=0;
            Iterator<VaultItem> iterator=selfies.iterator();
            while (iterator.hasNext()){
                VaultItem item=iterator.next();
                if (item.selected){
                    numberOfSelectedItems++;
                    iterator.remove();
                }
            }
            Toast.makeText(IntruderSelfieActivity.this, numberOfSelectedItems==1 ? getString(R.string.file_deleted) :
                    getString(R.string.files_deleted),Toast.LENGTH_SHORT).show();
            // Reloading rebuilds the list and adapter from what is actually left on disk and
            // resets the toolbar.
            loadSelfies();
        }
    }

}
