package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the lock-apps list; label and packageLabel are the texts its row shows.
 */
public class AppItem {
    public String appName, packageName, label, packageLabel;
    public Drawable icon;

    public AppItem(String appName, String packageName, Drawable icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.icon = icon;
        // The row texts start as copies of the name and the package and can be changed without
        // touching them.
        label = appName;
        packageLabel = packageName;
    }
}
