package unnamed;

import android.view.View;

/**
 * Stands in for a part of Google's ads SDK (not served): a listener of view events.
 */
public interface ViewEventListener {
    void onEvent();

    void onViewEvent(View view);

    void onAlternateEvent();
}
