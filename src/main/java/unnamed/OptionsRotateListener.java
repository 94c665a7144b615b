package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import syrevex.ovideo.svault.Activity.VaultActivity;

/**
 * The vault's options button turning open: the dimming holder fades in and takes touches as it
 * starts, and the options may toggle again once it ends.
 */
public class OptionsRotateListener extends AnimatorListenerAdapter {
    public final VaultActivity activity;

    public OptionsRotateListener(VaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.holderLayout.setClickable(true);
        activity.holderLayout.animate().alpha(1f).setDuration(300).setListener(null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.optionsReady = true;
    }
}
