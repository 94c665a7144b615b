package syrevex.ovideo.svault.vault;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static syrevex.ovideo.svault.vault.VaultSupport.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.InfoActivity;
import syrevex.ovideo.svault.Activity.LockAppsActivity;
import syrevex.ovideo.svault.Activity.SetPatternActivity;
import syrevex.ovideo.svault.Activity.VaultActivity;
import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.R;
import unnamed.AdConfig;
import unnamed.RewardedAdManager;
import unnamed.VaultItem;
import unnamed.VaultManager;

@RunWith(RobolectricTestRunner.class)
public class VaultListTest {

    @Test
    public void firstStartMakesDefaultFoldersAndListsFoldersAndFilesWithTypes() throws Exception {
        // The file with the 0_0_0_0 prefix is written here but does not appear in the expected
        // list.
        for (String name : new String[]{"song.mp3", "clip.mp4", "doc.pdf", "a.txt", "0_0_0_0intruder_1.jpg"}) {
            write(name, "x");
        }
        png("b.png", 4, 4);
        // A folder without the prefix does not appear in the expected list either.
        inVault("plain").mkdir();
        VaultActivity activity = start();

        for (String folder : new String[]{"Photos", "Videos", "Files"}) {
            assertTrue(inVault("1_4_3_2" + folder).isDirectory());
        }
        List<String> listed = new ArrayList<>();
        for (VaultItem item : VaultManager.getInstance().items) {
            listed.add(item.name + " " + item.type);
        }
        // Folders come first, then files by name, each with its type value as the list holds it.
        assertEquals(asList("Files 4", "Photos 4", "Videos 4", "a.txt 3", "b.png 0", "clip.mp4 1", "doc.pdf 3", "song.mp3 2"), listed);
        // The row shows the folder name without its prefix.
        assertEquals("Photos", ((android.widget.TextView) row(activity, "Photos").findViewById(R.id.txtVaultItemName)).getText().toString());

        // Only the first start makes them.
        activity.finish();
        // The deleted default folder must not come back on the next start.
        inVault("1_4_3_2Photos").delete();
        start();
        assertFalse(inVault("1_4_3_2Photos").exists());
    }

    @Test
    public void openingFolderAndBackReturnAndBackTwiceAtRootLeaves() throws Exception {
        write("1_4_3_2Photos/in.txt", "x");
        VaultActivity activity = start();

        click(activity, "Photos");
        assertEquals(asList("in.txt"), names());
        assertEquals("Photos", activity.titleText.getText().toString());
        click(activity.backButton);
        assertTrue(names().contains("Photos"));
        assertEquals("Vault", activity.titleText.getText().toString());
        assertEquals(View.GONE, activity.backButton.getVisibility());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_back_to_exit), ShadowToast.getTextOfLatestToast());
        // The first press counts for three seconds only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds is past the three-second window, so this press counts as a first press
        // again.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press within the window closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridListAndFolderFileOrderToggles() throws Exception {
        write("a.txt", "t");
        VaultActivity activity = start();
        // By default, folders come first.
        assertEquals("Files", names().get(0));

        click(activity.folderFileToggle);
        assertEquals(asList("a.txt", "Files", "Photos", "Videos"), names());
        // The toggle's icon changes to show the files-first order.
        assertEquals(R.drawable.img_first_folder, shadowOf(activity.folderFileToggle.getDrawable()).getCreatedFromResId());
        click(activity.folderFileToggle);
        assertEquals("Files", names().get(0));

        click(activity.gridListToggle);
        assertTrue(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        click(activity.gridListToggle);
        assertFalse(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void rewardedAdWatchedToItsRewardOpensInfoOnce() throws Exception {
        AdConfig ads = new AdConfig(RuntimeEnvironment.getApplication());
        ads.setIsFull("0");
        ads.setInterstitialId("rewarded-unit");
        RewardedAdManager.setFill(true);
        try {
            VaultActivity activity = start();
            AppStart.rewardBeforeClose(activity.rewardedAd);
            click(activity.findViewById(R.id.imgInfo));
            assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Only one start is queued after the reward.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The static fill flag is put back for later tests.
            RewardedAdManager.setFill(false);
        }
    }

    @Test
    public void lockAppsAsksThreePermissionsThenOpensPatternSetupOrLockApps() throws Exception {
        VaultActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        click(activity.findViewById(R.id.imgLockApps));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(54321, request.requestCode);
        // All three permissions are asked together, in this order, under request code 54321.
        assertEquals(asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"), asList(request.requestedPermissions));
        String[] asked = request.requestedPermissions;
        // An interrupted request delivers empty arrays: nothing opens.
        activity.onRequestPermissionsResult(54321, new String[0], new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // new int[3] is three zeros, which means PERMISSION_GRANTED for each. With no pattern
        // saved yet, pattern setup opens for a result under code 1234.
        activity.onRequestPermissionsResult(54321, asked, new int[3]);
        ShadowActivity.IntentForResult patternSetup = shadow.getNextStartedActivityForResult();
        assertEquals(SetPatternActivity.class.getName(), patternSetup.intent.getComponent().getClassName());
        assertEquals(1234, patternSetup.requestCode);

        // A pattern saved there opens the lock-apps list on return, and from then on directly.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putString("SHARED_PREF_PATTERN", "1235").commit();
        // The return checks the saved pattern rather than the result code alone.
        shadow.receiveResult(patternSetup.intent, VaultActivity.RESULT_OK, null);
        assertLockApps(shadow.getNextStartedActivity());
        // Once a pattern exists, granting the permissions opens the list directly.
        activity.onRequestPermissionsResult(54321, asked, new int[3]);
        assertLockApps(shadow.getNextStartedActivity());

        // Clears the queue so that the null check below sees only this last case.
        shadow.clearNextStartedActivities();
        // -1 is PERMISSION_DENIED for the first permission. Nothing opens and a dialog is shown.
        activity.onRequestPermissionsResult(54321, asked, new int[]{-1, 0, 0});
        assertNull(shadow.getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void assertLockApps(Intent intent) {
        assertEquals(LockAppsActivity.class.getName(), intent.getComponent().getClassName());
        // The list must be told to open in lock mode.
        assertTrue(intent.getBooleanExtra("INTENT_OPEN_LOCK_APPS", false));
    }
}
