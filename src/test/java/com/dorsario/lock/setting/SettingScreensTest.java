/*
 * Drives the settings screen and the screens it opens under Robolectric, with the app's server
 * calls aimed at a fresh StandInServer for each test. setUp starts the server and points
 * ServerHosts at its base URL, and tearDown clears that override and stops the server. Each test
 * reaches the settings screen through open, clicks a menu row, and checks dialogs, toasts,
 * preferences, notifications or the next started activity. The public static helpers idle and
 * texts are also used by other test classes, so changing their signatures affects them too.
 */
package com.dorsario.lock.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CommonDialog;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;

import com.dorsario.lock.network.ServerHosts;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The settings menu and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Replaced by setUp before every test, so no test sees another test's published versions or
     * state.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Every request the screens make must reach this server; the update-check tests depend on
        // the version it publishes.
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Resets the override so a later test class does not inherit this test's server URL.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Runs the screen's own start method from a host and opens the activity it starts. */
    public static Activity open(Consumer<Activity> starter) throws Exception {
        // A plain Activity built through setup() is only a Context for the starter to launch from;
        // it is never asserted on.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        // The return value is the screen the starter launched, not the host, so callers can find
        // views on it directly.
        return SignedIn.next(host);
    }

    /**
     * Advances the main looper's clock by two seconds and runs every task due in that window, so
     * posted callbacks and delayed popups happen before the next assertion.
     */
    public static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        // Version 99.0 is higher than the app's own, which the about test expects to end in 1.1.0,
        // so the check must offer it; the third argument is the text the dialog should show.
        server.publishVersion("99.0", "http://example.com/app.apk", "Faster doors");
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.check_for_updates).performClick();
        // The answer comes back from the server, so the test waits until the latest dialog is a
        // CommonDialog whose view tree contains the published notes.
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Faster doors")));
        // Besides showing the dialog, the check must record in preferences that a newer version
        // exists.
        assertTrue(AppPreferences.hasNewerUpdate(settings));
    }

    @Test
    public void updateCheckSaysTheAppIsLatest() throws Exception {
        // Nothing is published on this server, so the expected outcome is the is_last_version
        // toast, not a dialog.
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.check_for_updates).performClick();
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast(settings.getString(R.string.is_last_version))));
    }

    @Test
    public void privacyAndAboutPagesOpenFromTheMenu() throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_user_privacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        // The failure message prints the extras, so a wrong page name shows what was actually
        // sent.
        assertTrue(String.valueOf(privacy.getExtras()), String.valueOf(privacy.getExtras()).contains("yinsizhengceTJ.html"));
        settings.findViewById(R.id.rl_setting_about).performClick();
        Activity about = SignedIn.next(settings);
        assertTrue(((TextView) about.findViewById(R.id.tv_version_name)).getText().toString().endsWith("1.1.0"));
    }

    @Test
    public void notificationShortcutIsPostedAndCancelled() throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_notify).performClick();
        Activity notify = SignedIn.next(settings);
        CommonListItemView item = notify.findViewById(R.id.rl_setting_notify_leave);
        NotificationManager manager = (NotificationManager) notify.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shortcut starts switched on in a fresh test: the first click turns it off with no
        // notification posted, and the second turns it back on and posts exactly one.
        item.getSwitch().performClick();
        assertFalse(AppPreferences.isQuick(notify));
        assertEquals(0, shadowOf(manager).size());
        item.getSwitch().performClick();
        assertTrue(AppPreferences.isQuick(notify));
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void shakeLevelChosenInThePopupIsStored() throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_shake).performClick();
        Activity shake = SignedIn.next(settings);
        shake.findViewById(R.id.rl_setting_shake_level).performClick();
        LinearLayout levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_choose_level);
        int current = AppPreferences.getShakeLevel(shake);
        // Chooses a level different from the stored one so the click must change it: a stored 0
        // picks 2, and any other value picks 0.
        int other = current == 0 ? 2 : 0;
        // Level rows sit at every second child of the popup's list, so level 2 is child 4 and
        // level 0 is child 0.
        levels.getChildAt(other * 2).performClick();
        assertEquals(other, AppPreferences.getShakeLevel(shake));
        String[] names = shake.getResources().getStringArray(R.array.shake_level);
        // The row must now show the name at the same index in the shake_level array.
        assertTrue(texts(shake.findViewById(R.id.rl_setting_shake_level)).contains(names[other]));
    }

    @Test
    public void levelRowShowsTheSavedLevelWhenTheActionScreenReturns() throws Exception {
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.ll_setting_shake).performClick();
        Activity shake = SignedIn.next(settings);
        shake.findViewById(R.id.rl_setting_shake_action).performClick();
        // The action row starts its screen for a result; handing RESULT_OK back with no data must
        // make the shake screen redraw its level row.
        Intent action = shadowOf(shake).getNextStartedActivityForResult().intent;
        shadowOf(shake).receiveResult(action, Activity.RESULT_OK, null);
        String[] names = shake.getResources().getStringArray(R.array.shake_level);
        // Whatever level is saved, the row shows its name from shake_level at that index.
        assertTrue(texts(shake.findViewById(R.id.rl_setting_shake_level)).contains(names[AppPreferences.getShakeLevel(shake)]));
    }

    /**
     * Collects texts depth-first, each TextView's text before its descendants' texts; a view that
     * is neither a TextView nor a ViewGroup adds nothing, so the result may be empty.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
