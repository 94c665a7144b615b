package unnamed;

import android.util.Log;

/**
 * Stands in for a part of Google's ads SDK (not served): logging and null checks.
 */
public final class GmsUtil {

    public static void logException(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
