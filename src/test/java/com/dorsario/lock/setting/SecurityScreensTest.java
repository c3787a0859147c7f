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
}
