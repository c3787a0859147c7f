/*
 * Tests WeChat login by building the app's WXEntryActivity and calling its onResp with a SendAuth
 * response, in place of WeChat answering. Authorisation codes come from the StandInServer's
 * weChatAuthorise, except where a made-up code checks rejection. Each login or bind screen built
 * here is recorded in opened and taken down in tearDown. After that, the host override is cleared,
 * the server stopped and the database released. A test that reaches the bind screen builds it from
 * the intent the login screen started, fills it and taps login.
 */
package com.dorsario.lock.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.dorsario.tjjrj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat login from the login screen: the test plays WeChat, answering the app's WXEntryActivity
 * (cancelled, or authorised with the code the stand-in server's WeChat side handed out).
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the test that logs in runs last: AppPreferences keeps its preferences in a static
public class WeChatLoginScreensTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /** Screens opened here; destroyed after each test so their app-wide bus subscriptions end. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Each recorded screen is taken down in lifecycle order: pause, stop, then destroy.
        opened.forEach(c -> c.pause().stop().destroy());
        ServerHosts.setOverride(null);
        server.stop();
        DatabaseManager.release();
    }

    /** WeChat returns to the app's WXEntryActivity with this answer. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Only create() runs on the entry activity; the answer is delivered by calling onResp
        // directly.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void aCountryCodePickedOnTheBindScreenGoesOnToRegistration() throws Exception {
        Activity login = loginScreen();
        // open-32 is authorised on the server and its code is answered; the test then expects the
        // login screen to start the bind screen.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, server.weChatAuthorise("open-32"));
        // peek leaves the intent queued, so the next line can still take it.
        assertTrue(SignedIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        // Built from the started intent, set up and made visible, then recorded so tearDown
        // destroys it.
        org.robolectric.android.controller.ActivityController<?> bindScreen = Robolectric.buildActivity(screen(bindIntent), bindIntent).setup().visible();
        opened.add(bindScreen);
        Activity bind = (Activity) bindScreen.get();
        // Hands the bind fragment the result a country picker would return, request 302 with a
        // Hong Kong bean, instead of opening a picker.
        try {
            ((android.support.v4.app.FragmentActivity) bind).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof BindWeiXinFragment).findFirst().get()
                    .onActivityResult(302, Activity.RESULT_OK, new Intent().putExtra("country.bean", new CountryCodeBean("Hong Kong", "852")));
            ((EditText) bind.findViewById(R.id.et_username)).setText("61234567"); // not registered
            ((EditText) bind.findViewById(R.id.et_pwd)).setText(SignedIn.PASSWORD);
            bind.findViewById(R.id.btn_login).performClick();
            assertTrue(SignedIn.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null));
            // The next screen must receive the picked code, 852, rather than the default.
            assertEquals("852", shadowOf(bind).getNextStartedActivity().getStringExtra("countryCode"));
        } finally {
            AppPreferences.setCountryCodeBean(app, new CountryCodeBean(null, null)); // back to the default, 86
        }
    }

    @Test
    public void cancelledInWeChatStaysOnTheLoginScreen() {
        Activity login = loginScreen();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // a cancel asks nothing of the server
        assertFalse(SessionHelper.isLoggedIn(app));
        // Nothing was started from the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aCodeWeChatNeverGaveLogsNobodyIn() {
        Activity login = loginScreen();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "forged");
        // Waits until a progress dialog has been shown and none is still showing, taken as the
        // request for the forged code having been answered.
        assertTrue(SignedIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(x -> x instanceof android.app.ProgressDialog)
                && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(x -> x instanceof android.app.ProgressDialog && x.isShowing()))); // answered
        assertFalse(SessionHelper.isLoggedIn(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void firstWeChatLoginBindsThePhoneThenTheNextLogsStraightIn() throws Exception {
        // The phone is registered first, so the bind screen can attach the WeChat account to an
        // existing user with its password.
        SignedIn.register(server, "13800000031", SignedIn.PASSWORD);
        Activity login = loginScreen();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, server.weChatAuthorise("open-31"));
        boolean started = SignedIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(started);
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<?> bindScreen = Robolectric.buildActivity(screen(bindIntent), bindIntent).setup().visible();
        opened.add(bindScreen);
        Activity bind = (Activity) bindScreen.get();
        ((EditText) bind.findViewById(R.id.et_username)).setText("13800000031");
        ((EditText) bind.findViewById(R.id.et_pwd)).setText(SignedIn.PASSWORD);
        bind.findViewById(R.id.btn_login).performClick();
        // Binding with the right phone and password logs that user in.
        assertTrue(SignedIn.waitFor(() -> SessionHelper.getCurrentUser(app) != null));
        assertEquals("13800000031", SessionHelper.getCurrentUser(app).getPhone());

        // After a local logout, a new code for the same open-31 must log in directly, with no bind
        // screen in between.
        SessionHelper.logout(app);
        // Only the screen's presence matters here; the returned activity is not used.
        loginScreen();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, server.weChatAuthorise("open-31"));
        assertTrue(SignedIn.waitFor(() -> SessionHelper.getCurrentUser(app) != null));
    }

    /**
     * Turns the intent's component class name into an Activity class; throws
     * ClassNotFoundException or ClassCastException if that fails.
     */
    private static Class<? extends Activity> screen(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * Hosts LoginFragment in SingleTaskTitleActivity with an empty title and records the
     * controller for teardown.
     */
    private Activity loginScreen() {
        org.robolectric.android.controller.ActivityController<?> c = Robolectric.buildActivity(
                com.dorsario.component.base.SingleTaskTitleActivity.class,
                com.dorsario.component.base.SingleTaskTitleActivity.createIntent(app, "", null, LoginFragment.class)).setup();
        opened.add(c);
        return (Activity) c.get();
    }
}
