package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import syrevex.ovideo.svault.Activity.VaultActivity;

/**
 * Shows the vault's "add files" option as its opening animation starts.
 */
public class AddItemsShowListener extends AnimatorListenerAdapter {
    public final VaultActivity activity;

    public AddItemsShowListener(VaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Made visible as the animation starts rather than at its end, so the animation itself can
        // be seen.
        activity.addItemsHolder.setVisibility(View.VISIBLE);
    }
}
