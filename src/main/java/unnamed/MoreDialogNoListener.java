package unnamed;

import android.view.View;

import syrevex.ovideo.svault.Activity.MoreApp;

/**
 * "No" of the more-apps screen's leave dialog: closes the dialog and stays on the screen.
 */
public class MoreDialogNoListener implements View.OnClickListener {
    public final MoreApp activity;

    public MoreDialogNoListener(MoreApp activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
