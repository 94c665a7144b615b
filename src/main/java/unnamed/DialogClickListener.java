package unnamed;

import android.content.DialogInterface;

import syrevex.ovideo.svault.Activity.SplashActivity;

/**
 * The button of the splash's no-connection dialog: closes the dialog and the splash.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public DialogClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the splash finishes, so its window does not outlive the
        // activity.
        dialog.dismiss();
        activity.finish();
    }
}
