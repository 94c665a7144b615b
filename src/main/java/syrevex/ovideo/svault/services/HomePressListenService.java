package syrevex.ovideo.svault.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the local LOCAL_BROADCAST_MANAGER_INTENT when the home key is pressed, which closes the
 * vault's screens.
 */
public class HomePressListenService extends Service {

    public BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends this broadcast for several reasons; only the "homekey" reason
            // closes the vault's screens.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                LocalBroadcastManager.getInstance(HomePressListenService.this)
                        .sendBroadcast(new Intent("LOCAL_BROADCAST_MANAGER_INTENT"));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver registered at runtime must declare whether others may
            // send to it; this one is exported.
            registerReceiver(homeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(homeReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: after being killed it is recreated, and onCreate registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
