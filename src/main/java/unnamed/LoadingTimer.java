package unnamed;

import android.view.View;

import syrevex.ovideo.svault.Activity.MiniAppActivity;

/**
 * Keeps the calculator's loading overlay up for its time, then hides it.
 */
public class LoadingTimer extends PausableTimer {
    public final MiniAppActivity activity;

    public LoadingTimer(MiniAppActivity activity, long millisInFuture, long countdownInterval) {
        super(millisInFuture, countdownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.loadingGroup.setVisibility(View.GONE);
    }
}
