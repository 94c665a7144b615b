package unnamed;

import android.view.View;

import syrevex.ovideo.svault.Activity.MoreApp;

/**
 * "Yes" of the more-apps screen's leave dialog: closes the dialog and leaves the app.
 */
public class MoreDialogYesListener implements View.OnClickListener {
    public final MoreApp activity;

    public MoreDialogYesListener(MoreApp activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
