package syrevex.ovideo.svault.additems;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.RecordAudioActivity;
import syrevex.ovideo.svault.R;
import unnamed.RecordingDialog;

/** Recording audio into the vault folder: start, stop, keep with a name or discard; the permissions. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioTest {
    /**
     * The activity must request these two permissions in this order, because the request is
     * compared as an array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        // This is the folder named by the extra in open(), resolved under the files dir. It has to
        // end up holding only the kept recording.
        folder = new File(context.getFilesDir(), "1_4_3_2A");
    }

    private RecordAudioActivity open() {
        // The extra carries the same folder name with a trailing slash. The activity adds the
        // recording's file name to it.
        Intent intent = new Intent(context, RecordAudioActivity.class).putExtra("INTENT_FOLDER_NAME", "1_4_3_2A/");
        return Robolectric.buildActivity(RecordAudioActivity.class, intent).setup().get();
    }

    /** Taps the microphone to start, lets 1.5 s pass, taps to stop; returns the keep/discard dialog. */
    private Dialog record(RecordAudioActivity record) throws Exception {
        // The first tap starts recording.
        record.centerImage.performClick();
        assertFalse(record.isStopped);
        assertTrue(record.rippleBackground.animationRunning);
        assertEquals(View.VISIBLE, record.rippleBackground.rippleViews.get(0).getVisibility());
        // The host's recorder writes nothing: the test writes what the microphone would.
        Files.write(record.outputFile.toPath(), "audio".getBytes());
        // The timer reposts itself at once, so the looper is stepped, not idled.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // Five single steps after the 1.5 s advance let the timer catch up. Only the whole second
        // is checked, not how many ticks ran.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Only the leading fields are fixed; the last one depends on the ticks stepped.
        assertTrue(record.timeText.getText().toString().startsWith("00:01:"));

        // The second tap stops recording. The stopped timer no longer reposts, so idle() can drain
        // the looper here.
        record.centerImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(record.isStopped);
        assertEquals("00:00:00", record.timeText.getText().toString());
        assertFalse(record.rippleBackground.animationRunning);
        assertEquals(context.getString(R.string.tap_microphone_to_start_recording), record.infoText.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Type 0 is the keep/discard dialog; type 1 is the naming dialog.
        assertEquals(0, ((RecordingDialog) dialog).type);
        return dialog;
    }

    @Test
    public void recordingIsKeptUnderItsNameOrDiscarded() throws Exception {
        // Permissions are granted before the activity opens, so the first tap records instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        RecordAudioActivity record = open();

        Dialog keep = record(record);
        File first = record.outputFile;
        assertTrue(first.exists());
        // Discarding deletes the file but keeps the activity open for another recording.
        keep.findViewById(R.id.btnDialogSaveRecordingDismiss).performClick();
        assertFalse(first.exists());
        assertFalse(record.isFinishing());

        keep = record(record);
        keep.findViewById(R.id.btnUpdate).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals(1, ((RecordingDialog) name).type);
        name.findViewById(R.id.btnDialogSaveRecordingSave).performClick();
        // Saving with an empty name leaves the naming dialog up.
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.etxRecordingName)).setText("memo");
        name.findViewById(R.id.btnDialogSaveRecordingSave).performClick();
        // Exactly one file is left: the discarded recording is gone, and ".mp3" was added to the
        // typed name.
        assertArrayEquals(new String[]{"memo.mp3"}, folder.list());
        assertEquals("audio", new String(Files.readAllBytes(new File(folder, "memo.mp3").toPath())));
        assertEquals(context.getString(R.string.recording_saved), ShadowToast.getTextOfLatestToast());
        // A successful save ends the activity.
        assertTrue(record.isFinishing());
    }

    @Test
    public void withoutPermissionsATapAsksForThem() {
        RecordAudioActivity record = open();
        record.centerImage.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(record).getLastRequestedPermission();
        // The result callbacks below must use this same request code.
        assertEquals(12345, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // No recorder is made until the permissions are held.
        assertNull(record.recorder);
        // An interrupted request delivers empty arrays: nothing is shown.
        record.onRequestPermissionsResult(12345, new String[0], new int[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        record.onRequestPermissionsResult(12345, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.you_need_to_enable_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The next tap checks permissions itself, so the grant must be real, not only reported in
        // the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        record.onRequestPermissionsResult(12345, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        record.centerImage.performClick();
        assertNotNull(record.recorder);
        assertFalse(record.isStopped);
    }
}
