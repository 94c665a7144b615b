package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import syrevex.ovideo.svault.Activity.Start_Screen;
import syrevex.ovideo.svault.R;

/**
 * Lays a loaded native content ad of the other network (headline, body, call to action) out in
 * the start screen's ad slot.
 */
public class ContentAdHandler {
    public final Start_Screen activity;

    public ContentAdHandler(Start_Screen activity) {
        this.activity = activity;
    }

    public void onContentAdLoaded(String headline, String body, String callToAction) {
        activity.nativeAdLayout = activity.findViewById(R.id.native_ad_container);
        // Cleared first so a second ad replaces the first instead of stacking under it.
        activity.nativeAdLayout.removeAllViews();
        activity.adContainer = new LinearLayout(activity);
        activity.adContainer.setOrientation(LinearLayout.VERTICAL);
        // Headline, then body, each in its own TextView, with the action button below them.
        String[] texts = {headline, body};
        for (String text : texts) {
            TextView view = new TextView(activity);
            view.setText(text);
            activity.adContainer.addView(view);
        }
        Button action = new Button(activity);
        action.setText(callToAction);
        activity.adContainer.addView(action);
        activity.nativeAdLayout.addView(activity.adContainer);
        // Shown again, in case an earlier failure hid the slot.
        activity.nativeAdLayout.setVisibility(View.VISIBLE);
    }
}
