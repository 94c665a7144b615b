package syrevex.ovideo.svault.vault;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static syrevex.ovideo.svault.vault.VaultSupport.*;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.VaultActivity;
import syrevex.ovideo.svault.R;

@RunWith(RobolectricTestRunner.class)
public class VaultActionsTest {

    @After
    public void forgetRoots() throws Exception {
        // Runs after every test, so share roots set up by one test do not reach the next.
        forgetFileProviderRoots();
    }

    @Test
    public void createFolderRefusesEmptyNameAndCreatesInCurrentFolder() throws Exception {
        VaultActivity activity = start();
        click(activity.optionsButton);
        // The options button reveals the create-folder button.
        assertEquals(View.VISIBLE, activity.createFolderHolder.getVisibility());

        click(activity.findViewById(R.id.imgCreateFolder));
        // A name of only spaces is refused. The vault still holds just its three default folders
        // with the prefix.
        enterName("   ");
        assertEquals(3, inVault("").list((dir, name) -> name.startsWith("1_4_3_2")).length);

        click(activity.findViewById(R.id.imgCreateFolder));
        enterName("Trips");
        assertTrue(names().contains("Trips"));
        click(activity, "Trips");
        click(activity.findViewById(R.id.imgCreateFolder));
        enterName("Day1");
        // A folder made inside an opened folder is nested on disk, and both carry the prefix.
        assertTrue(inVault("1_4_3_2Trips/1_4_3_2Day1").isDirectory());
        assertEquals(asList("Day1"), names());
    }

    @Test
    public void renameAndDeleteFileAndFolder() throws Exception {
        write("doc.pdf", "d");
        write("1_4_3_2Old/inner.txt", "x");
        VaultActivity activity = start();

        option(activity, "doc.pdf", R.id.btnRename);
        // The rename field shows the full name with its extension.
        assertEquals("doc.pdf", nameField().getText().toString());
        // The extension is kept: entering "report" for "doc.pdf" gives "report.pdf".
        enterName("report");
        assertTrue(inVault("report.pdf").exists());
        assertFalse(inVault("doc.pdf").exists());
        assertEquals(activity.getString(R.string.file_renamed), ShadowToast.getTextOfLatestToast());
        option(activity, "Old", R.id.btnRename);
        // An empty name is refused with a toast.
        enterName("");
        assertEquals(activity.getString(R.string.please_enter_valid_name), ShadowToast.getTextOfLatestToast());
        option(activity, "Old", R.id.btnRename);
        enterName("Older");
        // Renaming a folder keeps its prefix and moves its contents along.
        assertTrue(inVault("1_4_3_2Older/inner.txt").exists());

        option(activity, "report.pdf", R.id.btnDelete);
        // Deleting runs in the background, so it must finish before the disk is checked.
        finishTasks();
        assertFalse(inVault("report.pdf").exists());
        assertFalse(names().contains("report.pdf"));
        assertEquals(activity.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
        option(activity, "Older", R.id.btnDelete);
        finishTasks();
        assertFalse(inVault("1_4_3_2Older").exists());
    }

    @Test
    public void moveHidesMovedItemsAndMovesFolderWithContentsHere() throws Exception {
        write("1_4_3_2Trip/a.txt", "a");
        VaultActivity activity = start();

        option(activity, "Trip", R.id.btnMove);
        // While an item is being moved, it is hidden from the list and a move-here button shows.
        assertFalse(names().contains("Trip"));
        assertEquals(View.VISIBLE, activity.moveHereButton.getVisibility());
        // Back at the root cancels the move.
        activity.onBackPressed();
        settle();
        assertTrue(names().contains("Trip"));
        assertEquals(View.GONE, activity.moveHereButton.getVisibility());

        option(activity, "Trip", R.id.btnMove);
        click(activity, "Photos");
        click(activity.moveHereButton);
        finishTasks();
        // The moved folder lands with its contents under the folder that is open, keeping its
        // prefix.
        assertEquals("a", read(inVault("1_4_3_2Photos/1_4_3_2Trip/a.txt")));
        assertFalse(inVault("1_4_3_2Trip").exists());
        assertEquals(asList("Trip"), names());
    }

    @Test
    public void unhideRestoresAtRememberedPlaceOrUnderAppFolder() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        File a = write("a.txt", "one");
        write("b.txt", "two");
        write("1_4_3_2Trip/c.txt", "three");
        File remembered = new File(external, "Docs/a.txt");
        remembered.getParentFile().mkdirs();
        VaultActivity activity = start();
        // The key is the vault file's absolute path and the value is where it is to be restored.
        // commit writes the change before the unhide reads it.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putString(a.getAbsolutePath(), remembered.getAbsolutePath()).commit();

        // A folder first, while the app's folder does not exist yet.
        option(activity, "Trip", R.id.btnUnhide);
        finishTasks();
        // With no remembered place, a folder goes under Calculator in external storage, named
        // without its prefix.
        assertEquals("three", read(new File(external, "Calculator/Trip/c.txt")));
        assertFalse(inVault("1_4_3_2Trip").exists());

        // A long click starts selection and the next click adds b.txt.
        row(activity, "a.txt").performLongClick();
        click(activity, "b.txt");
        click(activity.findViewById(R.id.imgMultipleSelectUnhide));
        finishTasks();
        assertEquals("one", read(remembered));
        // a.txt has a remembered place and b.txt does not, so only b.txt ends up under Calculator.
        assertEquals("two", read(new File(external, "Calculator/b.txt")));
        assertFalse(a.exists());
        assertFalse(names().contains("b.txt"));
    }

