/*
 * Full-screen start page. It lists apps from the JSON array cached in AdConfig in a horizontal
 * RecyclerView, preloads a native ad and an interstitial for the stored ad type ("0" Audience
 * Network, "1" the loader and RewardedAdManager path), and puts that interstitial in front of the
 * Start button. A Start tap sets continueAfterAd. If an interstitial is loaded it is shown, and
 * its listener opens MiniAppActivity when it closes or fails; if not, MiniAppActivity opens at
 * once. openMiniApp clears the flag and requests the next interstitial. The rate, share and back
 * actions leave for the store page, a share chooser or MoreApp.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import syrevex.ovideo.svault.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AdListenerWrapper;
import unnamed.AdLoadListener;
import unnamed.AdLoaderBuilder;
import unnamed.AdOptions;
import unnamed.AdPolicy;
import unnamed.AdRequest;
import unnamed.AdsClientRegistry;
import unnamed.AdsServiceFactory;
import unnamed.AppInfo;
import unnamed.AppsAdapter;
import unnamed.ContentAdHandler;
import unnamed.ContentAdListenerWrapper;
import unnamed.GmsUtil;
import unnamed.MediationAdapterCreator;
import unnamed.NativeAdListenerImpl;
import unnamed.NativeAdLoaderService;
import unnamed.NativeAdOptionsParcel;
import unnamed.NativeAdsLoader;
import unnamed.RecyclerItemClickListener;
import unnamed.RewardItem;
import unnamed.RewardedAdListener;
import unnamed.RewardedAdManager;
import unnamed.Utils;
import unnamed.VideoSettings;

public class Start_Screen extends Activity {

    public RecyclerView appsRecycler;
    /**
     * LoadAppsTask fills this list, and RecyclerView item positions index into it in the click
     * handler below.
     */
    public ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adContainer;
    public AdPolicy connectionChecker;

    public String selectedAppLink;
    public AdConfig prefs;
    public ImageView startButton, rateButton,  shareButton;
    public Start_Screen self;

    public com.facebook.ads.InterstitialAd interstitialAd;

    public AdRequest adRequest;
    public RewardedAdManager adMobInterstitial;

    /**
     * Set only by a Start tap and cleared in openMiniApp. The ad callbacks check it so that a load
     * failure during preload, before any tap, does not navigate.
     */
    public boolean continueAfterAd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.activity_start__screen);

        AudienceNetworkAds.initialize(this);
        self = this;

        AudienceNetworkAds.initialize(this);

        appsRecycler = findViewById(R.id.rvAdsapp);

        // The tapped position selects the AppInfo whose link is opened with ACTION_VIEW. If no
        // installed app handles the URI, a toast is shown instead of crashing.
        appsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedAppLink = apps.get(position).getAppLink();
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(selectedAppLink)));
                }catch (ActivityNotFoundException excp){
                    Toast.makeText(Start_Screen.this, getString(R.string.no_app_to_open_link), Toast.LENGTH_SHORT).show();
                }
            }
        }));

        prefs = new AdConfig(self);
        connectionChecker = new AdPolicy(self);

        // Native ad requests use the same ad-type switch as the interstitials. An empty id for the
        // chosen network means no native ad is requested.
        if (connectionChecker.isConnected()){
            if (prefs.getAdType().equalsIgnoreCase("0")){
                if(!prefs.getFbNativeId().equalsIgnoreCase("")){
                    // Instantiate a NativeAd object.
                    nativeAd = new NativeAd(this, prefs.getFbNativeId());
                    nativeAd.setAdListener(new NativeAdListenerImpl(self));
                    nativeAd.loadAd();
                }
            }else if(prefs.getAdType().equalsIgnoreCase("1")){
                 if (!prefs.getNativeId().equalsIgnoreCase("")){
                     // Build a native ad loader for the configured id and request an ad
                     String nativeId = prefs.getNativeId();
                     GmsUtil.checkNotNull(this, "context cannot be null");
                     AdsServiceFactory serviceFactory = AdsClientRegistry.instance.serviceFactory;
                     // Each builder step below catches RemoteException separately and only logs
                     // it, so a failed listener or option step still lets the loader be built and
                     // asked to load.
                     AdLoaderBuilder loaderBuilder = (AdLoaderBuilder) new NativeAdLoaderService(serviceFactory, this, nativeId, new MediationAdapterCreator()).create(this, false);
                     NativeAdsLoader adLoader = null;
                     ContentAdHandler contentAdHandler = new ContentAdHandler(this);
                     try {
                         loaderBuilder.addContentAdListener(new ContentAdListenerWrapper(contentAdHandler));
                     } catch (RemoteException exp) {
                         Utils.logWarning("Failed to add content ad listener", exp);
                     }
                     AdOptions.Builder optionsBuilder = new AdOptions.Builder();
                     VideoSettings.Builder videoBuilder = new VideoSettings.Builder();
                     // The video settings come from a default builder, so the native options carry
                     // no custom video configuration.
                     optionsBuilder.videoOptions = new VideoSettings(videoBuilder, null);
                     AdOptions adOptions = optionsBuilder.build();
                     try {
                         loaderBuilder.setNativeAdOptions(new NativeAdOptionsParcel(adOptions));
                     } catch (RemoteException exp) {
                         Utils.logWarning("Failed to specify native ad options", exp);
                     }
                     AdLoadListener adLoadListener = new AdLoadListener(this);
                     try {
                         loaderBuilder.setAdListener(new AdListenerWrapper(adLoadListener));
                     } catch (RemoteException exp) {
                         Utils.logWarning("Failed to set AdListener.", exp);
                     }
                     try {
                         adLoader = new NativeAdsLoader(this, loaderBuilder.createAdLoader());
                     } catch (RemoteException exp) {
                         GmsUtil.logException("Failed to build AdLoader.", exp);
                     }
                     adLoader.loadAd(new AdRequest.AdRequestBuilder().build());
                 }
            }
        }

        // Nothing has been added to apps yet in this method, so the list is parsed on a background
        // task and the adapter is attached when that task finishes.
        if (apps.size() == 0){
            new LoadAppsTask().execute();
        }else {
            setupAppList();
        }

        // The interstitial is created and preloaded here, ahead of any Start tap, so it can be
        // ready to show at once.
        if (connectionChecker.isConnected()){
            if (prefs.getAdType().equalsIgnoreCase("0")){
                if(!prefs.getFacebookInterstitialId().equalsIgnoreCase("")){
                    interstitialAd = new com.facebook.ads.InterstitialAd(this, prefs.getFacebookInterstitialId());
                    // Create listeners for the Interstitial Ad
                    com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }
                        // Dismissal opens the mini app without checking the flag, because the ad
                        // can only be shown from a Start tap, and that tap has already set it.
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            openMiniApp();
                        }
                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError adError) {
                            // Ad error callback
                            if(continueAfterAd) {
                                openMiniApp();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed!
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
                    loadFbInterstitial();
                }
            }else if(prefs.getAdType().equalsIgnoreCase("1")){
                if(!prefs.getInterstitialId().equalsIgnoreCase("")){
                    adMobInterstitial = new RewardedAdManager(self);
                    adMobInterstitial.setAdUnitId(prefs.getInterstitialId());
                    adMobInterstitial.setAdListener(new RewardedAdListener() {
                        @Override
                        public void onAdClosed() {
                            // Closing the ad after a Start tap continues to the mini app.
                            // openMiniApp also requests the next interstitial.
                            if(continueAfterAd) {
                                openMiniApp();
                            }
                        }

                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad(RewardItem rewardItem) {
                            // The failed-load callback moves on only after a Start tap, matching the
                            // Audience Network error path.
                            if(continueAfterAd) {
                                openMiniApp();
                            }
                        }
                    });
                    loadAdMobInterstitial();
                }
            }
        }

        startButton  = findViewById(R.id.btnstart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before show() so that the dismiss, close or error callbacks
                // triggered by this tap navigate.
                continueAfterAd = true;
                if (prefs.getAdType().equalsIgnoreCase("0")){
                    if(!prefs.getFacebookInterstitialId().equalsIgnoreCase("")) {
                        // With no loaded ad, the user goes straight on rather than waiting. The
                        // same happens when no interstitial id is configured.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            if(continueAfterAd) {
                                openMiniApp();
                            }
                        }
                    }else {
                        if(continueAfterAd) {
                            openMiniApp();
                        }
                    }
                }else if(prefs.getAdType().equalsIgnoreCase("1")){
                    if(!prefs.getInterstitialId().equalsIgnoreCase("")) {
                        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                            adMobInterstitial.show();
                        } else {
                            if(continueAfterAd) {
                                openMiniApp();
                            }
                        }
                    }else {
                        if(continueAfterAd) {
                            openMiniApp();
                        }
                    }
                }
            }

        });
        rateButton   = findViewById(R.id.btnrate1);
        rateButton   .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callrate(v);
            }
        });
        shareButton  = findViewById(R.id.btnshare);
        shareButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });

    }

    /**
     * Builds a fresh adapter over the shared apps list on each call and lays it out horizontally.
     * It is called from onPostExecute on the UI thread once parsing is done.
     */
    public final void setupAppList(){
        AppsAdapter adapter = new AppsAdapter(self, apps);
        LinearLayoutManager layoutManager = new LinearLayoutManager(self, LinearLayoutManager.HORIZONTAL, false);
        appsRecycler.setLayoutManager(layoutManager);
        appsRecycler.setAdapter(adapter);
    }
    public class LoadAppsTask extends AsyncTask<Void,Void,Void> {
        public String json;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... voids) {
            // A null array skips parsing and leaves the list empty, so the adapter shows no apps.
            json = prefs.getAppsJsonArray();

            if (json != null){
                try {
                    JSONArray appsArray = new JSONArray(json);
                    // Each entry needs app_name, package_name, app_link and app_logo. A missing
                    // key throws JSONException out of the loop, so entries before it stay in the
                    // list and the rest are skipped.
                    for (int i = 0; i < appsArray.length(); i++) {
                        JSONObject appJson = appsArray.getJSONObject(i);
                        AppInfo appInfo = new AppInfo();
                        appInfo.setAppName(appJson.getString("app_name"));
                        appJson.getString("package_name");
                        appInfo.setAppLink(appJson.getString("app_link"));
                        appInfo.setAppLogo(appJson.getString("app_logo"));

                        apps.add(appInfo);
                    }
                }catch (JSONException jsonExp){
                    jsonExp.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            setupAppList();
        }
    }

    /**
     * Requests a new Audience Network ad only when an id is stored, the ad object exists and it
     * holds no loaded ad, so repeated calls do not reload an ad that is already ready.
     */
    public void loadFbInterstitial(){
        if(!prefs.getFacebookInterstitialId().equalsIgnoreCase("")
                && interstitialAd != null && !interstitialAd.isAdLoaded()){
            interstitialAd.loadAd();
        }
    }

    /**
     * Skips the request while a load is in flight or an ad is already loaded, so calling this
     * after each mini-app launch does not stack requests.
     */
    public void loadAdMobInterstitial(){
        if(!prefs.getInterstitialId().equalsIgnoreCase("") && adMobInterstitial != null
                && !adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()){
            adRequest= new AdRequest.AdRequestBuilder().build();
            adMobInterstitial.loadAd(adRequest);
        }
    }

    /**
     * Clearing the flag first means later failures from the reload requested here will not open a
     * second MiniAppActivity.
     */
    public final void openMiniApp(){
        continueAfterAd = false;

        if (prefs.getAdType().equalsIgnoreCase("0")){
            loadFbInterstitial();
        }else if(prefs.getAdType().equalsIgnoreCase("1")){
            loadAdMobInterstitial();
        }

        startActivity(new Intent(Start_Screen.this, MiniAppActivity.class));
    }

    /**
     * Opens this package's store page with ACTION_VIEW. Unlike the app-list click, this does not
     * catch ActivityNotFoundException.
     */
    public void callrate(View view)
    {
        String url = "https://play.google.com/store/apps/details?id="+getPackageName() ;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
    /**
     * Back does not return to an earlier screen: it launches MoreApp and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MoreApp.class));
        finish();

    }

    /**
     * Releases the Audience Network native and interstitial ads held by this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) nativeAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
    }

    /**
     * Sends a plain-text message with this package's store link through ACTION_SEND.
     */
    public void share(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                "Hey check out my great app.\nat: http://play.google.com/store/apps/details?id="
                        + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }
}
