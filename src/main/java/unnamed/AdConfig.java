package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad ids, ad switches and promoted-app list that the config server sent, kept in the app's
 * preferences under the server's own key names. Every getter gives "" when nothing is stored, but
 * the ad type, which gives "0", and the app list, which gives null.
 */
public class AdConfig {
    public final SharedPreferences preferences;
    /**
     * These keys share one preferences file with the vault's settings and with the app-lock flags,
     * which are keyed by package name, so no key here may collide with them.
     */
    public final String moreAppsKey = "data";

    public AdConfig(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply() writes to disk later, but a read in the same process sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void setInterstitialId(String id) {
        put("interstitial_ad", id);
    }

    public void setBannerId(String id) {
        put("banner_ad", id);
    }

    public void setNativeId(String id) {
        put("native_id", id);
    }

    public void setFbInterstitialId(String id) {
        put("fb_inr", id);
    }

    public void setFbBannerId(String id) {
        put("fb_bnr", id);
    }

    public void setFbNativeId(String id) {
        put("fb_ntv", id);
    }

    /**
     * Stored as the server's text; AdPolicy allows ads only when it is "0".
     */
    public void setIsFull(String isFull) {
        put("is_full", isFull);
    }

    public void setDisplayAdType(String type) {
        put("display_ad_type", type);
    }

    public void setAppsJsonArray(String json) {
        put(moreAppsKey, json);
    }

    /** "0" for Audience Network ads, "1" for the other network. */
    public String getAdType() {
        return preferences.getString("display_ad_type", "0");
    }

    public String isFull() {
        return preferences.getString("is_full", "");
    }

    public String getFacebookBannerId() {
        return preferences.getString("fb_bnr", "");
    }

    public String getBannerId() {
        return preferences.getString("banner_ad", "");
    }

    public String getFacebookInterstitialId() {
        return preferences.getString("fb_inr", "");
    }

    public String getInterstitialId() {
        return preferences.getString("interstitial_ad", "");
    }

    public String getFbNativeId() {
        return preferences.getString("fb_ntv", "");
    }

    public String getNativeId() {
        return preferences.getString("native_id", "");
    }

    public String getAppsJsonArray() {
        // Null when no list was ever stored, so callers must check before parsing.
        return preferences.getString(moreAppsKey, null);
    }
}
