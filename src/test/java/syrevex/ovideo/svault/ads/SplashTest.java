package syrevex.ovideo.svault.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.Activity.MiniAppActivity;
import syrevex.ovideo.svault.Activity.SplashActivity;
import syrevex.ovideo.svault.Activity.Start_Screen;
import syrevex.ovideo.svault.R;
import unnamed.AdConfig;
import unnamed.ConfigServer;
import unnamed.RewardedAdManager;

/** The splash: config from the server stand-in, the delayed move to the start screen, offline dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private ConfigServer server;

    @After
    public void tearDown() {
        RewardedAdManager.setFill(false);
        // There is no server when the test runs offline or without a reply.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // The server listens at the app's own config URL, so the splash's request reaches it.
        server = ConfigServer.start(AdsTestSupport.context().getString(R.string.config_server_url));
    }

    private SplashActivity runSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The config fetch runs in the background; storage is checked only after it ends.
        AppStart.finishBackgroundTasks();
        return splash;
    }

    private static void assertOpensStartScreenAfterDelay(SplashActivity splash) {
        // At 5900 ms nothing has started; the move comes at 6000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Start_Screen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineStoresServerConfigThenOpensStartScreen() throws Exception {
        startServer();
        SplashActivity splash = runSplash();
        // Entries are keyed by package name; the splash reads its own entry.
        JSONObject sent = server.entries.getJSONObject(splash.getPackageName());
        AdConfig config = new AdConfig(splash);
        assertEquals(sent.getString("interstitial_ad"), config.getInterstitialId());
        assertEquals(sent.getString("banner_ad"), config.getBannerId());
        assertEquals(sent.getString("native_id"), config.getNativeId());
        assertEquals(sent.getString("fb_inr"), config.getFacebookInterstitialId());
        assertEquals(sent.getString("fb_bnr"), config.getFacebookBannerId());
        assertEquals(sent.getString("fb_ntv"), config.getFbNativeId());
        assertEquals(sent.getString("is_full"), config.isFull());
        assertEquals(sent.getString("display_ad_type"), config.getAdType());
        // The apps array is stored as its JSON text.
        assertEquals(sent.getJSONArray("data").toString(), config.getAppsJsonArray());
        assertOpensStartScreenAfterDelay(splash);
    }

    @Test
    public void filledAdIsShownAfterDelayAndItsCloseOpensStartScreen() throws Exception {
        RewardedAdManager.setFill(true);
        startServer();
        SplashActivity splash = runSplash();
        // Lets the posted ad-load callback run before isLoaded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.adMobInterstitial.isLoaded());
        assertOpensStartScreenAfterDelay(splash);
        // Showing the ad uses it up.
        assertFalse(splash.adMobInterstitial.isLoaded());
    }

    @Test
    public void offlineDialogButtonClosesSplash() throws Exception {
        shadowOf(AdsTestSupport.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = runSplash();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Please Check Your Internet Connection"));
        assertFalse(splash.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling past the 6000 ms delay shows that no move to the start screen is still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withNoConfigStoredStartStillOpensCalculator() throws Exception {
        startServer();
        // With no entry for this package, nothing is stored, yet start still reaches the
        // calculator.
        server.entries.remove(AdsTestSupport.context().getPackageName());
        assertOpensStartScreenAfterDelay(runSplash());
        Start_Screen screen = Robolectric.buildActivity(Start_Screen.class).setup().get();
        screen.startButton.performClick();
        assertEquals(MiniAppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noReplyOrSuccessFalseKeepsStoredConfig() throws Exception {
        AdConfig config = AdsTestSupport.storeConfig("1");
        // No server: ApiClient gets no reply.
        assertOpensStartScreenAfterDelay(runSplash());
        // The values stored before are kept when no reply comes.
        assertEquals("google-interstitial", config.getInterstitialId());
        assertEquals(AdsTestSupport.APPS, config.getAppsJsonArray());
        // The reply carries every id but Success is "False".
        startServer();
        // "Success" is compared as the string "False".
        server.entries.getJSONObject(AdsTestSupport.context().getPackageName()).put("Success", "False");
        // Only storage is checked here, not the move to the start screen.
        runSplash();
        assertEquals("google-interstitial", config.getInterstitialId());
        assertEquals("google-banner", config.getBannerId());
        assertEquals("1", config.getAdType());
        assertEquals(AdsTestSupport.APPS, config.getAppsJsonArray());
    }
}
