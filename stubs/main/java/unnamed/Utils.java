package unnamed;

import android.util.Log;

/**
 * Stand-in for the logging of Google's ads SDK (not served).
 */
public final class Utils {
    public static void logWarning(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
