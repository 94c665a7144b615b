/*
 * Lists other apps to promote in a three-column staggered grid, and opens an app's link when its
 * tile is tapped. onCreate sets up the window, the ad banners and click handling, then starts
 * AppListLoader. The loader parses a JSON list saved in AdConfig's preferences into apps off the
 * main thread, then calls setupRecyclerView on the main thread to bind the grid. Pressing back
 * shows a share dialog, and its no button replaces it with a second dialog; the dialog field holds
 * whichever one is current. Facebook banner views are kept in fields so onDestroy can release
 * them.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import syrevex.ovideo.svault.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.AppInfo;
import unnamed.AppsAdapter;
import unnamed.BannerAdView;
import unnamed.MoreDialogNoListener;
import unnamed.MoreDialogYesListener;
import unnamed.RecyclerItemClickListener;
import unnamed.StringUtils;

public class MoreApp extends Activity {
    /**
     * Shared by three parts: the loader fills it, the adapter displays it, and the click listener
     * indexes it by grid position. It starts empty on each new instance.
     */
    public ArrayList<AppInfo> apps = new ArrayList<>();
    public RecyclerView recyclerView;
    public String selectedLink;
    public MoreApp self;
    public AdConfig prefHelper;
    public AdPolicy adChecker;
    public AdView topAdView;
    public AdView bottomAdView;
    public LinearLayout topAdContainer;
    public LinearLayout bottomAdContainer;
    /**
     * Holds the dialog now on screen, so the first dialog's no button can dismiss it before the
     * second one replaces it.
     */
    public AlertDialog dialog;

    @Override
    public void onBackPressed() {
        // There is no call to super, so back doesn't finish the activity here; it shows the share
        // dialog instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View alertLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sharedialog, null);
        ImageView nobtn = alertLayout.findViewById(R.id.no);
        alertLayout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text links to this app's own Play Store page, built from the running
                // package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my great app.\nat: http://play.google.com/store/apps/details?id=" + MoreApp.this.getPackageName());
                sendIntent.setType("text/plain");
                MoreApp.this.startActivity(sendIntent);
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first dialog is dismissed before the second is built, and the field is then
                // overwritten so that later code refers to the second dialog.
                MoreApp.this.dialog.dismiss();
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MoreApp.this);
                final View alertLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.moredailog, null);
                ImageView nobtn = alertLayout.findViewById(R.id.no);
                alertLayout.findViewById(R.id.yes).setOnClickListener(new MoreDialogYesListener(MoreApp.this));
                nobtn.setOnClickListener(new MoreDialogNoListener(MoreApp.this));
                alertDialogBuilder.setView(alertLayout);
                MoreApp.this.dialog = alertDialogBuilder.create();
                MoreApp.this.dialog.setCanceledOnTouchOutside(false);
                try {
                    MoreApp.this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    MoreApp.this.dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setView(alertLayout);
        this.dialog = builder.create();
        // Touches outside the dialog don't cancel it, so its buttons decide what happens next.
        this.dialog.setCanceledOnTouchOutside(false);
        // Any exception from styling or showing the dialog is printed and swallowed, in which case
        // the dialog simply doesn't appear.
        try {
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and the fullscreen flag must both be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_more_app);
        AudienceNetworkAds.initialize(this);
        this.self = this;
        AudienceNetworkAds.initialize(this);
        this.prefHelper = new AdConfig(this.self);
        this.adChecker = new AdPolicy(this.self);
        this.recyclerView = findViewById(R.id.rvAdsappmore);
        // The position is an adapter position, and it matches the index in apps because the
        // adapter is built over that same list.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MoreApp.this.selectedLink = MoreApp.this.apps.get(position).link;
                try {
                    // The link is opened with ACTION_VIEW; if no installed app can handle the URI,
                    // a toast is shown instead of letting the exception escape.
                    MoreApp.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MoreApp.this.selectedLink)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MoreApp.this, MoreApp.this.getString(R.string.no_app_to_open_link), Toast.LENGTH_SHORT).show();
                }
            }
        }));
        this.topAdContainer = findViewById(R.id.topad_moreapp);
        this.bottomAdContainer = findViewById(R.id.bottomad_moreapp);
        // Ad type "0" puts a Facebook banner in each container when a Facebook banner ID is set.
        // Type "1" puts a BannerAdView in each container when its banner ID is set. Any other
        // type, or an empty ID, leaves both containers empty.
        if (this.adChecker.shouldShowAds()) {
            if (this.prefHelper.getAdType().equalsIgnoreCase("0")) {
                if (!this.prefHelper.getFacebookBannerId().equalsIgnoreCase("")) {
                    this.topAdView = new AdView(this, this.prefHelper.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    this.topAdContainer.addView(this.topAdView);
                    this.topAdView.loadAd();
                    this.bottomAdView = new AdView(this, this.prefHelper.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                    this.bottomAdContainer.addView(this.bottomAdView);
                    this.bottomAdView.loadAd();
                }
            } else if (this.prefHelper.getAdType().equalsIgnoreCase("1") && !this.prefHelper.getBannerId().equalsIgnoreCase("")) {
                // These banner views aren't kept in fields, so onDestroy has nothing to release
                // for them.
                BannerAdView bannerView = new BannerAdView(this.self);
                bannerView.setAdSize(AdSizes.BANNER);
                StringUtils.loadBanner(this.prefHelper, bannerView);
                this.topAdContainer.addView(bannerView);
                bannerView = new BannerAdView(this.self);
                bannerView.setAdSize(AdSizes.BANNER);
                StringUtils.loadBanner(this.prefHelper, bannerView);
                this.bottomAdContainer.addView(bannerView);
            }
        }
        // apps is a fresh empty list on each new instance, so this branch starts the loader; the
        // else branch would only rebind a list that is already filled.
        if (this.apps.size() == 0) {
            new AppListLoader().execute(new Void[0]);
        } else {
            setupRecyclerView();
        }
    }

    /**
     * Builds a new adapter over apps on each call, so it must run on the main thread after the
     * list is filled, as onPostExecute does.
     */
    public final void setupRecyclerView() {
        AppsAdapter gridAdapter = new AppsAdapter(this, this.apps);
        // Three spans, vertical orientation.
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        this.recyclerView.setAdapter(gridAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Facebook ad path creates these views; with other ad types, or with ads off,
        // they stay null.
        if (this.topAdView != null) this.topAdView.destroy();
        if (this.bottomAdView != null) this.bottomAdView.destroy();
    }

    /**
     * The background step of this loader writes straight into the activity's apps list, and the
     * grid is bound only after that step has finished.
     */
    public class AppListLoader extends AsyncTask<Void, Void, Void> {
        public String json;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            AdConfig config = MoreApp.this.prefHelper;
            // The whole list is stored as one JSON array string in AdConfig's preferences under
            // its moreAppsKey.
            this.json = config.preferences.getString(config.moreAppsKey, "");
            if (this.json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(this.json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must be an object with app_name, package_name, app_link and
                        // app_logo strings. getString throws on a missing key, which ends the
                        // loop, and entries added before it stay in apps. For example, if the
                        // second of three objects lacks app_link, the grid shows only the first
                        // app.
                        JSONObject appJson = jsonArray.getJSONObject(i);
                        AppInfo entry = new AppInfo();
                        entry.name = appJson.getString("app_name");
                        appJson.getString("package_name");
                        entry.link = appJson.getString("app_link");
                        entry.logo = appJson.getString("app_logo");
                        MoreApp.this.apps.add(entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, so binding the adapter here is allowed.
            MoreApp.this.setupRecyclerView();
        }
    }
}
