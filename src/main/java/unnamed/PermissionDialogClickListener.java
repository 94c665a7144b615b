package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * The OK of the permission explanation: asks for the camera, record-audio and write-storage
 * permissions with request code 12345.
 */
public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public PermissionDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 12345);
    }
}
