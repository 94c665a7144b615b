/*
 * Shows a splash image and, when a connection is available, fetches this package's ad
 * configuration on a background task and stores it in AdConfig: network ad unit ids, display flags
 * and a JSON array of apps. Without a connection it shows an alert dialog instead. Once the fetch
 * finishes, onPostExecute preloads an interstitial for whichever ad type is stored and posts a
 * NavigationRunnable after 6000 ms. openStartScreen launches Start_Screen and finishes the splash.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import syrevex.ovideo.svault.R;

import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

import org.json.JSONObject;

import unnamed.AdRequest;
import unnamed.ApiClient;
import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.DialogClickListener;
import unnamed.InterstitialListener;
import unnamed.NavigationRunnable;
import unnamed.RewardedAdManager;
import unnamed.RewardedCallback;

public class SplashActivity extends Activity {
    public ImageView loaderImage;
    public SplashActivity activity ;
    public boolean navigating = false;
    public AdPolicy connectionChecker;
    public AdRequest adRequest;
    public RewardedAdManager adMobInterstitial;
    public InterstitialAd interstitialAd;
    public AdConfig prefs;
    public ApiClient apiClient ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AudienceNetworkAds.initialize(this);
        connectionChecker= new AdPolicy(getApplicationContext());

        activity = this;
        loaderImage = findViewById(R.id.img_loader);

        Glide.with(activity)
                .load(R.drawable.img)
                .into(loaderImage);

        prefs = new AdConfig(activity);
        apiClient = new ApiClient(activity);

        // Only the connected branch starts LoadConfigTask, so with no connection the dialog is the
        // sole outcome and no delayed navigation is posted from this method.
        if (connectionChecker.isConnected()){
            new LoadConfigTask().execute();
        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Something went Wrong !!!!");
            builder.setMessage("Please Check Your Internet Connection ");
            builder.setPositiveButton(android.R.string.yes, new DialogClickListener(this));
            builder.show();

        }

    }

    /**
     * finish() runs after the launch so the splash leaves the back stack once Start_Screen is
     * open.
     */
    public final void openStartScreen() {
        navigating = false;
        startActivity(new Intent(this, Start_Screen.class));
        finish();
    }

    public class LoadConfigTask extends AsyncTask<Void,Void,Void>{
        public String response;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // The request runs on the AsyncTask worker thread; a null or empty reply skips parsing
            // and leaves whatever AdConfig already holds.
            response =apiClient.sendApps(getPackageName());

            if (response != null && !response.equalsIgnoreCase("")){
                try {
                    JSONObject json = new JSONObject(response);
                    String apiStatus = json.getString("Success");

                    // "Success" is compared case-insensitively, so "true" also passes. getString
                    // throws on a missing key, and setters that already ran keep their values: a
                    // reply lacking "fb_ntv" stores the first five ids, and is_full, the ad type
                    // and the apps array are not updated.
                    if (apiStatus.equalsIgnoreCase("True")){
                        prefs.setInterstitialId(json.getString("interstitial_ad"));
                        prefs.setBannerId(json.getString("banner_ad"));
                        prefs.setNativeId(json.getString("native_id"));
                        prefs.setFbInterstitialId(json.getString("fb_inr"));
                        prefs.setFbBannerId(json.getString("fb_bnr"));
                        prefs.setFbNativeId(json.getString("fb_ntv"));
                        prefs.setIsFull(json.getString("is_full"));
                        prefs.setDisplayAdType(json.getString("display_ad_type"));
                        prefs.setAppsJsonArray(json.getJSONArray("data").toString());
                    }
                }catch (Exception exp){
                    exp.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // These checks read AdConfig after the fetch, so values stored by an earlier run apply
            // even when this fetch failed. Ads preload only when is_full is "0"; ad type "0" uses
            // the Audience Network interstitial and "1" uses RewardedAdManager.
            if (prefs.isFull().equalsIgnoreCase("0") && connectionChecker.isConnected()){
                if (prefs.getAdType().equalsIgnoreCase("0")){
                    if(!prefs.getFacebookInterstitialId().equalsIgnoreCase("")){
                        interstitialAd = new InterstitialAd(activity,prefs.getFacebookInterstitialId());
                        interstitialAd.setAdListener(new InterstitialListener(activity));
                        if(!prefs.getFacebookInterstitialId().equalsIgnoreCase("")
                                && !interstitialAd.isAdLoaded() && interstitialAd != null){
                            interstitialAd.loadAd();
                        }
                    }

                }else if(prefs.getAdType().equalsIgnoreCase("1")){
                    if(!prefs.getInterstitialId().equalsIgnoreCase("")){
                        adMobInterstitial = new RewardedAdManager(activity);
                        adMobInterstitial.setAdUnitId(prefs.getInterstitialId());
                        adMobInterstitial.setAdListener(new RewardedCallback(activity));

                        if(!prefs.getInterstitialId().equalsIgnoreCase("")
                                && !adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()){
                            adRequest= new AdRequest.AdRequestBuilder().build();
                            adMobInterstitial.loadAd(adRequest);
                        }
                    }
                }
            }
            // The delayed runnable is posted on every path through onPostExecute, whether or not
            // the fetch succeeded or an ad was requested.
            new Handler().postDelayed(new NavigationRunnable(SplashActivity.this),6000);

        }
    }
}
