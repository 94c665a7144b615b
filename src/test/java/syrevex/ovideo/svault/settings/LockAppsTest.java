package syrevex.ovideo.svault.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static syrevex.ovideo.svault.settings.Steps.idle;
import static syrevex.ovideo.svault.settings.Steps.prefs;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.LockAppsActivity;
import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.R;
import unnamed.AppFilter;
import unnamed.AppItem;
import unnamed.LockAppsAdapter;
import unnamed.UsageAccessDialog;

/** The lock-apps list: listing, search, lock flags, usage access and pick mode. */
@RunWith(RobolectricTestRunner.class)
public class LockAppsTest {

    @Before
    public void apps() {
        // Library is installed with false and stays out of the list, which holds only Maps and
        // Mail.
        Steps.installApp("com.example.maps", "Maps", true);
        Steps.installApp("com.example.mail", "Mail", true);
        Steps.installApp("com.example.lib", "Library", false);
    }

    private static void usageAccess(int mode) {
        Context c = RuntimeEnvironment.getApplication();
        // Sets whether this app holds usage access, which decides whether the access dialog
        // appears.
        shadowOf((AppOpsManager) c.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), c.getPackageName(), mode);
    }

    private static LockAppsActivity open(boolean lockMode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockAppsActivity.class)
                .putExtra("INTENT_OPEN_LOCK_APPS", lockMode);
        LockAppsActivity a = Robolectric.buildActivity(LockAppsActivity.class, intent).setup().get();
        // The app list loads as a background task, so wait for it before reading the adapter.
        AppStart.finishBackgroundTasks();
        return a;
    }

    private static List<String> names(LockAppsAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (AppItem item : adapter.items) names.add(item.appName);
        return names;
    }

    private static LockAppsAdapter.ViewHolder row(LockAppsActivity a, int position) {
        // Idle so the RecyclerView lays out; otherwise the holder can be null.
        idle();
        return (LockAppsAdapter.ViewHolder) a.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void launchableAppsAreListedAndSearched() throws Exception {
        LockAppsActivity a = open(true);
        List<String> all = names(a.adapter);
        assertEquals(2, all.size());
        assertTrue(all.contains("Maps") && all.contains("Mail"));
        assertEquals(2, a.recyclerView.getChildCount());

        // Filtering (off the main thread) leaves the shown list alone until its results are published.
        new AppFilter(a.adapter).performFiltering("MAI");
        assertEquals(all, names(a.adapter));
        // Matching ignores case: "MAI" finds "Mail".
        a.searchEditText.setText("MAI");
        // Filtering is asynchronous, so poll until the count drops.
        Steps.until(() -> a.adapter.getItemCount() == 1);
        assertEquals("[Mail]", names(a.adapter).toString());
        assertEquals("Mail", row(a, 0).nameView.getText().toString());

        a.searchEditText.setText("");
        Steps.until(() -> a.adapter.getItemCount() == 2);
        // Clearing the text restores the full list in its original order.
        assertEquals(all, names(a.adapter));
    }

    @Test
    public void lockIconTogglesTheFlagWithUsageAccess() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        LockAppsActivity a = open(true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UsageAccessDialog);
        String pkg = a.adapter.items.get(0).packageName;

        row(a, 0).lockView.performClick();
        // The lock flag is stored under the package name itself.
        assertTrue(prefs().getBoolean(pkg, false));
        // The toast follows the format "<name> is protected!".
        assertEquals(a.adapter.items.get(0).appName + " is protected!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.img_lock_apps, shadowOf(row(a, 0).lockView.getDrawable()).getCreatedFromResId());

        row(a, 0).lockView.performClick();
        // Unlocking writes false rather than removing the key. The default true would catch a
        // missing key.
        assertFalse(prefs().getBoolean(pkg, true));
        assertEquals(R.drawable.img_unlock_apps, shadowOf(row(a, 0).lockView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutUsageAccessTheDialogOpensItsSettings() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        LockAppsActivity a = open(true);
        // Asked once the list has loaded.
        UsageAccessDialog first = (UsageAccessDialog) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.btnCancel).performClick();
        // Cancel opens no settings screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        String pkg = a.adapter.items.get(0).packageName;
        row(a, 0).lockView.performClick();
        UsageAccessDialog dialog = (UsageAccessDialog) ShadowDialog.getLatestDialog();
        // Each attempt without access builds a new dialog.
        assertTrue(dialog != first && dialog.isShowing());
        // Without usage access, tapping the lock writes nothing.
        assertFalse(prefs().contains(pkg));
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void pickModeKeepsOneChosenApp() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        // A stored choice no longer in the list is cleared, the action falls back to closing.
        prefs().edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "com.example.gone")
                .putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false).apply();
        LockAppsActivity a = open(false);
        // The "x" default tells an empty stored value apart from a missing key.
        assertEquals("", prefs().getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "x"));
        assertTrue(prefs().getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false));
        // Pick mode does not ask for usage access, even when it is denied.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UsageAccessDialog);
        assertEquals(View.GONE, a.findViewById(R.id.imgSettings).getVisibility());
        // Pick mode hides the settings and lock icons, leaving only check boxes.
        assertEquals(View.GONE, row(a, 0).lockView.getVisibility());

        row(a, 0).checkBox.performClick();
        assertEquals(a.adapter.items.get(0).packageName, prefs().getString("SHARED_PREF_SELECTED_APP_TO_OPEN", ""));
        row(a, 1).checkBox.performClick();
        assertEquals(a.adapter.items.get(1).packageName, prefs().getString("SHARED_PREF_SELECTED_APP_TO_OPEN", ""));
        // Choosing a second app unchecks the first, so one choice is kept at a time.
        CheckBox first = row(a, 0).checkBox, second = row(a, 1).checkBox;
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());

        second.performClick();
        // Unchecking the chosen app stores an empty choice.
        assertEquals("", prefs().getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "x"));
    }
}
