package syrevex.ovideo.svault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrevex.ovideo.svault.Activity.SplashActivity;
import syrevex.ovideo.svault.Activity.Start_Screen;
import unnamed.AppInfo;
import unnamed.ConfigServer;
import unnamed.RewardItem;
import unnamed.RewardedAdListener;
import unnamed.RewardedAdManager;

/**
 * Starts the app in its host, not part of the default test run:
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}. It starts the config
 * server's stand-in, launches the splash, lets its delay pass and prints the screen then in front
 * with the promoted apps it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The config server must be up before the splash starts. It is stopped in finally, even
        // when the assertion fails.
        ConfigServer server = ConfigServer.start(RuntimeEnvironment.getApplication().getString(R.string.config_server_url));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash's config fetch runs as an AsyncTask and must finish before its delay is
            // counted.
            finishBackgroundTasks();
            // This moves the main looper 6000 ms ahead in test time, past the splash delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // If nothing was started, the splash is still in front.
            String front = next == null ? "SplashActivity" : next.getComponent().getShortClassName();
            System.out.println("Screen in front: " + front);
            assertEquals(".Activity.Start_Screen", front);

            Start_Screen start = Robolectric.buildActivity(Start_Screen.class, next).setup().get();
            finishBackgroundTasks();
            System.out.println("Promoted apps listed: " + start.appsRecycler.getAdapter().getItemCount());
            for (AppInfo app : start.apps) {
                System.out.println("  " + app.getAppName() + "  " + app.getAppLink());
            }
        } finally {
            server.stop();
        }
    }

    /** Waits for the AsyncTasks started so far (they run one after another), then runs their results. */
    public static void finishBackgroundTasks() throws InterruptedException {
        // AsyncTask.execute queues on the serial executor, so this runnable runs after every task
        // queued so far. A 30 s timeout is not reported; the test simply goes on.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        // The tasks' results are posted to the main looper and only run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a filled ad's show() report its reward (the RewardItem callback) before it closes, as the SDK does. */
    public static void rewardBeforeClose(RewardedAdManager ad) {
        // The screen's listener is kept before being replaced, so every callback still reaches it.
        final RewardedAdListener screen = ad.listener;
        ad.setAdListener(new RewardedAdListener() {
            @Override
            public void onAdClosed() {
                // The reward arrives through onAdFailedToLoad with a RewardItem before onAdClosed.
                // The screen must still start only one activity.
                screen.onAdFailedToLoad(new RewardItem("reward"));
                screen.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(RewardItem item) {
                screen.onAdFailedToLoad(item);
            }

            @Override
            public void onAdLoaded() {
                screen.onAdLoaded();
            }
        });
    }
}
