package unnamed;

import android.content.Context;

/**
 * Stands in for a part of Google's ads SDK (not served): a listener of a context's lifecycle.
 */
public interface ContextLifecycleListener {
    void onPause(Context context);

    void onDestroy(Context context);

    void onResume(Context context);
}
