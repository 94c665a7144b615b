package syrevex.ovideo.svault.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrevex.ovideo.svault.calc.CalculatorTest.classOf;
import static syrevex.ovideo.svault.calc.CalculatorTest.press;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.IntruderSelfieActivity;
import syrevex.ovideo.svault.Activity.PhotoPreviewActivity;
import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.R;

/** The intruder photos screen: list, preview, toggle, selection and delete. */
@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Three prefixed intruder photos and one other file. Only the three are listed, and
        // photo.jpeg must survive the delete.
        for (String name : new String[]{"0_0_0_0intruder_a.jpeg", "0_0_0_0intruder_b.jpeg", "0_0_0_0intruder_c.jpeg", "photo.jpeg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
                // The tests check names and existence only, not the contents.
                out.write(new byte[]{1, 2, 3});
            }
        }
    }

    IntruderSelfieActivity start() {
        IntruderSelfieActivity a = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        // Let the list load before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Only rows currently attached to the RecyclerView are searched. A missing row fails the test.
     */
    static View row(RecyclerView list, String shownName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (((TextView) v.findViewById(R.id.txtSelfieName)).getText().toString().equals(shownName)) return v;
        }
        throw new AssertionError("no row " + shownName);
    }

    @Test
    public void listShowsPhotosAndTapOpensPreview() {
        IntruderSelfieActivity a = start();
        RecyclerView list = a.findViewById(R.id.recyclerIntruderSelfie);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.txtIntruderSelfie).getVisibility());
        // The row shows the file name without its "0_0_0_0" prefix: "0_0_0_0intruder_b.jpeg"
        // appears as "intruder_b.jpeg".
        row(list, "intruder_b.jpeg").performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class, classOf(preview));
        // The preview receives the absolute path of the real, prefixed file.
        assertEquals(new File(app.getFilesDir(), "0_0_0_0intruder_b.jpeg").getAbsolutePath(), preview.getStringExtra("INTENT_FILE_PATH"));
        PhotoPreviewActivity p = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertEquals("intruder_b.jpeg", ((TextView) p.findViewById(R.id.txtTittle)).getText().toString());
    }

    @Test
    public void toggleSavesTheSetting() {
        IntruderSelfieActivity a = start();
        press(a, R.id.cbxEnableIntruderSelfie);
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", true));
        assertEquals(app.getString(R.string.intruder_selfie_disabled), ShadowToast.getTextOfLatestToast());
        press(a, R.id.cbxEnableIntruderSelfie);
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_INTRUDER_SELFIE", false));
    }

    @Test
    public void longPressSelectionAndDeleteRemoveTheChosenPhotos() throws Exception {
        IntruderSelfieActivity a = start();
        RecyclerView list = a.findViewById(R.id.recyclerIntruderSelfie);
        View delete = a.findViewById(R.id.imgDelete);
        View toggle = a.findViewById(R.id.cbxEnableIntruderSelfie);

        // unselecting the only chosen photo ends selection, without a preview
        row(list, "intruder_a.jpeg").performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, toggle.getVisibility());
        // Selection changes are posted, so idle before the next click to see the updated rows.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "intruder_a.jpeg").performClick();
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // A click while selecting toggles the row instead of opening the preview.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        row(list, "intruder_a.jpeg").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, "intruder_c.jpeg").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(a, R.id.imgDelete);
        // Deletion runs as a background task, so wait for it before checking the files.
        AppStart.finishBackgroundTasks();

        assertFalse(new File(app.getFilesDir(), "0_0_0_0intruder_a.jpeg").exists());
        assertFalse(new File(app.getFilesDir(), "0_0_0_0intruder_c.jpeg").exists());
        assertTrue(new File(app.getFilesDir(), "0_0_0_0intruder_b.jpeg").exists());
        assertTrue(new File(app.getFilesDir(), "photo.jpeg").exists());
        assertEquals(app.getString(R.string.files_deleted), ShadowToast.getTextOfLatestToast());
        list = a.findViewById(R.id.recyclerIntruderSelfie);
        // Three photos less the two deleted leaves one.
        assertEquals(1, list.getAdapter().getItemCount());
        // Deleting ends selection, hiding the delete button again.
        assertEquals(View.GONE, delete.getVisibility());
    }
}
