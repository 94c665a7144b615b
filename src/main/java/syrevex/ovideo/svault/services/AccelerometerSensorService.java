package syrevex.ovideo.svault.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The face-down action: while SHARED_PREF_ENABLE_FACEDOWN_ACTION is on, turning the phone face down
 * closes the vault's screens and, unless SHARED_FACEDOWN_ACTION_CLOSE_APP is set, opens the app in
 * SHARED_PREF_SELECTED_APP_TO_OPEN. It acts once per turn, until the phone is turned up again.
 */
public class AccelerometerSensorService extends Service implements SensorEventListener {

    public SensorManager sensorManager;
    /**
     * Latch: set when a face-down turn is seen and cleared only when z turns positive, so holding
     * the phone down acts once.
     */
    public boolean faceDown = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered and the service does nothing.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: after being killed it is recreated and onCreate registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[2] is the acceleration along the screen's normal in m/s²: about +9.8 lying face
        // up, about -9.8 face down.
        float z = event.values[2];
        if (z > 0) {
            faceDown = false;
        } else if (z < -8 && !faceDown) {
            // The latch is set before the preference check, so enabling the action while face down
            // waits for the next turn.
            faceDown = true;
            SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            if (!preferences.getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false)) return;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT"));
            if (!preferences.getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false)) {
                String packageName = preferences.getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "");
                // An empty or uninstalled package gives no launch intent, and then nothing opens.
                Intent launchIntent = packageName.isEmpty() ? null : getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    // NEW_TASK is required to start an activity from a service.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
