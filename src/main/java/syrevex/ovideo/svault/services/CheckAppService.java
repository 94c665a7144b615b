package syrevex.ovideo.svault.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import syrevex.ovideo.svault.R;
import syrevex.ovideo.svault.pattern.MyPatternLayout;
import unnamed.PatternListener;

/**
 * App lock, in the foreground: polls the app in front (usage events); when its package is marked
 * locked and a pattern is stored, covers it with an overlay holding MyPatternLayout. The right
 * pattern uncovers it until another app comes to the front.
 */
public class CheckAppService extends Service implements PatternListener {

    /**
     * Polls twice a second.
     */
    public static final long POLL_MILLIS = 500;

    public Handler handler;
    public UsageStatsManager usageStatsManager;
    public WindowManager windowManager;
    public long lastQueryTime;
    /**
     * foregroundApp is the last package seen moving to the front; unlockedApp is the one the right
     * pattern was entered for.
     */
    public String foregroundApp, unlockedApp;
    public View overlayView;
    public MyPatternLayout patternLayout;
    /**
     * Keeps a repeated onStartCommand from posting a second poll loop.
     */
    public boolean polling = false;

    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Reschedules itself; only removeCallbacks in onDestroy stops the loop.
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The first look goes back a day, so an app already in front is found.
        lastQueryTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        // In the foreground, on the channel that VaultActivity creates, so it runs while other apps are in front.
        startForeground(1, new NotificationCompat.Builder(this, getPackageName()).setSmallIcon(R.drawable.img_lock_apps)
                .setContentTitle(getString(R.string.lock_apps_title)).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!polling) {
            polling = true;
            handler.post(pollTask);
        }
        return START_STICKY;
    }

    public void checkForegroundApp() {
        long now = System.currentTimeMillis();
        // The end time is exclusive, so now + 1 includes an event recorded at this very
        // millisecond.
        UsageEvents events = usageStatsManager.queryEvents(lastQueryTime, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Only the last MOVE_TO_FOREGROUND counts; a window with none leaves the front app as
            // it was.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) top = event.getPackageName();
        }
        // The next look overlaps by two seconds, so an event recorded late is still seen.
        lastQueryTime = now - 2000;
        if (top != null && !top.equals(foregroundApp)) {
            foregroundApp = top;
            // Leaving the unlocked app clears the unlock, so coming back to it asks for the
            // pattern again.
            if (!top.equals(unlockedApp)) unlockedApp = null;
        }
        // Until some app has been seen in front, nothing is locked.
        if (foregroundApp == null) return;

        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String pattern = preferences.getString("SHARED_PREF_PATTERN", "");
        // The lock flag is stored as a boolean under the package name itself; with no stored
        // pattern nothing is locked.
        boolean locked = preferences.getBoolean(foregroundApp, false) && !pattern.isEmpty()
                && !foregroundApp.equals(unlockedApp);
        // The overlay is added at most once and removed only when the lock no longer applies, so
        // repeated polls never stack windows.
        if (locked && overlayView == null) {
            showOverlay(pattern);
        } else if (!locked && overlayView != null) {
            removeOverlay();
        }
    }

    public void showOverlay(String pattern) {
        overlayView = LayoutInflater.from(this).inflate(R.layout.overlay_app_lock, null);
        patternLayout = overlayView.findViewById(R.id.patternAppLock);
        // The layout checks what is drawn against this stored pattern.
        patternLayout.password = pattern;
        patternLayout.setListener(this);
        // The dots are measured once laid out (MyPatternLayout also does it when the window gains focus).
        patternLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The overlay may already be gone before its first layout. A width of 0 means the
                // dots are not measured yet, so the listener waits for a later pass.
                if (patternLayout != null && patternLayout.dot1.getWidth() > 0) {
                    patternLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    patternLayout.initDots();
                }
            }
        });
        // Full screen over other apps: TYPE_APPLICATION_OVERLAY from Android 8.0, TYPE_PHONE
        // before. With neither NOT_FOCUSABLE nor NOT_TOUCHABLE set, the overlay takes the touches
        // for the pattern.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        windowManager.addView(overlayView, params);
    }

    public void removeOverlay() {
        // Does nothing when no overlay is shown, so onDestroy can call it unconditionally.
        if (overlayView == null) return;
        windowManager.removeView(overlayView);
        overlayView = null;
        patternLayout = null;
    }

    @Override
    public void onPatternMatched() {
        // The unlock holds for this package until another app comes to the front.
        unlockedApp = foregroundApp;
        removeOverlay();
    }

    @Override
    public void onPatternMismatched() {
        ((TextView) overlayView.findViewById(R.id.txtAppLockPrompt)).setText(R.string.wrong_pattern);
    }

    @Override
    public void onPasswordSet(String password) {
        // The overlay only checks the stored pattern; a new one is set in SetPatternActivity.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(pollTask);
        polling = false;
        removeOverlay();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
