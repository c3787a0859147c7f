package com.dorsario.lock.user;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.setting.SettingScreensTest.follow;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.setting.SettingScreensTest;
import com.dorsario.lock.user.fragment.SettingFragment;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.home.MainActivity;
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

/** The Me tab of the main screen and the screens its rows open, as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000001");
        server.addTrade("86", "13800000001", 2, "Top-up", 50);
        server.addTrade("86", "13800000001", 0, "Parking", 12.5);
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    static Activity meTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheUserAndTheBalance() {
        Activity main = meTab();
        assertTrue(waitFor(() -> "37.50".equals(text(main, R.id.tv_balance))));
        assertEquals("138 0000 0001", text(main, R.id.tv_my_phone));
    }

    @Test
    public void walletListsTheTrades() throws Exception {
        Activity main = meTab();
        main.findViewById(R.id.view_check_my_wallet).performClick();
        Activity wallet = follow(main);
        assertTrue(waitFor(() -> texts(wallet.getWindow().getDecorView()).contains("Parking")));
    }

    @Test
    public void feedbackFromTheSettingsReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        Activity settings = SettingScreensTest.open(SettingFragment::start);
        settings.findViewById(R.id.rl_my_feedback).performClick();
        Activity feedback = follow(settings);
        ((EditText) feedback.findViewById(R.id.feedback_numberedit)).setText("13800000001");
        feedback.findViewById(R.id.btn_feedback_ok).performClick();
        assertEquals(feedback.getString(R.string.feedback_hint_no), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_issueedit)).setText("The door was slow");
        feedback.findViewById(R.id.btn_feedback_ok).performClick();
        assertTrue(waitFor(() -> server.feedback().size() == 1));
        assertEquals("The door was slow", server.feedback().get(0).get("Content").getAsString());
    }
}
