package syrevex.ovideo.svault.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syrevex.ovideo.svault.Activity.MoreApp;
import syrevex.ovideo.svault.Activity.SettingsActivity;
import syrevex.ovideo.svault.Activity.VaultActivity;
import syrevex.ovideo.svault.R;
import unnamed.AdConfig;
import unnamed.BannerAdView;
import unnamed.RewardedAdManager;

/** An ad-gated action (the vault's settings button) and the rule for adding banners. */
@RunWith(RobolectricTestRunner.class)
public class AdGatingTest {

    @After
    public void tearDown() {
        // The fill switch is static and outlives the test, so it is reset for the tests that
        // follow.
        RewardedAdManager.setFill(false);
    }

    private static VaultActivity vault() {
        // Ad type "1" selects the Google network; "0" selects Audience Network.
        AdsTestSupport.storeConfig("1");
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the activities started during setup, so the asserts see only those started by the
        // click.
        AdsTestSupport.lastStarted(vault);
        return vault;
    }

    private static void assertSettingsOpened(VaultActivity vault) {
        assertEquals(SettingsActivity.class.getName(), shadowOf(vault).getNextStartedActivity().getComponent().getClassName());
        // Settings must open once, not once per path.
        assertNull(shadowOf(vault).getNextStartedActivity());
    }

    @Test
    public void settingsRunsAtOnceWithNoFill() {
        VaultActivity vault = vault();
        assertFalse(vault.rewardedAd.isLoaded());
        vault.findViewById(R.id.imgSettings).performClick();
        assertSettingsOpened(vault);
        // With no fill, nothing is left queued that would open settings a second time.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(vault).getNextStartedActivity());
    }

    @Test
    public void settingsRunsAfterFilledAdCloses() {
        RewardedAdManager.setFill(true);
        VaultActivity vault = vault();
        assertTrue(vault.rewardedAd.isLoaded());
        vault.findViewById(R.id.imgSettings).performClick();
        // The used ad is spent, and a new one is already being requested.
        assertSettingsOpened(vault);
        assertTrue(vault.rewardedAd.isLoading());
    }

    @Test
    public void bannersKeepTheirSizeAndLeaveTheVaultItsControls() {
        VaultActivity vault = vault();
        LinearLayout top = vault.findViewById(R.id.topad_vault);
        float density = vault.getResources().getDisplayMetrics().density;
        // The banner is 100 dp tall in pixels; at density 2 that is 200.
        assertEquals(Math.round(100 * density), top.getChildAt(0).getHeight());
        // The banner must not squeeze the list or the options button down to zero height.
        assertTrue(vault.findViewById(R.id.recyclerVault).getHeight() > 0);
        assertTrue(vault.findViewById(R.id.imgOptions).getHeight() > 0);
    }

    /**
     * Each call builds a new screen, so the banners reflect the config as last changed.
     */
    private static LinearLayout topBanners() {
        return Robolectric.buildActivity(MoreApp.class).setup().get().findViewById(R.id.topad_moreapp);
    }

    @Test
    public void bannersOnlyWhenAdsShownAndChosenNetworkHasId() {
        AdConfig config = AdsTestSupport.storeConfig("1");
        LinearLayout top = topBanners();
        assertEquals(1, top.getChildCount());
        assertEquals("google-banner", ((BannerAdView) top.getChildAt(0)).adUnitId);
        // Audience Network chosen: its banner id is needed, the Google one does not count.
        config.setDisplayAdType("0");
        // A Google banner id alone adds nothing once Audience Network is chosen.
        assertEquals(0, topBanners().getChildCount());
        config.setFbBannerId("fb-banner");
        assertTrue(topBanners().getChildAt(0) instanceof com.facebook.ads.AdView);
        // No id for the chosen network.
        config.setDisplayAdType("1");
        config.setBannerId("");
        assertEquals(0, topBanners().getChildCount());
        config.setBannerId("google-banner");
        // Ads switched off by the server.
        config.setIsFull("1");
        assertEquals(0, topBanners().getChildCount());
        // Offline.
        config.setIsFull("0");
        shadowOf(AdsTestSupport.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, topBanners().getChildCount());
    }
}
