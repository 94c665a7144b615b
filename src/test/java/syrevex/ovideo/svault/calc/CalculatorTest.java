package syrevex.ovideo.svault.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.MiniAppActivity;
import syrevex.ovideo.svault.Activity.PrivacyPolicyActivity;
import syrevex.ovideo.svault.Activity.SetCalculatorPasswordActivity;
import syrevex.ovideo.svault.Activity.TutorialActivity;
import syrevex.ovideo.svault.Activity.VaultActivity;
import syrevex.ovideo.svault.R;

/** The calculator: arithmetic, loading overlay, links, the vault code, intruder photo, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Every test here starts past the first-run tutorial. Without this flag, start() would
        // open the tutorial instead of the keypad.
        prefs.edit().putBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", false).commit();
    }

    @After
    public void tearDown() {
        // Camera info registered by one test is shadow state that would otherwise carry into the
        // next test.
        ShadowCamera.clearCameraInfo();
    }

    static MiniAppActivity start() {
        return Robolectric.buildActivity(MiniAppActivity.class).setup().get();
    }

    static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Class<?> next(Activity a) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next start,
        // or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    static Class<?> classOf(Intent i) {
        return shadowOf(i).getIntentClass();
    }

    @Test
    public void keysGiveTheComputedResults() {
        MiniAppActivity a = start();
        // Multiplication binds first, so 2+3x4 is 3x4 = 12 plus 2 = 14, not 20. The result shows
        // before "=" is pressed.
        press(a, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonMul, R.id.button4);
        assertEquals("2+3x4", text(a, R.id.txtResultPreview));
        assertEquals("14", text(a, R.id.txtResult));
        press(a, R.id.buttonEquals);
        assertEquals("14", text(a, R.id.txtResult));
        assertEquals("", text(a, R.id.txtResultPreview));
        // an operator builds on the result; a second operator replaces the first
        press(a, R.id.buttonPlus, R.id.buttonMinus, R.id.button4, R.id.buttonEquals);
        // 14, then "+" replaced by "-", then 4, gives 14 - 4 = 10.
        assertEquals("10", text(a, R.id.txtResult));
        // a digit after "=" starts afresh; point and undo
        press(a, R.id.button1, R.id.buttonPoint, R.id.button5, R.id.button7, R.id.buttonUndo,
                R.id.buttonDel, R.id.button6, R.id.buttonEquals);
        // 1.57 with its last digit undone is 1.5. buttonDel then acts as division: 1.5 / 6 = 0.25.
        assertEquals("0.25", text(a, R.id.txtResult));
        press(a, R.id.buttonC);
        assertEquals("", text(a, R.id.txtResult) + text(a, R.id.txtResultPreview));
        press(a, R.id.button7, R.id.buttonDel, R.id.button0, R.id.buttonEquals);
        // 7 / 0 shows "Error!" instead of a number.
        assertEquals("Error!", text(a, R.id.txtResult));
        press(a, R.id.buttonC, R.id.buttonPoint, R.id.button5, R.id.buttonMul, R.id.button3, R.id.buttonEquals);
        // A leading point reads as 0.5, and 0.5 x 3 = 1.5.
        assertEquals("1.5", text(a, R.id.txtResult));
        // None of the C presses above matched the vault code, so no screen opened.
        assertNull(next(a));
    }

    @Test
    public void loadingOverlayHidesAfterItsTimeAndPausesWithTheScreen() {
        ActivityController<MiniAppActivity> c = Robolectric.buildActivity(MiniAppActivity.class).setup();
        View loading = c.get().findViewById(R.id.groupLoading);
        int time = Integer.parseInt(app.getString(R.string.loading_time_ms));
        // With about 1000 ms left, the overlay is still up. loading_time_ms must be at least 1000
        // or this idles a negative span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time - 1000));
        assertEquals(View.VISIBLE, loading.getVisibility());
        c.pause();
        // While paused, the countdown stands still: twice the full time passes and the overlay
        // stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time * 2));
        assertEquals(View.VISIBLE, loading.getVisibility());
        c.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The remaining ~1000 ms run out between 500 and 1100 ms after resuming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void privacyPolicyLinkOpensThePolicy() {
        MiniAppActivity a = start();
        press(a, R.id.txtPrivacyPolicy);
        assertEquals(PrivacyPolicyActivity.class, next(a));
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(text(p, R.id.txtPrivacyPolicyBody).length() > 0);
    }

    @Test
    public void firstRunOpensTheTutorial() {
        // Clearing all preferences removes the tutorial flag set in setUp.
        prefs.edit().clear().commit();
        assertEquals(TutorialActivity.class, next(start()));
    }

    @Test
    public void storedPasswordThenCOpensTheVault() {
        MiniAppActivity a = start();
        // With no password stored, 0000 followed by C opens the vault and finishes the calculator.
        press(a, R.id.button0, R.id.button0, R.id.button0, R.id.button0, R.id.buttonC);
        assertEquals(VaultActivity.class, next(a));
        assertTrue(a.isFinishing());

        // without the camera granted, a result or a wrong code then C only clears
        prefs.edit().putString("SHARED_PREF_CALCULATOR_PASSWORD", "1234").commit();
        a = start();
        press(a, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonMul, R.id.button4, R.id.buttonEquals, R.id.buttonC);
        // Once 1234 is stored, 0000 is a wrong code. The result, the wrong code and C each only
        // clear the display.
        press(a, R.id.button0, R.id.button0, R.id.button0, R.id.button0, R.id.buttonC);
        assertEquals("", text(a, R.id.txtResult));
        assertNull(next(a));
        press(a, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.buttonC);
        assertEquals(VaultActivity.class, next(a));
        // Without the camera permission, a wrong code leaves no intruder flag.
        assertFalse(prefs.contains("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES"));
    }

    @Test
    public void wrongCodeWithCameraLeavesAnIntruderPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera at id 0 gives the intruder capture a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        MiniAppActivity a = start();
        for (int round = 1; round <= 2; round++) {
            press(a, R.id.button5, R.id.button5, R.id.buttonC);
            // The photo is saved by work posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(round, intruderPhotos().length);
            Thread.sleep(1100); // photo names carry the time in seconds
        }
        assertTrue(prefs.getBoolean("SHARED_PREF_HAS_NEW_INTRUDER_PICTURES", false));
        assertTrue(intruderPhotos()[0].getName().endsWith(".jpeg"));
        // No other .jpeg files exist in the files directory, so both photos carry the intruder
        // prefix.
        assertEquals(2, app.getFilesDir().listFiles((d, n) -> n.endsWith(".jpeg")).length);
        assertNull(next(a));
    }

    File[] intruderPhotos() {
        // Intruder photos carry this prefix. The list screen shows their names without the
        // "0_0_0_0" part.
        return app.getFilesDir().listFiles((d, n) -> n.startsWith("0_0_0_0intruder_"));
    }

    @Test
    public void forgottenPasswordAnswerOpensTheKeypad() {
        prefs.edit().putString("SHARED_PREF_SECURITY_QUESTION", "First pet?")
                .putString("SHARED_PREF_SECURITY_QUESTION_ANSWER", "Rex").commit();
        MiniAppActivity a = start();
        press(a, R.id.imgInfo);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("First pet?", ((TextView) d.findViewById(R.id.txtDialogQuestion)).getText().toString());
        EditText answer = d.findViewById(R.id.etxDialogAnswer);
        // OK with an empty answer only shows a toast.
        d.findViewById(R.id.btnOk).performClick();
        assertEquals(app.getString(R.string.enter_security_answer), ShadowToast.getTextOfLatestToast());
        answer.setText("Max");
        d.findViewById(R.id.btnOk).performClick();
        assertEquals(app.getString(R.string.wrong_security_answer), ShadowToast.getTextOfLatestToast());
        // A wrong answer keeps the dialog open and starts nothing.
        assertTrue(d.isShowing());
        assertNull(next(a));
        answer.setText("Rex");
        d.findViewById(R.id.btnOk).performClick();
        assertFalse(d.isShowing());
        assertEquals(SetCalculatorPasswordActivity.class, next(a));
    }
}
