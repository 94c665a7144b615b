package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Decides whether ads may be shown: the device must be online and the stored is_full flag "0".
 */
public class AdPolicy {
    public final Context context;

    public AdPolicy(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network this is null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean shouldShowAds() {
        // A missing flag reads "", which is not "0", so no ads show until the server has answered.
        return isConnected() && new AdConfig(context).isFull().equals("0");
    }
}
