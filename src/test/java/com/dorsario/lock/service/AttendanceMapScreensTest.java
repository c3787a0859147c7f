/*
 * Runs the attendance clock in and clock out against a StandInServer, from start to finish. The
 * test signs in, sets up a work place and work hours on the server, and feeds a location fix. It
 * punches once on the home card and once from the map check screen. It then reads both punches
 * back on the statistics tab. setUp points ServerHosts at the server before each test and tearDown
 * removes that override.
 */
package com.dorsario.lock.service;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.click;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.service.AttendanceScreensTest.shows;
import static com.dorsario.lock.service.OfficeScreensTest.texts;
import static com.dorsario.lock.service.OfficeScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.service.attendance.fragment.HomeAttCardFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The map check and the statistics (its own class: the location singleton keeps the first app's location service). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceMapScreensTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        // The override is cleared before the server stops, so nothing set up for this test remains
        // as the host.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Clock in on the card (late), clock out from the map check (early), then both punches in the statistics tab. */
    @Test
    public void clockOutFromTheMapCheckCountsInTheStatistics() {
        // Signs in as this phone number and makes it the current user for the screens that open
        // next.
        SignedIn.as(server, "13800000126");
        server.setAttendancePlace("Office", "1 Office Road", 121.4737, 31.2304, 500);
        server.setWorkHours("00:00", "23:59"); // a punch now is after the start and before the end
        Activity home = open(HomeAttCardFragment::start);
        // This fix is close to the place set above: 0.0003 off in the first coordinate and 0.0001
        // off in the second.
        OfficeScreensTest.setFix(121.4740, 31.2305, "1 Office Road");
        // The card button is enabled only once the app has both a location fix and the server's
        // rule, so the looper is advanced in small steps until that happens.
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the location client reports every 3 s, the rule comes from the server
            return home.findViewById(R.id.attcard_1_click_card).isEnabled();
        }));
        home.findViewById(R.id.attcard_1_click_card).performClick();
        // The server records one punch for the click on the card.
        assertTrue(waitFor(() -> server.punches().size() == 1));
        ImageView inTag = home.findViewById(R.id.attcard_1_click_card_tv_work_delay);
        // The late tag is checked by the resource id its drawable was created from, which must be
        // the late icon.
        assertTrue(waitFor(() -> inTag.getDrawable() != null && shadowOf(inTag.getDrawable()).getCreatedFromResId() == R.mipmap.icon_work_late));

        // The relocation link opens the map check as the next activity.
        home.findViewById(R.id.attcard_1_tv_relocation).performClick();
        Activity map = next(home);
        assertTrue(shows(map, map.getString(R.string.att_region)));
        // Punching on the map check finishes that screen and sends the second punch.
        map.findViewById(R.id.tv_click).performClick();
        assertTrue(waitFor(map::isFinishing));
        assertTrue(waitFor(() -> server.punches().size() == 2));

        // Switches to the statistics tab by its visible label.
        assertTrue(click(home.getWindow().getDecorView(), "统计"));
        // The summary string is filled with "2" punches and an empty second argument, so it is
        // matched as a prefix of the shown text.
        String twoPunches = home.getString(R.string.att_click_card_over_view, "2", ""); // then the hours worked
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return texts(home.getWindow().getDecorView(), new ArrayList<>()).stream().anyMatch(t -> t.startsWith(twoPunches));
        }));
        // Both punches fall on the same day, so one work day is counted.
        assertEquals("1", ((TextView) home.findViewById(R.id.statistic_tv_work_day_counts)).getText().toString());
        String once = "1 times"; // one late day, one early leave
        // The late and early counters load on their own, so the test waits until both show "1
        // times".
        assertTrue(waitFor(() -> once.equals(((TextView) home.findViewById(R.id.statistic_tv_delay_times)).getText().toString())
                && once.equals(((TextView) home.findViewById(R.id.statistic_tv_early_go_times)).getText().toString())));
    }
}
