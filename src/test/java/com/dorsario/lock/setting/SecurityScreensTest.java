package com.dorsario.lock.setting;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.setting.SettingScreensTest.follow;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.os.Bundle;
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
        int radius = keyboard.getResources().getDimensionPixelOffset(R.dimen.btn_height_code);
        int width = keyboard.getResources().getDisplayMetrics().widthPixels;
        int height = keyboard.getResources().getDisplayMetrics().heightPixels;
        float x = width / 4 - radius / 2, y = (height - height / 3) / 6 - radius / 2;
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void enterSixOnes(Activity screen) {
        for (int i = 0; i < 6; i++) {
            tapOne(screen.findViewById(R.id.numeric_keyboard));
        }
    }

    @Test
    public void numberCodeIsSetThroughTheSecurityMenu() throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_security).performClick();
        Activity security = follow(settings);
        security.findViewById(R.id.ll_security_setting).performClick();
        Activity lockMenu = follow(security);
        lockMenu.findViewById(R.id.rl_number_password).performClick();
        Activity numberMenu = follow(lockMenu);
        ((com.dorsario.component.views.CommonListItemView) numberMenu.findViewById(R.id.rl_setting_number)).getSwitch().performClick();
        Activity entry = follow(numberMenu);
        enterSixOnes(entry);
        assertTrue(waitFor(() -> entry.getString(R.string.security_input_confirm).equals(
                ((android.widget.TextView) entry.findViewById(R.id.tv_number_prompt)).getText().toString())));
        enterSixOnes(entry);
        assertTrue(waitFor(entry::isFinishing));
        assertEquals(entry.getString(R.string.security_number_success), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getNumberPwd(entry).isEmpty());
    }

    @Test
    public void fiveWrongCodesLogOut() throws Exception {
        SignedIn.as(server, "13800000001");
        AppPreferences.setNumberPwd(RuntimeEnvironment.getApplication(), HashUtil.hash("222222inputCode"));
        Activity verify = open(host -> VerificationNumberPasswordFragment.startForResult(host, new Bundle(), 503));
        for (int tries = 1; tries <= 5; tries++) {
            enterSixOnes(verify);
            String count = String.valueOf(tries);
            assertTrue(waitFor(() -> ((TextView) verify.findViewById(R.id.tv_number_prompt)).getText().toString().contains(count)));
            assertEquals(tries < 5, SessionHelper.isLoggedIn(verify));
        }
        assertTrue(AppPreferences.getNumberPwd(verify) == null || AppPreferences.getNumberPwd(verify).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(verify.getString(R.string.security_password_error)));
    }

    /** Draws the pattern over the cells (1-9, row by row) of the app's gesture pad. */
    static void drawGesture(Activity screen, int... cells) {
        SettingScreensTest.idle(); // the pad's reset after the last pattern
        View pad = find(screen.getWindow().getDecorView(), com.dorsario.lock.setting.securitysetting.gesture.view.GestureDrawline.class);
        int cell = screen.getResources().getDisplayMetrics().widthPixels / 3;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = ((cells[i] - 1) % 3) * cell + cell / 2f, y = ((cells[i] - 1) / 3) * cell + cell / 2f;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static View find(View view, Class<?> type) {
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
        Activity security = follow(settings);
        security.findViewById(R.id.ll_security_setting).performClick();
        Activity lockMenu = follow(security);
        lockMenu.findViewById(R.id.rl_gesture_password).performClick();
        Activity gestureMenu = follow(lockMenu);
        ((com.dorsario.component.views.CommonListItemView) gestureMenu.findViewById(R.id.rl_setting_gesture)).getSwitch().performClick();
        Activity pad = follow(gestureMenu);
        drawGesture(pad, 1, 2);
        assertEquals(pad.getString(R.string.security_number_gesture_four), ((TextView) pad.findViewById(R.id.tv_gesture_again)).getText().toString());
        drawGesture(pad, 1, 2, 3, 6);
        assertEquals(pad.getString(R.string.security_gesture_pattern_again), ((TextView) pad.findViewById(R.id.tv_gesture_again)).getText().toString());
        drawGesture(pad, 1, 2, 3, 6);
        assertTrue(waitFor(pad::isFinishing));
        assertFalse(AppPreferences.getGesturePwd(pad).isEmpty());
        AppPreferences.clearGesturePwd(pad); // the preferences object outlives the test
    }
}
