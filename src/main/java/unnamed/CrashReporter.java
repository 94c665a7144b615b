/*
 * Checks a context and a throwable for null and returns false in every case; a failed check is
 * logged instead of thrown.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class CrashReporter {

    public static boolean reportException(Context context, Throwable t) {
        try {
            GmsUtil.requireNonNull(context);
            GmsUtil.requireNonNull(t);
        } catch (Exception e) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", e);
            return false;
        }
        return false;
    }

}
