package syrevex.ovideo.svault.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static syrevex.ovideo.svault.settings.Steps.draw;
import static syrevex.ovideo.svault.settings.Steps.idle;
import static syrevex.ovideo.svault.settings.Steps.idleFor;
import static syrevex.ovideo.svault.settings.Steps.prefs;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.Activity.*;
import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.R;
import unnamed.AdConfig;
import unnamed.FacedownActionDialog;
import unnamed.RewardedAdManager;
import unnamed.SecurityQuestionDialog;

/** The settings screen, the pattern screen and uninstall protection. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void adConfig() {
        // Ads on for network "1" with a unit id: the rewarded ad is asked for and never fills.
        AdConfig config = new AdConfig(RuntimeEnvironment.getApplication());
        config.setDisplayAdType("1");
        config.setIsFull("0");
        config.setInterstitialId("unit");
    }

    /**
     * A null intent builds the screen with a default launch intent. The idle runs work the screen
     * posted while it was being set up.
     */
    private static SettingsActivity settings(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the oldest queued activity start and removes it from the queue, or null when the
     * click started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The click must start an activity; a null intent fails here with a NullPointerException.
     */
    private static String target(Activity activity, int id) {
        return click(activity, id).getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        SettingsActivity s = settings(null);
        assertEquals(SetCalculatorPasswordActivity.class.getName(), target(s, R.id.btnChangePassword));
        assertEquals(IntruderSelfieActivity.class.getName(), target(s, R.id.btnIntruderSelfie));
        assertEquals(UninstallProtectionActivity.class.getName(), target(s, R.id.btnUninstallProtection));
        assertEquals(TutorialInfoActivity.class.getName(), target(s, R.id.btnTutorial));
        assertEquals(InfoActivity.class.getName(), target(s, R.id.imgInfo));
        Intent rate = click(s, R.id.btnRateThisApp);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is built from the app's own package name.
        assertEquals("market://details?id=" + s.getPackageName(), rate.getDataString());
    }

    @Test
    public void rewardedAdWatchedToItsRewardOpensTheScreenOnce() {
        // The fill flag is static and outlives this test, so the finally puts it back to unfilled
        // for later tests.
        RewardedAdManager.setFill(true);
        try {
            SettingsActivity s = settings(null);
            AppStart.rewardBeforeClose(s.rewardedAd);
            assertEquals(InfoActivity.class.getName(), target(s, R.id.imgInfo));
            // Only one start is queued, so the reward does not open the info screen a second time.
            assertNull(shadowOf(s).getNextStartedActivity());
        } finally {
            RewardedAdManager.setFill(false);
        }
    }

    @Test
    public void changePasswordFromLockAppsOpensThePatternScreen() throws Exception {
        LockAppsActivity lockApps = Robolectric.buildActivity(LockAppsActivity.class).setup().get();
        // Lets the list finish loading before its settings button is clicked.
        AppStart.finishBackgroundTasks();
        SettingsActivity s = settings(click(lockApps, R.id.imgSettings));
        // Opened from the lock-apps list, the change-password button leads to the pattern screen
        // instead of the calculator password screen.
        assertEquals(SetPatternActivity.class.getName(), target(s, R.id.btnChangePassword));
    }

    @Test
    public void securityQuestionIsSaved() {
        SettingsActivity s = settings(null);
        click(s, R.id.btnSecurityQuestion);
        SecurityQuestionDialog dialog = (SecurityQuestionDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxDialogQuestion)).setText("First pet?");
        ((EditText) dialog.findViewById(R.id.etxDialogAnswer)).setText("Rex");
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("First pet?", prefs().getString("SHARED_PREF_SECURITY_QUESTION", ""));
        assertEquals("Rex", prefs().getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", ""));
        // A valid question and answer close the dialog after saving.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facedownCheckboxTogglesTheStoredValue() {
        // The value is stored before the screen opens, so the checkbox must read it at start.
        prefs().edit().putBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", true).apply();
        SettingsActivity s = settings(null);
        assertTrue(s.facedownCheckBox.isChecked());
        click(s, R.id.btnFacedownLock);
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the assert.
        assertFalse(prefs().getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", true));
        assertFalse(s.facedownCheckBox.isChecked());
        click(s, R.id.btnFacedownLock);
        assertTrue(prefs().getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false));
        assertTrue(s.facedownCheckBox.isChecked());
    }

    @Test
    public void facedownOpenAppPicksFromLockAppsList() throws Exception {
        // The package is made launchable so the picker list has a row at position 0.
        Steps.installApp("com.example.maps", "Maps", true);
        SettingsActivity s = settings(null);
        click(s, R.id.btnFacedownAction);
        FacedownActionDialog dialog = (FacedownActionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbFacedownOpenApp).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        // The settings screen expects its result under request code 4321.
        assertEquals(4321, pick.requestCode);
        assertEquals(LockAppsActivity.class.getName(), pick.intent.getComponent().getClassName());

        LockAppsActivity list = Robolectric.buildActivity(LockAppsActivity.class, pick.intent).setup().get();
        AppStart.finishBackgroundTasks();
        // Opened for picking, the list is not in lock mode.
        assertFalse(list.lockMode);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbxSelectAppToOpen).performClick();
        list.finish();
        // The stored choice is expected even with RESULT_CANCELED, so storing it must not depend
        // on the result code.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("com.example.maps", prefs().getString("SHARED_PREF_SELECTED_APP_TO_OPEN", ""));
        // Picking an app clears the close-app flag. The default of true makes a missing key fail.
        assertFalse(prefs().getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true));

        // Choosing "close the app" stores it at once.
        click(s, R.id.btnFacedownAction);
        ShadowDialog.getLatestDialog().findViewById(R.id.rbFacedownCloseApp).performClick();
        assertTrue(prefs().getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", false));
        // Choosing close-app starts no picker.
        assertEquals(null, shadowOf(s).getNextStartedActivityForResult());
    }

    private static SetPatternActivity patternScreen() {
        // The layout measures its dots when the window gains focus.
        SetPatternActivity a = Robolectric.buildActivity(SetPatternActivity.class).setup().windowFocusChanged(true).get();
        idle();
        return a;
    }

    private static String prompt(SetPatternActivity a) {
        return a.notifyText.getText().toString();
    }

    @Test
    public void samePatternTwiceIsSaved() {
        SetPatternActivity a = patternScreen();
        // A first drawing only asks for a redraw and saves nothing.
        draw(a.patternLayout, 1, 2, 3, 6);
        assertEquals(a.getString(R.string.redraw_pattern), prompt(a));
        assertEquals("", prefs().getString("SHARED_PREF_PATTERN", ""));
        draw(a.patternLayout, 1, 2, 3, 6);
        // The pattern is saved as its dot numbers in drawing order: dots 1, 2, 3, 6 give "1236".
        assertEquals("1236", prefs().getString("SHARED_PREF_PATTERN", ""));
        assertEquals(a.getString(R.string.pattern_saved), ShadowToast.getTextOfLatestToast());
        // The screen closes after a delay; 1100 ms on the looper clock covers it.
        idleFor(1100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void shortOrDifferentDrawingsStartOver() {
        SetPatternActivity a = patternScreen();
        // Three dots are too few. The toast is shown and the prompt returns to a new drawing.
        draw(a.patternLayout, 1, 2, 3);
        assertEquals("PLEASE CONNECT AL LEAST 4 DOTS", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.draw_new_pattern), prompt(a));
        // 1 -> 3 -> 9 jumps over 2 and 6: five dots.
        draw(a.patternLayout, 1, 3, 9);
        assertEquals(a.getString(R.string.redraw_pattern), prompt(a));
        // A second drawing that differs from the first drops both drawings and saves nothing.
        draw(a.patternLayout, 1, 4, 7, 8);
        assertEquals(a.getString(R.string.draw_new_pattern), prompt(a));
        assertEquals("", prefs().getString("SHARED_PREF_PATTERN", ""));
        // Dots 1, 3, 9 register as 1, 2, 3, 6, 9, so they match the explicit five-dot drawing and
        // "12369" is saved.
        draw(a.patternLayout, 1, 3, 9);
        draw(a.patternLayout, 1, 2, 3, 6, 9);
        assertEquals("12369", prefs().getString("SHARED_PREF_PATTERN", ""));
    }

    @Test
    public void uninstallProtectionAddsOrRemovesTheAdmin() {
        // The controller is kept so that pause and resume can be driven later.
        ActivityController<UninstallProtectionActivity> controller =
                Robolectric.buildActivity(UninstallProtectionActivity.class).setup();
        UninstallProtectionActivity a = controller.get();
        assertEquals(a.getString(R.string.uninstall_protection_off), a.stateText.getText().toString());
        Intent ask = click(a, R.id.btnToggleProtection);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        // The request names the screen's own admin component.
        assertEquals(a.adminComponent, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Marks the admin active, as the system would after the user accepts.
        shadowOf(a.policyManager).setActiveAdmin(a.adminComponent);
        // The state text is read again on resume.
        controller.pause().resume();
        assertEquals(a.getString(R.string.uninstall_protection_on), a.stateText.getText().toString());
        // While protection is on, the toggle removes the admin directly and starts nothing.
        assertEquals(null, click(a, R.id.btnToggleProtection));
        assertFalse(a.policyManager.isAdminActive(a.adminComponent));
        assertEquals(a.getString(R.string.uninstall_protection_off), a.stateText.getText().toString());
    }
}
