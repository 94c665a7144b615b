package unnamed;

import android.util.Log;
import android.view.View;

import syrevex.ovideo.svault.Activity.Start_Screen;
import syrevex.ovideo.svault.R;

/**
 * The start screen's native ad loader of the other network: when no ad comes, the ad slot is
 * hidden.
 */
public class AdLoadListener {
    public final Start_Screen activity;

    public AdLoadListener(Start_Screen activity) {
        this.activity = activity;
    }

    public void onAdFailedToLoad(int errorCode) {
        Log.d("Start_Screen", "Native ad failed to load: " + errorCode);
        // Hides the slot so a failed ad leaves no empty space; the error code only goes to the
        // log.
        activity.findViewById(R.id.native_ad_container).setVisibility(View.GONE);
    }
}