    @Test
    public void unhidingAFolderKeepsItWhenAFileFailsToCopyOut() throws Exception {
        write("1_4_3_2Trip/c.txt", "three");
        // A file named Trip in the app's folder stands where the folder would be made.
        File app = new File(Environment.getExternalStorageDirectory(), "Calculator");
        app.mkdirs();
        new File(app, "Trip").createNewFile();
        VaultActivity activity = start();

        option(activity, "Trip", R.id.btnUnhide);
        finishTasks();
        // The folder cannot be created where a file already stands, so the vault copy stays.
        assertEquals("three", read(inVault("1_4_3_2Trip/c.txt")));
    }

    @Test
    public void multiSelectDeletesAllSelectedAndUnselectingLastEndsSelection() throws Exception {
        write("a.txt", "a");
        write("b.txt", "b");
        write("c.txt", "c");
        VaultActivity activity = start();
        View settings = activity.findViewById(R.id.imgSettings);

        row(activity, "a.txt").performLongClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgMultipleSelectDelete).getVisibility());
        // Selection mode hides the settings button.
        assertEquals(View.GONE, settings.getVisibility());
        click(activity, "a.txt");
        // Unselecting the only selected item ends selection mode.
        assertEquals(View.VISIBLE, settings.getVisibility());

        row(activity, "a.txt").performLongClick();
        click(activity, "b.txt");
        click(activity.findViewById(R.id.imgMultipleSelectDelete));
        finishTasks();
        assertFalse(inVault("a.txt").exists());
        assertFalse(inVault("b.txt").exists());
        assertTrue(inVault("c.txt").exists());
        // The plural toast is expected after a multiple delete.
        assertEquals(activity.getString(R.string.files_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.getVisibility());
    }

    @Test
    public void shareSendsCopyThroughFileProvider() throws Exception {
        write("doc.pdf", "pdf");
        VaultActivity activity = start();

        option(activity, "doc.pdf", R.id.btnShare);
        // Sharing goes through a chooser started for a result.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The MIME type comes from the .pdf extension, and the stream is read back through the
        // provider.
        assertEquals("pdf", readShared(activity, send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // The copy made for sharing goes when the chooser returns.
        File copy = new File(activity.getExternalCacheDir(), "doc.pdf");
        assertTrue(copy.exists());
        // The chooser's return deletes the cache copy but leaves the vault file in place.
        shadowOf(activity).receiveResult(chooser.intent, VaultActivity.RESULT_OK, null);
        assertFalse(copy.exists());
        assertTrue(inVault("doc.pdf").exists());
    }
}
