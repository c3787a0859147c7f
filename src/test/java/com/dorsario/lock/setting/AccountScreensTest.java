/*
 * Drives the account rows of the security menu under Robolectric against a fresh StandInServer,
 * signed in as one user per test. securityRow opens settings, then the security menu, then the
 * given row, each time opening the activity the previous click started. The tests then type and
 * click on those screens and check toasts, the session and the server's records. One test points
 * ServerHosts at an address where nothing listens, to make the close request fail.
 */
package com.dorsario.lock.setting;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static com.dorsario.lock.SignedIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.user.fragment.SettingFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account rows of the security menu: change the phone number, close the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000001");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Three steps in order: next opens the activity that the previous click started, so each click
     * must start the screen the next step works on.
     */
    private static Activity securityRow(int row) throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_security).performClick();
        Activity security = next(settings);
        security.findViewById(row).performClick();
        return next(security);
    }

    @Test
    public void phoneNumberChangesWithThePasswordAndTheCodeSentToTheNewNumber() throws Exception {
        Activity phone = securityRow(R.id.rl_phone_number);
        phone.findViewById(R.id.btn_security_phone_change).performClick();
        // The new number comes first, and the wrong password must be reported without leaving the
        // screen.
        Activity change = next(phone);
        ((EditText) change.findViewById(R.id.et_phone_number)).setText("13900000009");
        ((EditText) change.findViewById(R.id.update_phone_edt_pwd)).setText("wrong");
        // Toast count taken before the click, so any new toast counts as the answer.
        int toasts = ShadowToast.shownToastCount();
        change.findViewById(R.id.btn_security_phone_change_next).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts)); // the wrong password is answered
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.update_phone_edt_pwd)).setText(SignedIn.PASSWORD);
        change.findViewById(R.id.btn_security_phone_change_next).performClick();
        // With the right password the screen finishes and starts the code screen.
        assertTrue(waitFor(change::isFinishing));
        Activity code = next(change);
        code.findViewById(R.id.btn_request_verify_code).performClick();
        // The code goes to the new number; the server records it by country code and number.
        assertTrue(waitFor(() -> server.lastCode("86", "13900000009") != null));
        ((EditText) code.findViewById(R.id.et_request_verify_code)).setText(server.lastCode("86", "13900000009"));
        code.findViewById(R.id.btn_request_verify_code_next).performClick();
        // Success signs the user out; the new number then logs in with the unchanged password.
        assertTrue(waitFor(() -> ShadowToast.showedToast(code.getString(R.string.phone_reset_successful_please_re_login))));
        assertFalse(SessionHelper.isLoggedIn(code));

        SignedIn.logIn("13900000009", SignedIn.PASSWORD);
        assertTrue(waitFor(() -> SessionHelper.isLoggedIn(code) && "13900000009".equals(SessionHelper.getCurrentPhone(code))));
    }

    @Test
    public void failedAccountClosingLeavesNoWaitingSpinner() throws Exception {
        Activity logoff = securityRow(R.id.ll_clean_setting);
        logoff.findViewById(R.id.btn_security_phone_change).performClick();
        // Switched after the confirm dialog is open, so only the close request goes to the dead
        // address and fails.
        ServerHosts.setOverride("http://127.0.0.1:1"); // nothing answers there
        int toasts = ShadowToast.shownToastCount();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), logoff.getString(R.string.logoff)));
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts)); // the failure is reported
        // The failure must dismiss the waiting dialog and keep the session.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SessionHelper.isLoggedIn(logoff));
    }

    @Test
    public void closedAccountIsSignedOutAndCanNoLongerLogIn() throws Exception {
        Activity logoff = securityRow(R.id.ll_clean_setting);
        logoff.findViewById(R.id.btn_security_phone_change).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), logoff.getString(R.string.logoff)));
        // Success finishes the screen and starts an intent with the login action.
        assertTrue(waitFor(logoff::isFinishing));
        Intent main = shadowOf(logoff).getNextStartedActivity();
        assertEquals("action.login", main.getAction());
        assertFalse(SessionHelper.isLoggedIn(logoff));

        int toasts = ShadowToast.shownToastCount();
        // The login of the closed account gets an answer, a toast, but no session.
        SignedIn.logIn("13800000001", SignedIn.PASSWORD);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts)); // the login is answered
        assertFalse(SessionHelper.isLoggedIn(logoff));
    }
}
