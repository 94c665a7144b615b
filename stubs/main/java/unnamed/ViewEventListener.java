// Stands in for a part of Google's ads SDK (not served): a listener of view events.

package unnamed;

import android.view.View;

public interface ViewEventListener {
    void onEvent();

    void onViewEvent(View view);

    void onAlternateEvent();
}
