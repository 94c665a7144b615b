package syrevex.ovideo.svault.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import syrevex.ovideo.svault.pattern.MyPatternLayout;
import unnamed.PatternDot;

/** Steps the settings area's tests share. */
final class Steps {

    /**
     * This is the same file the screens use: named after the package, in private mode.
     */
    static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Installs a package; a launchable one gets a MAIN/LAUNCHER activity. */
    static void installApp(String pkg, String label, boolean launchable) {
        // The MAIN/LAUNCHER filter below makes a launchable package turn up in launcher queries.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    static void idle() {
        // Runs only tasks that are already due; delayed posts need idleFor, which advances the
        // looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (work of other threads posts to it). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about 5 s, and returns without failing. The caller
        // must assert the condition itself.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** One stroke: down on the first dot, a move to each next dot's centre, up on the last. */
    static void draw(MyPatternLayout layout, int... numbers) {
        // All events share this down time. Each event gets the current time as its event time.
        long t = SystemClock.uptimeMillis();
        PatternDot dot = null;
        for (int i = 0; i < numbers.length; i++) {
            // Dots are numbered from 1, so dot n is at index n - 1. Numbers must not be empty,
            // because the up event reads the last dot.
            dot = layout.dots.get(numbers[i] - 1);
            touch(layout, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, dot);
        }
        touch(layout, t, MotionEvent.ACTION_UP, dot);
        idle();
    }

    private static void touch(MyPatternLayout layout, long t, int action, PatternDot dot) {
        // The last argument is the meta state; 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, dot.centerX, dot.centerY, 0);
        layout.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    private Steps() {
    }
}
