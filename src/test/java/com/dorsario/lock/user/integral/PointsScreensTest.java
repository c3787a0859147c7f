/*
 * Checks the points screens opened from the main screen's tab 2 against a StandInServer that each
 * test starts, routes the app to, and signs a number into. The points() helper opens the points
 * screen. Tests seed the server's records or the user's data first, then open the screen and poll
 * until it reflects them.
 */
package com.dorsario.lock.user.integral;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Points from the Me tab: the tasks that earn them and the record of points earned and spent. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {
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
     * Clicks view_score on tab 2 and returns the activity it started; each call builds a new
     * MainActivity, so a second call loads fresh data.
     */
    private static Activity points() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_score).performClick();
        return next(main);
    }

    @Test
    public void recordListsThePointsEarnedAndSpent() throws Exception {
        // Score records are added before the screen opens, so its first load sees them: one
        // positive and one negative amount.
        server.addScore("86", "13800000001", "Opened the door", 5);
        server.addScore("86", "13800000001", "Coupon", -3);
        Activity points = points();
        points.findViewById(R.id.tv_integral_record).performClick();
        Activity record = next(points);
        // Amounts are shown signed: 5 becomes "+5" and -3 stays "-3".
        assertTrue(waitFor(() -> com.dorsario.lock.user.house.PersonalRoomScreensTest.rowTexts(record).containsAll(List.of("Opened the door", "+5", "Coupon", "-3"))));
    }

    @Test
    public void profileTaskIsDoneOnlyWithTheProfileAndARepairRequest() throws Exception {
        String token = AppPreferences.getAccessToken(RuntimeEnvironment.getApplication());
        // Only the profile details are set at first, so the task is expected to stay unfinished.
        SignedIn.api(LockApiService2.class, token).setBaseInfo("1990-05-01", "A", "Teacher", 2, "Ann", "", "Ann Lee").toBlocking().single();
        Activity first = points();
        // A progress dialog must have appeared at all, so this check cannot pass before loading
        // has started.
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog)
                && org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()))); // the task list is answered
        assertEquals(View.GONE, first.findViewById(R.id.user_info_finish).getVisibility());

        // Adds the repair request, the second condition; a newly opened points screen then shows
        // the task as finished.
        SignedIn.api(CommunityService.class, token).createLifeMend("13800000001", "Ann", "Lake Park", "v1", "1-101", "h1", 1, "Tap leaks", "")
                .toBlocking().single();
        Activity again = points();
        assertTrue(waitFor(() -> again.findViewById(R.id.user_info_finish).getVisibility() == View.VISIBLE));
    }
}
