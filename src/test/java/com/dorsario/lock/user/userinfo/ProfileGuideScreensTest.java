/*
 * Runs the first-run guide fragments through SettingScreensTest.open against a fresh StandInServer
 * with a signed-in number. The first test moves from the sex step to the nickname step and saves.
 * It then checks both that the label step is started and that the server stored the values. The
 * second test seeds 30 default labels and checks that the label step's bubble layout finishes.
 */
package com.dorsario.lock.user.userinfo;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The first-run profile guide: sex and nickname are saved, then the suggested labels' step opens;
 * that step lays out its bubbles even when they cannot all fit.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileGuideScreensTest {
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

    @Test
    public void guideSavesSexAndNicknameThenOffersTheLabels() throws Exception {
        // Girl is stored as sex 0, as asserted at the end.
        Activity sex = open(GuideSexUserinfoFragment::start);
        sex.findViewById(R.id.btn_sex_girl).performClick();
        sex.findViewById(R.id.btn_sex_next).performClick();
        Activity name = next(sex);
        EditText nickname = name.findViewById(R.id.et_user_nickname);
        // The nickname field is filled with the signed-in number once loaded; waiting for it keeps
        // the typed value from being overwritten.
        assertTrue(waitFor(() -> "13800000001".equals(nickname.getText().toString())));
        nickname.setText("Ann");
        name.findViewById(R.id.btn_birthday_next).performClick();
        // A one-element array so the lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> { // skips the app's other starts (the main screen after logging in)
            for (Intent i = shadowOf(name).getNextStartedActivity(); i != null; i = shadowOf(name).getNextStartedActivity()) {
                // The wanted start is recognised by the label fragment's class name appearing in
                // the text of its extras.
                if (String.valueOf(i.getExtras()).contains(GuideLabelUserinfoFragment.class.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }));
        // Read from the server to check the save there, not on the screen.
        UserInfoBean saved = SignedIn.api(LockApiService2.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()))
                .getUserInfo(0).toBlocking().single().data;
        assertEquals("Ann", saved.getBaseInfo().getNickName());
        assertEquals(0, saved.getBaseInfo().getSex());
    }

    @Test
    public void moreLabelsThanTheScreenHoldsStillLayOutTheirBubbles() throws Exception {
        // 30 labels, more than the class comment says the screen can hold.
        for (int i = 0; i < 30; i++) {
            server.addDefaultLabel("l" + i, "Label " + i);
        }
        Activity labels = open(GuideLabelUserinfoFragment::start);
        com.dorsario.component.views.BubbleLayout bubbles = labels.findViewById(R.id.bubbleLayout);
        // Passes once all 30 bubbles are children and no layout is pending, meaning laying them
        // out finished.
        assertTrue(waitFor(() -> bubbles.getChildCount() == 30 && !bubbles.isLayoutRequested()));
    }
}
