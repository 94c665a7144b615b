package syrevex.ovideo.svault.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static syrevex.ovideo.svault.settings.Steps.draw;
import static syrevex.ovideo.svault.settings.Steps.idle;
import static syrevex.ovideo.svault.settings.Steps.idleFor;
import static syrevex.ovideo.svault.settings.Steps.prefs;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowUsageStatsManager;

import syrevex.ovideo.svault.Activity.SettingsActivity;
import syrevex.ovideo.svault.R;
import syrevex.ovideo.svault.services.AccelerometerSensorService;
import syrevex.ovideo.svault.services.CheckAppService;
import syrevex.ovideo.svault.services.HomePressListenService;

/** App lock, face-down action and home key. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static SettingsActivity vaultScreen() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return s;
    }

    private static void toFront(CheckAppService service, String pkg) {
        ShadowUsageStatsManager usage = shadowOf(service.usageStatsManager);
        usage.addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Two poll periods ensure at least one full poll sees the event.
        idleFor(2 * CheckAppService.POLL_MILLIS);
    }

    @Test
    public void lockedAppIsCoveredUntilTheRightPattern() {
        prefs().edit().putBoolean("com.example.bank", true).apply();
        CheckAppService service = Robolectric.buildService(CheckAppService.class).create().startCommand(0, 1).get();
        // The foreground notification uses the package name as its channel id.
        assertEquals(app.getPackageName(), shadowOf(service).getLastForegroundNotification().getChannelId());
        toFront(service, "com.example.notes");
        // An app with no lock flag is not covered.
        assertNull(service.overlayView);
        // Locked, but no pattern stored yet.
        toFront(service, "com.example.bank");
        assertNull(service.overlayView);

        prefs().edit().putString("SHARED_PREF_PATTERN", "1236").apply();
        // The stored pattern is picked up on the next poll while the bank app is still in front;
        // no new event is needed.
        idleFor(2 * CheckAppService.POLL_MILLIS);
        assertNotNull(service.overlayView);
        // Idle so the overlay is laid out before the pattern is drawn.
        idle();
        // 1-4-7-8 does not match "1236", so the overlay stays and the prompt reports a wrong
        // pattern.
        draw(service.patternLayout, 1, 4, 7, 8);
        assertNotNull(service.overlayView);
        assertEquals(app.getString(R.string.wrong_pattern),
                ((TextView) service.overlayView.findViewById(R.id.txtAppLockPrompt)).getText().toString());

        // 1-2-3-6 matches "1236", which removes the overlay.
        draw(service.patternLayout, 1, 2, 3, 6);
        assertNull(service.overlayView);
        // Once unlocked, the app stays uncovered across later polls while it remains in front.
        idleFor(2 * CheckAppService.POLL_MILLIS);
        assertNull(service.overlayView);

        // Covered again once another app has been in front.
        toFront(service, "com.example.notes");
        toFront(service, "com.example.bank");
        assertNotNull(service.overlayView);
    }

    private static void turn(SensorManager sensors, Sensor accelerometer, float z) {
        // Only z carries gravity: about -9.8 is face down and +9.8 is face up.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, z}).build());
        idle();
    }

    @Test
    public void faceDownClosesVaultScreensAndOpensTheChosenAppOncePerTurn() {
        Steps.installApp("com.example.maps", "Maps", true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildService(AccelerometerSensorService.class).create().startCommand(0, 1);

        // Off: nothing happens.
        SettingsActivity off = vaultScreen();
        // The face-down action stays off unless its preference is set.
        turn(sensors, accelerometer, -9.8f);
        assertFalse(off.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs().edit().putBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", true)
                .putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false)
                .putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "com.example.maps").apply();
        // Turn face up first so the next face-down counts as a new turn.
        turn(sensors, accelerometer, 9.8f);
        SettingsActivity on = vaultScreen();
        turn(sensors, accelerometer, -9.8f);
        assertTrue(on.isFinishing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The chosen app is opened by its package name.
        assertEquals("com.example.maps", opened.getComponent().getPackageName());

        // Still face down at -9.6, so the same turn does not fire again.
        turn(sensors, accelerometer, -9.6f);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Close-app action: screens close, no app opens.
        prefs().edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
        turn(sensors, accelerometer, 9.8f);
        SettingsActivity closeOnly = vaultScreen();
        turn(sensors, accelerometer, -9.8f);
        assertTrue(closeOnly.isFinishing());
        // With the close-app action, the screen finishes and no app is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeKeyClosesVaultScreens() {
        Robolectric.buildService(HomePressListenService.class).create().startCommand(0, 1);
        SettingsActivity s = vaultScreen();
        // Only the "homekey" reason closes vault screens; "recentapps" is ignored.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertFalse(s.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(s.isFinishing());
    }
}
