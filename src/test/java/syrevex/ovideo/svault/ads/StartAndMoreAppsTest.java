package syrevex.ovideo.svault.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.Activity.MiniAppActivity;
import syrevex.ovideo.svault.Activity.MoreApp;
import syrevex.ovideo.svault.Activity.Start_Screen;
import syrevex.ovideo.svault.R;
import unnamed.RewardedAdManager;

/** The start screen and the more-apps screen over the stored config. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMoreAppsTest {

    @After
    public void tearDown() {
        // The fill switch is static, so it is reset for the tests that follow.
        RewardedAdManager.setFill(false);
    }

    private static Start_Screen startScreen() throws Exception {
        AdsTestSupport.storeConfig("1");
        Start_Screen screen = Robolectric.buildActivity(Start_Screen.class).setup().get();
        // The screens read stored config in the background; this waits for it.
        AppStart.finishBackgroundTasks();
        return screen;
    }

    private static MoreApp moreApps() throws Exception {
        AdsTestSupport.storeConfig("1");
        MoreApp screen = Robolectric.buildActivity(MoreApp.class).setup().get();
        AppStart.finishBackgroundTasks();
        return screen;
    }

    private static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        // The tap goes to the centre of the item in list coordinates, through real touch events,
        // so the item's own click handling runs.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that was posted for the touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownName(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.txtPromotedAppName)).getText().toString();
    }

    @Test
    public void startScreenListsStoredAppsAndTapOpensLink() throws Exception {
        Start_Screen screen = startScreen();
        assertEquals(2, screen.appsRecycler.getAdapter().getItemCount());
        // Position 1 is the second entry in APPS.
        assertEquals("QR Scanner", shownName(screen.appsRecycler, 1));
        // Clears activities started during setup, so the next one read is the link.
        AdsTestSupport.lastStarted(screen);
        tap(screen.appsRecycler, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/qr", open.getDataString());
    }

    @Test
    public void startOpensCalculatorAtOnceWithNoAdReady() throws Exception {
        Start_Screen screen = startScreen();
        assertFalse(screen.adMobInterstitial.isLoaded());
        screen.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MiniAppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The calculator opens exactly once.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void startShowsFilledAdAndOpensCalculatorWhenItCloses() throws Exception {
        RewardedAdManager.setFill(true);
        Start_Screen screen = startScreen();
        assertTrue(screen.adMobInterstitial.isLoaded());
        screen.startButton.performClick();
        // With a filled ad, the calculator is already started when the click returns.
        assertEquals(MiniAppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The shown ad is used up and the next one is requested for the following tap.
        assertTrue(screen.adMobInterstitial.isLoading());

        // An ad watched to its reward and then closed opens the calculator once.
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.rewardBeforeClose(screen.adMobInterstitial);
        screen.startButton.performClick();
        assertEquals(MiniAppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Reward and close together must not open it twice.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void promotedAppNoInstalledAppOpensIsToldOnBothScreens() throws Exception {
        // Robolectric now throws ActivityNotFoundException for intents that nothing resolves. Both
        // screens must catch this and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Start_Screen start = startScreen();
        tap(start.appsRecycler, 1);
        assertEquals(start.getString(R.string.no_app_to_open_link), ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the second assert sees only the MoreApp toast.
        ShadowToast.reset();
        MoreApp more = moreApps();
        tap(more.recyclerView, 0);
        assertEquals(more.getString(R.string.no_app_to_open_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateAndShareSendTheirIntents() throws Exception {
        Start_Screen screen = startScreen();
        // The link has no scheme: the rate intent adds https, and the share text only has to
        // contain it.
        String storeLink = "play.google.com/store/apps/details?id=" + screen.getPackageName();
        screen.rateButton.performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://" + storeLink, rate.getDataString());
        screen.shareButton.performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(storeLink));
    }

    @Test
    public void backOnStartScreenOpensMoreApps() throws Exception {
        Start_Screen screen = startScreen();
        screen.onBackPressed();
        assertEquals(MoreApp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Back swaps this screen for MoreApp rather than keeping both.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreAppsGridListsStoredApps() throws Exception {
        MoreApp screen = moreApps();
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());
        // Three columns.
        assertEquals(3, ((StaggeredGridLayoutManager) screen.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals("Photo Notes", shownName(screen.recyclerView, 0));
        assertEquals("QR Scanner", shownName(screen.recyclerView, 1));
        tap(screen.recyclerView, 0);
        assertEquals("https://example.com/notes", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsBackAsksShareThenLeave() throws Exception {
        MoreApp screen = moreApps();
        screen.onBackPressed();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.yes).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());
        // "No" on the share dialog closes it and opens a separate leave dialog.
        share.findViewById(R.id.no).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertNotSame(share, leave);
        assertFalse(share.isShowing());
        assertTrue(leave.isShowing());
        // "No" stays on the screen.
        leave.findViewById(R.id.no).performClick();
        // Lets the dismissal finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(leave.isShowing());
        assertFalse(screen.isFinishing());
        // "Yes" leaves.
        screen.onBackPressed();
        // The share dialog's "No" first, then the leave dialog's "Yes".
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
    }
}
