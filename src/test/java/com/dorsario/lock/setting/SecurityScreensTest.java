/*
 * Drives the app lock screens under Robolectric against a fresh StandInServer: the number code,
 * the gesture, the password reset and the open button of the notification bar. Input is raw touch
 * events. tapOne hits the spot where the number keyboard draws its first key, and drawGesture
 * moves across the cells of the gesture pad, with both positions computed from the display size.
 * Stored codes are set through AppPreferences as hashes of the digits followed by inputCode, which
 * lets a test make an entry right or wrong. started drains the application's queue of started
 * intents, so later calls see only newer starts.
 */
package com.dorsario.lock.setting;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.setting.securitysetting.number.fragment.VerificationNumberPasswordFragment;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.user.fragment.SettingFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The security menu: the app lock by number code and by gesture. */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Taps the "1" key of the app's number keyboard, at the place it draws it. */
    static void tapOne(View keyboard) {
        // The key's size comes from the same dimension the keyboard uses for its keys.
        int radius = keyboard.getResources().getDimensionPixelOffset(R.dimen.btn_height_code);
        int width = keyboard.getResources().getDisplayMetrics().widthPixels;
        int height = keyboard.getResources().getDisplayMetrics().heightPixels;
        // Integer arithmetic places the first key. With width 320, height 480 and radius 60, x =
        // 80 - 30 = 50 and y = (480 - 160) / 6 - 30 = 53 - 30 = 23.
        float x = width / 4 - radius / 2, y = (height - height / 3) / 6 - radius / 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time count as one tap.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void enterSixOnes(Activity screen) {
        // Six taps of the first key make a code of six ones.
        for (int i = 0; i < 6; i++) {
            tapOne(screen.findViewById(R.id.numeric_keyboard));
        }
    }

    @Test
    public void numberCodeIsSetThroughTheSecurityMenu() throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_security).performClick();
        Activity security = next(settings);
        security.findViewById(R.id.ll_security_setting).performClick();
        Activity lockMenu = next(security);
        lockMenu.findViewById(R.id.rl_number_password).performClick();
        Activity numberMenu = next(lockMenu);
        ((com.dorsario.component.views.CommonListItemView) numberMenu.findViewById(R.id.rl_setting_number)).getSwitch().performClick();
        // Turning the switch on starts the entry screen.
        Activity entry = next(numberMenu);
        // The first entry moves the prompt to the confirm text; the second, matching entry saves
        // the code and finishes the screen.
        enterSixOnes(entry);
        assertTrue(waitFor(() -> entry.getString(R.string.security_input_confirm).equals(
                ((android.widget.TextView) entry.findViewById(R.id.tv_number_prompt)).getText().toString())));
        enterSixOnes(entry);
        assertTrue(waitFor(entry::isFinishing));
        assertTrue(waitFor(() -> ShadowToast.showedToast(entry.getString(R.string.security_number_success))));
        // Only non-emptiness is checked, because the stored value is a hash.
        assertFalse(AppPreferences.getNumberPwd(entry).isEmpty());
    }

    @Test
    public void fiveWrongCodesLogOut() throws Exception {
        SignedIn.as(server, "13800000001");
        // The stored hash is of a different code, so every entry of six ones is wrong.
        AppPreferences.setNumberPwd(RuntimeEnvironment.getApplication(), HashUtil.hash("222222inputCode"));
        Activity verify = open(host -> VerificationNumberPasswordFragment.startForResult(host, new Bundle(), 503));
        for (int tries = 1; tries <= 5; tries++) {
            enterSixOnes(verify);
            String count = String.valueOf(tries);
            // The prompt shows how many wrong tries there have been; the session survives the
            // first four and ends on the fifth.
            assertTrue(waitFor(() -> ((TextView) verify.findViewById(R.id.tv_number_prompt)).getText().toString().contains(count)));
            assertEquals(tries < 5, SessionHelper.isLoggedIn(verify));
        }
        // Logging out also drops the stored code, whether to null or to an empty value.
        assertTrue(AppPreferences.getNumberPwd(verify) == null || AppPreferences.getNumberPwd(verify).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(verify.getString(R.string.security_password_error)));
    }

    @Test
    public void passwordIsResetWithTheCodeSentToThePhoneThenUsedToSignIn() throws Exception {
        SignedIn.as(server, "13800000001");
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_security).performClick();
        Activity security = next(settings);
        security.findViewById(R.id.ll_password_reset).performClick();
        Activity reset = next(security);
        reset.findViewById(R.id.rl_security_reset_verify_code).performClick();
        Activity fresh = next(reset);
        fresh.findViewById(R.id.btn_request_verify_code).performClick();
        // The toast confirms that the code was sent.
        assertTrue(waitFor(() -> ShadowToast.showedToast(fresh.getString(R.string.please_check_code))));
        View next = fresh.findViewById(R.id.btn_request_verify_code_next);
        ((EditText) fresh.findViewById(R.id.et_request_verify_code)).setText("12345"); // five digits: never the six-digit code sent
        ((EditText) fresh.findViewById(R.id.et_pwd_new)).setText("short");
        // With a short new password the button stays disabled; the longer one enables it.
        assertFalse(next.isEnabled());
        ((EditText) fresh.findViewById(R.id.et_pwd_new)).setText("newpass1");
        next.performClick();
        // The wrong code is refused and the session kept.
        assertTrue(waitFor(() -> ShadowToast.showedToast(fresh.getString(R.string.security_password_reset_new_no))));
        assertTrue(SessionHelper.isLoggedIn(fresh));

        ((EditText) fresh.findViewById(R.id.et_request_verify_code)).setText(server.lastCode("86", "13800000001"));
        // With the code the server sent, the reset succeeds and signs out; the new password then
        // logs in.
        next.performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast(fresh.getString(R.string.password_reset_successful_please_re_login))));
        assertFalse(SessionHelper.isLoggedIn(fresh));
        SignedIn.logIn("13800000001", "newpass1");
        assertTrue(waitFor(() -> SessionHelper.isLoggedIn(fresh)));
    }

    @Test
    public void fiveWrongGesturesOnTheModifyScreenLogOutAndCloseIt() throws Exception {
        SignedIn.as(server, "13800000001");
        // The stored gesture differs from the drawn cells 1, 2, 3, 5, so each of the five tries is
        // wrong.
        AppPreferences.setGesturePwd(RuntimeEnvironment.getApplication(), HashUtil.hash("1236inputCode"));
        Activity modify = open(com.dorsario.lock.setting.securitysetting.gesture.fragment.ModifyGesturePasswordFragment::start);
        for (int tries = 1; tries <= 5; tries++) {
            drawGesture(modify, 1, 2, 3, 5);
        }
        // The fifth wrong try signs out and closes the modify screen.
        assertFalse(SessionHelper.isLoggedIn(modify));
        assertTrue(modify.isFinishing());
    }

    /** True once the screen of the given fragment was started (the started screens so far are passed over). */
    static boolean started(Class<?> fragment) {
        // Consumes every started intent it passes, up to and including the first match; the
        // fragment class is read from the extra.fragcls extra.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (fragment.equals(i.getSerializableExtra("extra.fragcls"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNotificationBarsOpenAsksForTheNumberCodeFirst() throws Exception {
        SignedIn.as(server, "13800000001");
        // The login's last step (its event, which number-code screens left by other tests take to drop the code)
        // comes with its start of the main screen.
        assertTrue(waitFor(() -> {
            // Drains the started intents up to the one with the login-success action, which also
            // empties the queue before the settings screen opens.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if ("action.login.success".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        }));
        Activity settings = open(SettingFragment::start);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Set after the settings screen opens, with a hash that matches six ones, so the code
        // screen below accepts enterSixOnes.
        AppPreferences.setNumberPwd(app, HashUtil.hash("111111inputCode"));
        settings.findViewById(R.id.ll_setting_notify).performClick();
        Activity notify = SignedIn.next(settings);
        com.dorsario.component.views.CommonListItemView shortcut = notify.findViewById(R.id.rl_setting_notify_leave);
        shortcut.getSwitch().performClick(); // on by default: off, then on again
        shortcut.getSwitch().performClick();
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and inflates its custom view, so its open button can
        // be clicked.
        android.app.Notification bar = shadowOf(manager).getAllNotifications().get(0);
        bar.contentView.apply(app, new android.widget.FrameLayout(app)).findViewById(R.id.iv_open).performClick();
        // The open button starts the launcher, and the launcher starts the main screen.
        Activity launcher = SignedIn.open(shadowOf(app).getNextStartedActivity());
        Activity main = SignedIn.open(shadowOf(launcher).getNextStartedActivity());
        // Nothing may start the key screen yet; the check also drains the queue, so the later
        // check sees only newer starts.
        assertFalse("no door before the code", started(com.dorsario.lock.key.KeyApplyMainFragment.class));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = null;
        // Keeps the last code request among all the results the main screen asked for.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i; (i = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            asked = VerificationNumberPasswordFragment.class.equals(i.intent.getSerializableExtra("extra.fragcls")) ? i : asked;
        }
        assertEquals(503, asked.requestCode);
        // The code screen is built from the requested intent, then set up and made visible, so its
        // keyboard can be tapped.
        org.robolectric.android.controller.ActivityController<com.dorsario.component.base.CommonFragmentActivity> screen =
                org.robolectric.Robolectric.buildActivity(com.dorsario.component.base.CommonFragmentActivity.class, asked.intent).setup().visible();
        Activity verify = screen.get();
        enterSixOnes(verify);
        assertTrue(waitFor(verify::isFinishing));
        // Returns the code screen's result to the main screen, as the system would.
        shadowOf(main).receiveResult(asked.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        screen.pause().stop().destroy(); // it ends its app-wide bus subscriptions
        // then the door is opened from the user's keys; with none yet, the add-key screen opens
        assertTrue(waitFor(() -> started(com.dorsario.lock.key.KeyApplyMainFragment.class)));
    }

    /** Draws the pattern over the cells (1-9, row by row) of the app's gesture pad. */
    static void drawGesture(Activity screen, int... cells) {
        SettingScreensTest.idle(); // the pad's reset after the last pattern
        View pad = find(screen.getWindow().getDecorView(), com.dorsario.lock.setting.securitysetting.gesture.view.GestureDrawline.class);
        // The pad is treated as square at screen width, a third per cell.
        int cell = screen.getResources().getDisplayMetrics().widthPixels / 3;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // With a cell of 100, cell 7 gives x = 0 * 100 + 50 = 50 and y = 2 * 100 + 50 = 250.
            float x = ((cells[i] - 1) % 3) * cell + cell / 2f, y = ((cells[i] - 1) / 3) * cell + cell / 2f;
            // The first cell is a down and the rest are moves, and an up at the last cell ends the
            // pattern; a one-cell pattern gets a down and an up.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static View find(View view, Class<?> type) {
        // Depth-first: the view itself is tested first, then its children in order; returns null
        // when nothing matches.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void gestureIsSetByDrawingItTwiceAndATooShortOneIsRefused() throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_security).performClick();
        Activity security = next(settings);
        security.findViewById(R.id.ll_security_setting).performClick();
        Activity lockMenu = next(security);
        lockMenu.findViewById(R.id.rl_gesture_password).performClick();
        Activity gestureMenu = next(lockMenu);
        ((com.dorsario.component.views.CommonListItemView) gestureMenu.findViewById(R.id.rl_setting_gesture)).getSwitch().performClick();
        Activity pad = next(gestureMenu);
        // Two cells are too few, so the prompt switches to the security_number_gesture_four text.
        drawGesture(pad, 1, 2);
        assertEquals(pad.getString(R.string.security_number_gesture_four), ((TextView) pad.findViewById(R.id.tv_gesture_again)).getText().toString());
        // A valid pattern asks for it again, and drawing the same pattern confirms it and finishes
        // the screen.
        drawGesture(pad, 1, 2, 3, 6);
        assertEquals(pad.getString(R.string.security_gesture_pattern_again), ((TextView) pad.findViewById(R.id.tv_gesture_again)).getText().toString());
        drawGesture(pad, 1, 2, 3, 6);
        assertTrue(waitFor(pad::isFinishing));
        assertFalse(AppPreferences.getGesturePwd(pad).isEmpty());
        AppPreferences.clearGesturePwd(pad); // the preferences object outlives the test
    }
}
