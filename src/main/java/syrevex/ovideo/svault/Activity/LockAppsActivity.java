/*
 * Loads every installed app that has a launch intent, except this app, on a background task and
 * shows the result through LockAppsAdapter; text typed in the search box is passed to the
 * adapter's filter. An intent extra sets lock mode, which shows the settings button and is handed
 * to the adapter. In lock mode the task also checks usage-stats access through AppOpsManager once
 * loading ends. If access is missing, it shows a dialog whose answer comes back through
 * onDialogResult, which can open the system usage-access settings. Banner ads are chosen from
 * AdConfig in onCreate, and a local broadcast receiver registered on resume closes the screen.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.AppItem;
import unnamed.BannerAdView;
import unnamed.DialogResultListener;
import unnamed.LoadingDialog;
import unnamed.LockAppsAdapter;
import unnamed.StringUtils;
import unnamed.UsageAccessDialog;

public class LockAppsActivity extends Activity implements DialogResultListener {

    public EditText searchEditText;
    public RecyclerView recyclerView;
    /**
     * Null until LoadAppsTask returns a non-null list, which is why the text watcher and
     * post-execute guard it.
     */
    public LockAppsAdapter adapter;
    public LoadingDialog progressDialog;
    /**
     * From the intent, defaulting to true when the extra is absent; it decides the settings
     * button, the adapter mode and the usage-access check.
     */
    public boolean lockMode;
    public LockAppsActivity activity;

    public AdPolicy adManager;
    public AdConfig adSettings;

    public LinearLayout topAdContainer, bottomAdContainer;
    public AdView topAdView, bottomAdView;

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered only in onDestroy; a broadcast with this
        // action closes the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topAdView != null) topAdView.destroy();
        if (bottomAdView != null) bottomAdView.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_apps);
        AudienceNetworkAds.initialize(this);
        activity = this;

        adManager = new AdPolicy(this);
        adSettings = new AdConfig(activity);

        topAdContainer = findViewById(R.id.topad_lockapps);
        bottomAdContainer = findViewById(R.id.bottomad_lockapps);

        // Type "0" uses two AdView banners with the Audience Network id, "1" uses two BannerAdView
        // banners loaded through StringUtils.loadBanner; an empty id or other type shows none.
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
        lockMode = getIntent().getBooleanExtra("INTENT_OPEN_LOCK_APPS", true);
        recyclerView = findViewById(R.id.recyclerLockApps);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        progressDialog = new LoadingDialog(this);
        // Not cancelable, so the list cannot be used before the apps are loaded.
        progressDialog.setMessage(getString(R.string.loading_apps));
        progressDialog.setCancelable(false);

        searchEditText = findViewById(R.id.etxSearch);
        searchEditText.setTypeface(typeface);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit; text typed before the adapter exists is not
                // applied until the next change.
                if (adapter != null) adapter.getFilter().filter(s.toString());
            }
        });
        findViewById(R.id.imgSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LockAppsActivity.this,SettingsActivity.class);
                // Tells SettingsActivity it was opened from this screen.
                intent.putExtra("INTENT_OPEN_SETTINGS_FROM_LOCK_APPS " ,true);
                startActivity(intent);
            }
        });
        if(!lockMode) findViewById(R.id.imgSettings).setVisibility(View.GONE);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts loading; the dialog is shown in onPreExecute and dismissed in onPostExecute.
        new LoadAppsTask().execute();
    }

    /**
     * Keeps only packages with a launch intent and skips this app's own package; label and icon
     * are loaded here, on the task's background thread. An exception for one package is caught
     * inside the loop, so that app is left out and the rest still load.
     */
    public ArrayList<AppItem> loadInstalledApps(List<ApplicationInfo> installedApps) {
        PackageManager packageManager=getPackageManager();
        ArrayList<AppItem> appList = new ArrayList<>();
        for (ApplicationInfo app : installedApps) {
            try {
                if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                    if (!app.packageName.equals(getPackageName()))
                        appList.add(new AppItem(app.loadLabel(getPackageManager()).toString(),
                                app.packageName, app.loadIcon(getPackageManager())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appList;
    }

    @Override
    public void onDialogResult(int id, String result) {
        // Only the OK button opens the usage-access settings and shows a hint toast naming the
        // app; any other id is logged.
        if (id==R.id.btnOk){
            // The usage-access settings screen is opened only on Lollipop or newer; on older
            // versions only the log line runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
                Toast.makeText(this, getString(R.string.usage_access_permission, getString(R.string.app_name)),
                        Toast.LENGTH_LONG).show();
            }
            Log.e("PERMISSION","ACTION_USAGE_ACCESS_SETTINGS NOT ALLOWED");
        }
        else Log.e("PERMISSION","ACTION_USAGE_ACCESS_SETTINGS ALLOWED");
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "LockAppsActivity Finished");
            finish();
        }
    };

    public class LoadAppsTask extends AsyncTask<Object,Object,Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object... params) {
            // Stays null if listing the installed apps throws, and then no adapter is set but the
            // dialog is still dismissed.
            ArrayList<AppItem> appList = null;
            try {
                appList = loadInstalledApps(getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return appList;
        }

        @Override
        public void onPostExecute(Object result) {
            ArrayList<AppItem> appList= (ArrayList<AppItem>) result;
            super.onPostExecute(appList);
            if (appList != null) {
                adapter = new LockAppsAdapter(appList, LockAppsActivity.this, lockMode);
                recyclerView.setAdapter(adapter);
            }
            progressDialog.dismiss();
            // The access check runs only in lock mode and only after the list is shown.
            if(lockMode) {
                // Ask for usage access if it has not been granted yet
                boolean allowed=true;
                // Below Lollipop, allowed stays true, so no dialog is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AppOpsManager appOpsManager = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    }
                    // Counts as allowed when no AppOpsManager could be obtained.
                    int mode = AppOpsManager.MODE_ALLOWED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (appOpsManager != null) {
                            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                    android.os.Process.myUid(), getPackageName());
                        }
                    }
                    // MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS permission, which counts
                    // only from Marshmallow on, so on Lollipop a default mode means not allowed.
                    if (mode==AppOpsManager.MODE_DEFAULT){
                        allowed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                                == PackageManager.PERMISSION_GRANTED;
                    }
                    else {
                        // Any mode other than allowed or default, such as ignored or errored,
                        // counts as not allowed.
                        allowed=mode==AppOpsManager.MODE_ALLOWED;
                    }
                }
                if (!allowed) {
                    // This activity is passed as the listener, so the user's choice returns to
                    // onDialogResult.
                    new UsageAccessDialog(LockAppsActivity.this, LockAppsActivity.this).show();
                }
            }
        }
    }
}
