/*
 * Robolectric tests for notice screens against a StandInServer. Announcements are opened through
 * LauncherActivity.handleUri. The village comes either from a VillageId extra or from
 * VillageManager's current village, and only that village's items are listed. The tests also cover
 * several other steps. Opening an announcement shows its text and records a read mark on the
 * server, which clears the row's red dot. A make-up punch where the signed-in user is the approver
 * appears in the to-do list and opens the approval detail. Office messages of one type are listed
 * and marked read as they load, and a link inside one opens a VIEW intent when tapped.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.AttendanceApi;
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalDetailFragment;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Property announcements of a village (list, detail, read mark) and my to-dos (approvals waiting for me). */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void announcementIsListedReadInDetailAndMarkedRead() {
        SignedIn.as(server, "13800000081");
        // addAnnouncement returns the id that the read mark will carry. The second announcement,
        // for v2, must not show in v1's list.
        String id = server.addAnnouncement("v1", "Water off", "Tuesday 9-12");
        server.addAnnouncement("v2", "Elsewhere", "Not this village");
        Bundle extras = new Bundle();
        // The VillageId extra picks v1 for the announcement link.
        extras.putString("VillageId", "v1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/property_announcement"), extras, new Intent(), host);
        Activity screen = next(host);
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list loads 200 ms after it opens
            // Both counts are checked. The adapter count proves v2 was left out, and the child
            // count makes sure the row view is laid out before getChildAt(0).
            return list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
        }));
        View row = list.getChildAt(0);
        assertEquals("Water off", ((TextView) row.findViewById(R.id.house_name)).getText().toString());
        // A visible red dot marks the announcement as unread.
        assertEquals("unread", View.VISIBLE, row.findViewById(R.id.iv_red_dot).getVisibility());

        row.performClick();
        Activity detail = next(screen);
        assertEquals("Tuesday 9-12", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The server records the read mark as "announcement:" followed by the id, once the detail
        // screen has loaded.
        assertTrue(SignedIn.waitFor(() -> server.readMarks().contains("announcement:" + id)));
        // The earlier list is refreshed after the read, and its row no longer shows the dot.
        assertTrue(SignedIn.waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_red_dot).getVisibility() != View.VISIBLE));
    }

    @Test
    public void anAnnouncementLinkWithoutAVillageListsTheCurrentVillages() {
        SignedIn.as(server, "13800000085");
        server.addAnnouncement("v1", "Water off", "Tuesday 9-12");
        server.addAnnouncement("v2", "Elsewhere", "Not this village");
        // The link carries no VillageId, so the list falls back to the current village set here,
        // v1.
        VillageBean current = new VillageBean();
        current.id = "v1";
        VillageManager.getInstance().setCurrentVillage(current);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/property_announcement"), new Bundle(), new Intent(), host);
        Activity screen = next(host);
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
        }));
        assertEquals("Water off", ((TextView) list.getChildAt(0).findViewById(R.id.house_name)).getText().toString());
    }

    @Test
    public void aMakeUpPunchWaitingForMyApprovalIsMyToDo() {
        // The applicant only registers. Its token drives the attendance API below, while the
        // session stays signed in as the approver.
        String applicant = SignedIn.register(server, "13800000082", SignedIn.PASSWORD).token;
        String me = SignedIn.as(server, "13800000083").getUserId();
        // The approver list is JSON in which StaffId is the signed-in user's id, read as
        // hexadecimal: for example "1f" becomes 31. Only this request names the signed-in user.
        SignedIn.api(AttendanceApi.class, applicant).submitRepair("", System.currentTimeMillis() / 1000, 1, "09:00", 1, 1,
                "Bus was late", 1, "[{\"StaffId\":" + Long.parseLong(me, 16) + ",\"NodeId\":1}]").toBlocking().single();
        // This request names another staff id, so it must not appear in the signed-in user's
        // to-dos.
        SignedIn.api(AttendanceApi.class, applicant).submitRepair("", System.currentTimeMillis() / 1000, 1, "18:00", 1, 1,
                "Not mine to approve", 1, "[{\"StaffId\":999999,\"NodeId\":1}]").toBlocking().single();

        Activity screen = CommunityScreensTest.open("/smart_office_deal_event");
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
        }));
        View row = list.getChildAt(0);
        assertEquals(screen.getString(R.string.reason_buka) + ": Bus was late", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(screen.getString(R.string.applicant) + ": 13800000082", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // Tapping the row starts an activity hosting the approval detail fragment, whose class is
        // passed in the extra.fragcls extra.
        Intent approval = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(AttendanceApprovalDetailFragment.class, approval.getSerializableExtra("extra.fragcls"));
    }

    @Test
    public void officeMessagesAreListedAndMarkedReadAsTheyLoad() {
        SignedIn.as(server, "13800000084");
        // Only type 2 belongs on this list, so the type-100 message is left out and one row shows.
        String id = server.addOfficeMessage("86", "13800000084", 2, "Room booked", "Room 1 at 10:00");
        server.addOfficeMessage("86", "13800000084", 100, "Office notice", "Another list");
        Activity screen = CommunityScreensTest.open("/smart_office_message");
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
        }));
        assertEquals("Room booked", ((TextView) list.getChildAt(0).findViewById(R.id.house_name)).getText().toString());
        // The read mark, "message:" followed by the id, is set just from loading the list, with no
        // tap.
        assertTrue(SignedIn.waitFor(() -> server.readMarks().contains("message:" + id)));
    }

    @Test
    public void aLinkInAnOfficeMessageOpensWhenTapped() {
        SignedIn.as(server, "13800000086");
        server.addOfficeMessage("86", "13800000086", 2, "Room booked", "<a href=\"https://example.com/agenda\">Agenda</a>");
        Activity screen = CommunityScreensTest.open("/smart_office_message");
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
        }));
        // Drains every earlier start, so the next started activity read after the tap can only
        // come from the link.
        while (org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity() != null) { // the screens the login started
        }
        TextView link = list.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("Agenda", link.getText().toString());
        int[] at = new int[2];
        link.getLocationInWindow(at);
        // The tap point is the middle of the link's first line in window coordinates: the view's
        // window x, plus left padding, plus the midpoint between the line's left and right edges.
        float x = at[0] + link.getTotalPaddingLeft() + (link.getLayout().getLineLeft(0) + link.getLayout().getLineRight(0)) / 2;
        float y = at[1] + link.getHeight() / 2f;
        View window = screen.getWindow().getDecorView(); // a tap on the link
        // A down and an up at the same point 50 ms apart make a tap. Sending them through the
        // decor view routes them to the TextView as a real touch would.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        // The link opens as an ACTION_VIEW intent carrying the href's URL.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/agenda", opened.getDataString());
    }
}
