package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import syrevex.ovideo.svault.R;

/**
 * Turns uninstall protection on (the system's device-admin prompt) or off (removes the admin).
 */
public class UninstallProtectionActivity extends Activity implements View.OnClickListener {

    /** The device admin that keeps the app from being uninstalled while it is active. */
    public static class AdminReceiver extends DeviceAdminReceiver {
        /**
         * Returns the warning the system shows before the user confirms removing this admin.
         */
        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            return context.getString(R.string.uninstall_protection_disable_warning);
        }
    }

    public DevicePolicyManager policyManager;
    public ComponentName adminComponent;
    public TextView stateText;
    public Button toggleButton;

    /**
     * Closes this screen whenever the local finish broadcast arrives, e.g. from the home key or
     * the face-down action.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("AccelerometerService", "UninstallProtectionActivity Finished");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);
        policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, AdminReceiver.class);
        stateText = findViewById(R.id.txtProtectionState);
        toggleButton = findViewById(R.id.btnToggleProtection);
        toggleButton.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, because the admin prompt is another activity and its result
        // only shows once this screen returns.
        showState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    /**
     * The label and the button both follow isAdminActive; the button always offers the opposite of
     * the current state.
     */
    public void showState() {
        boolean on = policyManager.isAdminActive(adminComponent);
        stateText.setText(on ? R.string.uninstall_protection_on : R.string.uninstall_protection_off);
        toggleButton.setText(on ? R.string.turn_off : R.string.turn_on);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            onBackPressed();
        } else if (policyManager.isAdminActive(adminComponent)) {
            // Removing takes effect at once, so the state is redrawn here; adding goes through the
            // system prompt and shows in onResume.
            policyManager.removeActiveAdmin(adminComponent);
            showState();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.uninstall_protection_explanation));
            startActivity(intent);
        }
    }
}
