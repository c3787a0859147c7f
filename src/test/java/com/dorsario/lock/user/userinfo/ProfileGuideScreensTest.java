package com.dorsario.lock.user.userinfo;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.setting.SettingScreensTest.follow;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static com.dorsario.lock.user.house.PersonalRoomScreensTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.home.MainActivity;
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

import java.util.Collections;

/** The first-run profile guide: sex, nickname, then suggested labels. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGuideScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        server.addDefaultLabel("L1", "Hiking");
        server.addDefaultLabel("L2", "Chess");
        SignedIn.as(server, "13800000001");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void guideSavesSexNicknameAndTheChosenLabel() throws Exception {
        Activity sex = open(GuideSexUserinfoFragment::start);
        sex.findViewById(R.id.btn_sex_girl).performClick();
        sex.findViewById(R.id.btn_sex_next).performClick();
        Activity name = follow(sex);
        EditText nickname = name.findViewById(R.id.et_user_nickname);
        assertTrue(waitFor(() -> "13800000001".equals(nickname.getText().toString())));
        nickname.setText("Ann");
        name.findViewById(R.id.btn_birthday_next).performClick();
        assertTrue(waitFor(() -> shadowOf(name).peekNextStartedActivity() != null));
        Activity labels = follow(name);
        assertTrue(waitFor(() -> click(labels.findViewById(R.id.bubbleLayout), "Chess")));
        labels.findViewById(R.id.btn_label_commint).performClick();
        assertTrue(waitFor(labels::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(labels).getNextStartedActivity().getComponent().getClassName());

        UserInfoBean saved = SignedIn.api(LockApiService2.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()))
                .getUserInfo(0).toBlocking().single().data;
        assertEquals("Ann", saved.getBaseInfo().getNickName());
        assertEquals(0, saved.getBaseInfo().getSex());
        assertEquals(Collections.singletonList("Chess"), saved.getLabels());
    }
}
