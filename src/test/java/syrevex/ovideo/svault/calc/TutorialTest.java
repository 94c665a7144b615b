package syrevex.ovideo.svault.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrevex.ovideo.svault.calc.CalculatorTest.next;
import static syrevex.ovideo.svault.calc.CalculatorTest.press;
import static syrevex.ovideo.svault.calc.CalculatorTest.text;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syrevex.ovideo.svault.AppStart;
import syrevex.ovideo.svault.Activity.SetCalculatorPasswordActivity;
import syrevex.ovideo.svault.Activity.TutorialActivity;
import syrevex.ovideo.svault.Activity.TutorialInfoActivity;
import syrevex.ovideo.svault.R;
import unnamed.AdConfig;
import unnamed.PasswordSavedDialog;
import unnamed.RewardedAdManager;

/** The first-run tutorial, the password keypad and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void tutorialSavesPasswordQuestionAndAnswerThenOpensHelp() {
        new AdConfig(app).setDisplayAdType("1");
        TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertEquals(app.getString(R.string.tutorial_tittle_1), text(t, R.id.txtTutorialTittle));
        // The first page offers no way back.
        assertEquals(View.GONE, t.findViewById(R.id.imgBack).getVisibility());
        // Four steps forward take page 1 to page 5.
        for (int i = 0; i < 4; i++) press(t, R.id.imgNext);
        assertEquals(app.getString(R.string.tutorial_tittle_5), text(t, R.id.txtTutorialTittle));
        press(t, R.id.imgNext, R.id.imgNext);
        assertEquals(app.getString(R.string.tutorial_tittle_7), text(t, R.id.txtTutorialTittle));
        // Back then next lands on page 7 again.
        press(t, R.id.imgBack, R.id.imgNext);
        assertEquals(app.getString(R.string.tutorial_tittle_7), text(t, R.id.txtTutorialTittle));

        // Next on page 7 asks for the password through the keypad, started for a result.
        press(t, R.id.imgNext);
        Intent asked = shadowOf(t).getNextStartedActivity();
        assertEquals(SetCalculatorPasswordActivity.class.getName(), asked.getComponent().getClassName());
        SetCalculatorPasswordActivity keypad = Robolectric.buildActivity(SetCalculatorPasswordActivity.class, asked).setup().get();
        press(keypad, R.id.button4, R.id.button3, R.id.button2, R.id.button1, R.id.buttonC);
        assertTrue(keypad.isFinishing());
        // Opened from the tutorial, the keypad finishes with the code as its result and stores
        // nothing yet.
        assertFalse(prefs.contains("SHARED_PREF_CALCULATOR_PASSWORD"));
        // Robolectric does not deliver results by itself, so hand the keypad's result back to the
        // tutorial.
        shadowOf(t).receiveResult(asked, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
        assertEquals(app.getString(R.string.tutorial_tittle_8), text(t, R.id.txtTutorialTittle));
        assertEquals(View.VISIBLE, t.findViewById(R.id.groupSecurityQuestion).getVisibility());

        ((EditText) t.findViewById(R.id.etxQuestion)).setText("First pet?");
        // A question with no answer is refused with a warning. The page stays on 8 and no saved
        // dialog appears.
        press(t, R.id.imgNext);
        assertEquals(app.getString(R.string.tutorial_warning_2), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.tutorial_tittle_8), text(t, R.id.txtTutorialTittle));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PasswordSavedDialog);
        ((EditText) t.findViewById(R.id.etxAnswer)).setText("Rex");
        press(t, R.id.imgNext);
        // Only now, with the question answered, are password, question and answer stored together.
        assertEquals("4321", prefs.getString("SHARED_PREF_CALCULATOR_PASSWORD", ""));
        assertEquals("First pet?", prefs.getString("SHARED_PREF_SECURITY_QUESTION", ""));
        assertEquals("Rex", prefs.getString("SHARED_PREF_SECURITY_QUESTION_ANSWER", ""));
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved instanceof PasswordSavedDialog && saved.isShowing());
        // Help opens only after the saved dialog is confirmed.
        assertNull(next(t));

        saved.findViewById(R.id.btnOk).performClick();
        assertEquals(TutorialInfoActivity.class, next(t));
        assertTrue(t.isFinishing());
        // The cleared flag keeps later calculator launches away from the tutorial.
        assertFalse(prefs.getBoolean("SHARED_PREF_FIRST_TIME_TUTORIAL", true));
    }

    @Test
    public void rewardedAdWatchedToItsRewardOpensHelpOnce() {
        AdConfig ads = new AdConfig(app);
        ads.setDisplayAdType("1");
        ads.setIsFull("0");
        ads.setInterstitialId("rewarded-unit");
        // The fill setting is static. It is reset in finally so it cannot reach other tests.
        RewardedAdManager.setFill(true);
        try {
            TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            AppStart.rewardBeforeClose(t.rewardedAd);
            // Calls the dialog result handler directly with the OK button id.
            t.onDialogResult(R.id.btnOk, "");
            assertEquals(TutorialInfoActivity.class, next(t));
            // A second call returning null shows help opened exactly once.
            assertNull(next(t));
        } finally {
            RewardedAdManager.setFill(false);
        }
    }

    @Test
    public void keypadSavesFourDigitsRefusesFewerAndUndoes() {
        SetCalculatorPasswordActivity k = Robolectric.buildActivity(SetCalculatorPasswordActivity.class).setup().get();
        // Three digits are refused and the keypad stays open.
        press(k, R.id.button1, R.id.button2, R.id.button3, R.id.buttonC);
        assertEquals(app.getString(R.string.enter_four_digit_password), ShadowToast.getTextOfLatestToast());
        assertFalse(k.isFinishing());
        // A fifth digit is ignored, so the display stays at four digits, 1234.
        press(k, R.id.button4, R.id.button5);
        assertEquals("1234", text(k, R.id.txtResult));
        // Undo drops the 4, then 9 gives 1239.
        press(k, R.id.buttonUndo, R.id.button9);
        assertEquals("1239", text(k, R.id.txtResult));
        // Opened on its own, the keypad stores the code itself when C is pressed.
        press(k, R.id.buttonC);
        assertEquals(app.getString(R.string.password_is_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("1239", prefs.getString("SHARED_PREF_CALCULATOR_PASSWORD", ""));
        assertTrue(k.isFinishing());
    }

    @Test
    public void helpTabsSwitchPagesAndPins() {
        TutorialInfoActivity h = Robolectric.buildActivity(TutorialInfoActivity.class).setup().get();
        ViewPager pager = h.findViewById(R.id.viewPagerTutorial);
        // Five tabs share four pins, so no tab has more than four pages.
        int[] tabs = {R.id.btnType1, R.id.btnType2, R.id.btnType3, R.id.btnType4, R.id.btnType5};
        int[] pins = {R.id.imgPin1, R.id.imgPin2, R.id.imgPin3, R.id.imgPin4};
        for (int tab = 0; tab < tabs.length; tab++) {
            press(h, tabs[tab]);
            int shown = 0;
            for (int pin : pins) if (h.findViewById(pin).getVisibility() == View.VISIBLE) shown++;
            int pages = pager.getAdapter().getCount();
            assertEquals(shown, pages);
            assertEquals(page(tab, 0), text(h, R.id.txtTutorialDescription));
            // Jump to the last page. Only its pin should be drawn full.
            pager.setCurrentItem(pages - 1);
            assertEquals(page(tab, pages - 1), text(h, R.id.txtTutorialDescription));
            for (int p = 0; p < pins.length; p++) {
                int drawn = shadowOf(((ImageView) h.findViewById(pins[p])).getDrawable()).getCreatedFromResId();
                assertEquals(p == pages - 1 ? R.drawable.pin_full : R.drawable.pin_empty, drawn);
            }
        }
    }

    String page(int tab, int p) {
        // Page text follows tutorial_<tab>_<page>; for example, tab 2 page 0 is tutorial_2_0. A
        // missing name makes getString throw.
        return app.getString(app.getResources().getIdentifier("tutorial_" + tab + "_" + p, "string", app.getPackageName()));
    }
}
