/*
 * Checks the door-call no-disturb switch under Robolectric against a StandInServer that holds one
 * village with one door station. setUp makes the signed-in user an approved resident of that
 * village. It also keeps an API client with the user's token, so the test can read the station's
 * noDisturb flag back from the server after each switch. The test turns the switch on, confirms
 * the dialog, reopens the screen and turns it off.
 */
package com.dorsario.lock.setting;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static com.dorsario.lock.SignedIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorsario.component.views.SwitchButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.user.fragment.SettingFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Door-call settings: no-disturb per door station of the user's villages. */
@RunWith(RobolectricTestRunner.class)
public class DoorCallSettingScreensTest {
    private StandInServer server;
    private LockApiService api;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Garden", "1 Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.addDoorStation("v1", "10.0.0.7");
        SignedIn.as(server, "13800000001");
        // The token is read from the app's preferences after sign-in, so this client acts as the
        // app's user.
        api = SignedIn.api(LockApiService.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()));
        api.applyForVillage("v1", "b1", "f1", "h1", "", "Owner").toBlocking().single();
        // Approval makes the village, and with it the door station, the user's.
        server.approve("86", "13800000001", "h1");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void noDisturbIsSetAfterTheFirstTimePromptAndCleared() throws Exception {
        // Even with this flag set, turning the switch on asks for confirmation, as the dialog
        // click below shows.
        AppPreferences.setHasCloseGuide(RuntimeEnvironment.getApplication(), true);
        Activity settings = open(SettingFragment::start);
        settings.findViewById(R.id.rl_setting_calling).performClick();
        Activity calls = next(settings);
        // The village name appears once the station list has loaded.
        assertTrue(waitFor(() -> texts(calls.getWindow().getDecorView()).contains("Garden")));
        SwitchButton toggle = calls.findViewById(R.id.switch_button);
        toggle.performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), calls.getString(R.string.btn_ok_close)));
        // The first device's flag reads 1 only after the dialog is confirmed.
        assertTrue(waitFor(() -> api.getDevices("").toBlocking().single().data.get(0).noDisturb == 1));

        // Reopened from the same settings screen, to check that the switch starts from the
        // server's state.
        settings.findViewById(R.id.rl_setting_calling).performClick();
        Activity again = next(settings);
        assertTrue(waitFor(() -> again.findViewById(R.id.switch_button) != null
                && ((SwitchButton) again.findViewById(R.id.switch_button)).isChecked()));
        // Clears the recorded dialogs, so the null check below sees only dialogs raised by turning
        // the switch off.
        ShadowDialog.reset();
        again.findViewById(R.id.switch_button).performClick();
        assertTrue(waitFor(() -> api.getDevices("").toBlocking().single().data.get(0).noDisturb == 0));
        // Turning the switch off writes 0 without any dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
