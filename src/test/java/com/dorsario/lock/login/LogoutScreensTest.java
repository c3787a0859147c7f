/*
 * Checks logging out from the settings screen against a StandInServer that each test starts and
 * ServerHosts points to. logOut reaches the settings screen through SettingFragment.start and
 * builds it from the started intent. It then taps the log-out button and confirms by clicking the
 * last child of the row holding the dialog's last Button. One test checks that the session ends,
 * the main screen reopens with the login action, no logout token is kept and the old token is
 * refused. The other stops the server first and checks that userId:token is kept to send later.
 */
package com.dorsario.lock.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.fragment.SettingFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log-out from the settings screen's button and its confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class LogoutScreensTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
        // DatabaseManager is released after each test, as well as the server.
        DatabaseManager.release();
    }

    /** Opens the settings screen, taps log out and confirms; returns the settings screen. */
    private Activity logOut() {
        // A bare host activity only receives the intent that SettingFragment.start launches.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingFragment.start(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity settings;
        try {
            // The settings screen's class is looked up from the intent's component name, so the
            // test follows whichever activity start chose.
            settings = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settings.findViewById(R.id.btn_setting_logout).performClick();
        // The last Button in the dialog's view tree is found, and its parent is taken as the row
        // of dialog buttons.
        ViewGroup buttons = (ViewGroup) lastButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // OK
        // The waitFor result is not checked here; each caller asserts isFinishing itself.
        SignedIn.waitFor(settings::isFinishing);
        return settings;
    }

    /**
     * Depth-first walk that keeps the last Button met in child order, so a later sibling or
     * descendant replaces an earlier one; returns null if there is none.
     */
    private static Button lastButton(View view) {
        Button found = view instanceof Button ? (Button) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = lastButton(((ViewGroup) view).getChildAt(i));
                found = b != null ? b : found;
            }
        }
        return found;
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndReopensTheMainScreenForLogin() {
        SignedIn.as(server, "13800000021");
        String token = AppPreferences.getAccessToken(app);
        Activity settings = logOut();
        assertTrue(settings.isFinishing());
        assertFalse(SessionHelper.isLoggedIn(app));
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("action.login", main.getAction());
        // After a logout the server accepted, nothing is left to resend, so the stored logout
        // token is the empty string.
        assertEquals("", AppPreferences.getLogoutToken(app));
        // The access token from before logout, used for a notice-list request, must now get an
        // unsuccessful answer.
        assertFalse(SignedIn.api(LockApiService2.class, token).getNoticeList(0, 20, 0, -1, -1)
                .toBlocking().single().isSuccess());
    }

    @Test
    public void logOutWithTheServerDownKeepsTheTokenToSendLater() {
        String userId = SignedIn.as(server, "13800000022").getUserId();
        String token = AppPreferences.getAccessToken(app);
        // Stopping the server first makes the logout request fail.
        server.stop();
        Activity settings = logOut();
        assertTrue(settings.isFinishing());
        assertFalse(SessionHelper.isLoggedIn(app));
        // The kept value is the user id and the old access token joined by a colon.
        assertEquals(userId + ":" + token, AppPreferences.getLogoutToken(app));
    }
}
