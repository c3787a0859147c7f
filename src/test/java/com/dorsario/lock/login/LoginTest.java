/*
 * Drives the login screens under Robolectric against a StandInServer that each test starts, with
 * ServerHosts pointed at its base URL and reset afterwards. Each test either uses the SignedIn
 * helpers or clicks and types into the screens' views. It then polls with SignedIn.waitFor until
 * something appears: a started activity, a toast, a code held by the server or a stored session.
 * Screens reached by tapping are taken from the application shadow's queue of started intents and
 * built with SignedIn.open. A test must therefore clear or drain that queue in step with what it
 * taps, or it picks up an earlier screen.
 */
package com.dorsario.lock.login;

import static com.dorsario.lock.SignedIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.dorsario.component.editText.GridPasswordView;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering and resetting the password through the login screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shared by all tests; tests that need an existing account register it on that test's own
     * server first.
     */
    private static final String PHONE = "13800000001";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before each test and given to ServerHosts as the override, so the app's requests
        // go to it.
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        // The override is cleared before the server stops, so later code is not left pointing at a
        // stopped server's URL.
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void logsInWithPassword() {
        SignedIn.as(server, PHONE);
        assertTrue(SessionHelper.isLoggedIn(app));
        assertEquals(PHONE, SessionHelper.getCurrentPhone(app));
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign to a local variable.
        Intent[] main = new Intent[1];
        assertTrue(SignedIn.waitFor(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals("action.login.success", main[0].getAction());
    }

    @Test
    public void wrongPasswordStaysLoggedOut() {
        SignedIn.register(server, PHONE, SignedIn.PASSWORD);
        SignedIn.logIn(PHONE, "wrong-one");
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("wrong phone number or password")));
        assertFalse(SessionHelper.isLoggedIn(app));
    }

    @Test
    public void logsInWithSmsCode() {
        SignedIn.register(server, PHONE, SignedIn.PASSWORD);
        Activity login = SignedIn.loginScreen();
        click(login, R.id.tv_login_by_code);
        type(login, R.id.et_username, PHONE);
        click(login, R.id.tv_ver_code);
        // The code request is asynchronous, so the test waits until the server holds a code for
        // country 86 and this phone before typing it.
        assertTrue(SignedIn.waitFor(() -> server.lastCode("86", PHONE) != null));
        type(login, R.id.et_pwd_message, server.lastCode("86", PHONE));
        click(login, R.id.btn_login);
        assertTrue(SignedIn.waitFor(() -> SessionHelper.getCurrentUser(app) != null));
    }

    @Test
    public void aNewPhonePassesTheSmsCheckWithTheRightCodeOnly() {
        SignedIn.register(server, PHONE, SignedIn.PASSWORD);
        // another phone: the push SDK registers it under another id
        app.getSharedPreferences("jpush.stand-in", Context.MODE_PRIVATE).edit().clear().commit();
        // Re-initialising after clearing those preferences makes this run look like another device
        // to the login flow.
        JPushInterface.init(app);
        // Drops intents started so far, so awaitNext below returns the verification screen and not
        // an earlier one.
        shadowOf(app).clearNextStartedActivities();
        SignedIn.logIn(PHONE, SignedIn.PASSWORD);
        Activity verify = awaitNext();
        assertTrue(SignedIn.waitFor(() -> server.lastCode("86", PHONE) != null));
        String code = server.lastCode("86", PHONE);
        GridPasswordView input = verify.findViewById(R.id.et_verify_code);
        // Picks a code that cannot match the real one: if the server sent 000000 the guess is
        // 111111, otherwise it is 000000.
        input.setPassword(code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.btn_login);
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("wrong verification code")));
        assertFalse(SessionHelper.isLoggedIn(app));
        // The same screen must then accept the real code after a rejected one.
        input.setPassword(code);
        click(verify, R.id.btn_login);
        assertTrue(SignedIn.waitFor(() -> SessionHelper.getCurrentUser(app) != null));
    }

    @Test
    public void registersThroughTheRegisterScreens() {
        Activity login = SignedIn.loginScreen();
        // the login form's own title bar (the screen's title bar has the same id)
        ((FragmentActivity) login).getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.titlebar).performClick();
        // Read without waiting, because the tap has already queued the register screen's intent.
        Activity lite = next();
        type(lite, R.id.et_username, PHONE);
        click(lite, R.id.tv_ver_code);
        assertTrue(SignedIn.waitFor(() -> server.lastCode("86", PHONE) != null));
        type(lite, R.id.et_code, server.lastCode("86", PHONE));
        click(lite, R.id.btn_login);
        // This screen opens only after the server answers, so the queue is polled rather than read
        // once.
        Activity password = awaitNext();
        type(password, R.id.et_username, "newpass1");
        click(password, R.id.btn_login);
        assertTrue(SignedIn.waitFor(() -> SessionHelper.getCurrentUser(app) != null));
        assertEquals(PHONE, SessionHelper.getCurrentPhone(app));
    }

    @Test
    public void resetsThePasswordThenLogsInWithTheNewOne() {
        SignedIn.register(server, PHONE, SignedIn.PASSWORD);
        Activity login = SignedIn.loginScreen();
        // Cleared so the next intents read are the ones started by the find-password tap.
        shadowOf(app).clearNextStartedActivities();
        click(login, R.id.tv_find_password);
        Activity find = next();
        type(find, R.id.et_username, PHONE);
        click(find, R.id.btn_login);
        Activity verify = awaitNext();
        // The code is read without polling, so the test relies on it being on the server by the
        // time the verify screen has opened.
        type(verify, R.id.et_verify_code, server.lastCode("86", PHONE));
        click(verify, R.id.btn_next);
        Activity password = awaitNext();
        type(password, R.id.et_username, "newpass1");
        click(password, R.id.btn_login);
        assertNotNull(awaitNext()); // back to the login screen
        SignedIn.logIn(PHONE, "newpass1");
        assertTrue(SignedIn.waitFor(() -> SessionHelper.getCurrentUser(app) != null));
    }

    /**
     * Polls the started-activity queue until an intent appears, fails the test if none does, and
     * builds that screen with SignedIn.open.
     */
    private Activity awaitNext() {
        Intent[] next = new Intent[1];
        assertTrue(SignedIn.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return open(next[0]);
    }

    /**
     * Takes the next queued intent without waiting; if none is queued, null is passed to open.
     */
    private Activity next() {
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Throws ClassCastException if the view with this id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
