/*
 * Checks the message tab's unread badges and the lists they open. setUp registers one user and
 * creates village project v21 and office project o21 on a fresh StandInServer; each test then
 * seeds messages. tabAfterLogin shows MessageTabFragment before logging in, so the counts must
 * load in response to the login. Badges are read through count. Lists are built from the intent
 * the tab started for a result, and their result is fed back to the tab.
 */
package com.dorsario.lock.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.notice.NoticeOfficeListFragment;
import com.dorsario.lock.database.DatabaseManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The village and office message tab: its unread counts, loaded when the user logs in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabScreensTest {
    private static final String PHONE = "13800000021";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.register(server, PHONE, SignedIn.PASSWORD);
        server.addVillageProject("v21", "Garden");
        server.addOfficeProject("o21", "Office");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
        DatabaseManager.release();
    }

    /** The tab as it stands before login; logging in through the login screen loads it. */
    private static Activity tabAfterLogin() {
        Activity tab = Robolectric.buildActivity(TitleBarFragmentActivity.class, TitleBarFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), "", null, MessageTabFragment.class)).setup().visible().get();
        // The tab is already visible when the login runs, which is what makes the login load its
        // counts.
        SignedIn.logIn(PHONE, SignedIn.PASSWORD);
        return tab;
    }

    /** The badge of a message item: its number, or "" when hidden. */
    private static String count(Activity tab, int item) {
        // The badge is looked up inside the item's view, since each item has its own tv_msg_count.
        TextView badge = tab.findViewById(item).findViewById(R.id.tv_msg_count);
        // A hidden badge reads as "" whatever text it holds.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void eachItemCountsItsUnreadMessages() {
        server.addAnnouncement("v21", "Water", "Water off Tuesday");
        server.addAnnouncement("v21", "Lift", "Lift check Friday");
        // An announcement to v99, a village not set up for this user, must stay out of the wuye
        // badge, which is expected to be 2.
        server.addAnnouncement("v99", "Other", "Another village's");
        // Going by the assertions, type 2 is what the meeting badge counts and type 5 what the
        // check badge counts; the notif badge stays hidden.
        server.addOfficeMessage("86", PHONE, 2, "Meeting at 3", "Room A");
        server.addOfficeMessage("86", PHONE, 2, "Meeting at 5", "Room B");
        server.addOfficeMessage("86", PHONE, 5, "Clocked in late", "09:12");
        // One notice gives the normal village badge a count of 1.
        server.addNotice("86", PHONE, "Welcome", "hello");
        Activity tab = tabAfterLogin();
        assertTrue(SignedIn.waitFor(() -> count(tab, R.id.view_msg_office_meeting).equals("2")
                && count(tab, R.id.view_msg_village_wuye).equals("2") && count(tab, R.id.view_msg_village_normal).equals("1")));
        assertEquals("1", count(tab, R.id.view_msg_office_check));
        assertEquals("", count(tab, R.id.view_msg_office_notif));
        // Each item shows the latest added content, "Lift check Friday" and "Meeting at 5".
        assertEquals("Lift check Friday", ((TextView) tab.findViewById(R.id.view_msg_village_wuye)
                .findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals("Meeting at 5", ((TextView) tab.findViewById(R.id.view_msg_office_meeting)
                .findViewById(R.id.tv_msg_content)).getText().toString());

        // The announcement list the badge opens holds what the badge counts.
        tab.findViewById(R.id.view_msg_village_wuye).performClick();
        Activity wuye = Robolectric.buildActivity(TitleBarFragmentActivity.class, shadowOf(tab).getNextStartedActivityForResult().intent)
                .setup().visible().get();
        ListView list = wuye.findViewById(android.R.id.list);
        // Each poll advances looper time by 100 ms, so the list's 200 ms delayed load runs within
        // a few polls.
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list loads 200 ms after it opens
            return list.getAdapter() != null && list.getAdapter().getCount() == 2;
        }));
    }

    @Test
    public void readingTheMeetingListClearsItsCountOnReturn() {
        // addOfficeMessage returns the id that the read mark carries.
        String meeting = server.addOfficeMessage("86", PHONE, 2, "Meeting at 3", "Room A");
        Activity tab = tabAfterLogin();
        assertTrue(SignedIn.waitFor(() -> count(tab, R.id.view_msg_office_meeting).equals("1")));
        tab.findViewById(R.id.view_msg_office_meeting).performClick();
        Intent list = shadowOf(tab).getNextStartedActivityForResult().intent;
        // TitleBarFragmentActivity gets the fragment to host from the extra.fragcls extra.
        assertEquals(NoticeOfficeListFragment.class, list.getSerializableExtra("extra.fragcls"));
        Robolectric.buildActivity(TitleBarFragmentActivity.class, list).setup().visible();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list refreshes 200 ms after it is shown
        // The server records "message:<id>" once the list reports the meeting as read.
        assertTrue(SignedIn.waitFor(() -> server.readMarks().contains("message:" + meeting)));
        // Returning RESULT_OK to the tab with the request intent makes it refresh, after which the
        // meeting badge is hidden.
        shadowOf(tab).receiveResult(list, Activity.RESULT_OK, null);
        assertTrue(SignedIn.waitFor(() -> count(tab, R.id.view_msg_office_meeting).isEmpty()));
    }
}
