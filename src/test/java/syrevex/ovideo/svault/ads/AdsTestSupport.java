package syrevex.ovideo.svault.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import unnamed.AdConfig;

/** Shared steps of the ads area's tests. */
final class AdsTestSupport {
    /**
     * Tests pick apps by position (0 is Photo Notes, 1 is QR Scanner) and compare this text
     * verbatim after storage.
     */
    static final String APPS = "[{\"app_name\":\"Photo Notes\",\"package_name\":\"a.notes\",\"app_link\":\"https://example.com/notes\",\"app_logo\":\"\"},"
            + "{\"app_name\":\"QR Scanner\",\"package_name\":\"a.qr\",\"app_link\":\"https://example.com/qr\",\"app_logo\":\"\"}]";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores an ad config as the splash would: the given ad type, its ids, ads not switched off. */
    static AdConfig storeConfig(String adType) {
        // The setters persist, so a new AdConfig in any activity reads these values.
        AdConfig config = new AdConfig(context());
        config.setDisplayAdType(adType);
        config.setIsFull("0");
        config.setInterstitialId("google-interstitial");
        config.setBannerId("google-banner");
        config.setNativeId("google-native");
        config.setAppsJsonArray(APPS);
        return config;
    }

    /** Drops the activities started so far and returns the last (null if none). */
    static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Each call takes one intent off the queue, so the loop leaves it empty.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
