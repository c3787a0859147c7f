/*
 * Drives the meeting screens end to end under Robolectric against a StandInServer. Each test
 * starts the server, points ServerHosts at it and signs in, then opens screens through
 * OfficeScreensTest.open or the service tab. It taps views, waits, and checks both what the
 * screens show and the meeting records the server stored. The helpers settle, row and inDialog let
 * pending main-looper work and replies finish, lay out recycler rows so their views exist, and
 * search the newest dialog. bookingScreen and fillIn chain to reach a filled booking form, while
 * booked creates meetings straight through the API client so list and approval screens have data
 * to show.
 */
package com.dorsario.lock.service;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.SignedIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorsario.component.ptr.PullToRefreshTest;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.meeting.MeetingApprovalFragment;
import com.dorsario.lock.service.meeting.MeetingFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.service.view.SettingView;
import com.dorsario.lock.service.view.TimeViewItem;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.google.gson.JsonObject;
import com.necer.calendar.BaseCalendar;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Meetings through their screens: the rooms tab, booking with attendees and approver, my meetings, details, approval. */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreensTest {
    /**
     * Computed once when the class loads, as now plus 86,400,000 ms (24 h) in yyyy-MM-dd form.
     * Picking tomorrow keeps the afternoon's first free time at 12:00 whatever hour the test runs.
     */
    private static final String TOMORROW = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(new Date(System.currentTimeMillis() + 86_400_000L));
    private StandInServer server;

    /**
     * Also serves as the signed-in user's display name: the approver candidate and the stored flow
     * node's staff are matched against this string.
     */
    private static final String PHONE = "13800000019";
    /**
     * User id from sign-in. Tests parse it as hexadecimal (Long.parseLong(me, 16)) to get the
     * staff id they pass to the API.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        me = SignedIn.as(server, PHONE).getUserId();
        // Staff "902" is the attendee picked on the booking screen and the attendee id that booked
        // passes.
        server.addStaff("902", "Colleague");
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so nothing after this test keeps aiming at a stopped
        // server.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Lets the screens' 800 ms delayed loads run and their replies arrive. */
    static void settle() {
        // Four rounds, each advancing the main looper by one second and then running
        // OfficeScreensTest.settle (20 idles with 50 ms real sleeps). Together they cover the 800
        // ms delay plus the loads it chains, and give background replies real time to arrive.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            OfficeScreensTest.settle();
        }
    }

    /** The view of row position of a list on screen, laid out. */
    static View row(RecyclerView list, int position) {
        // Waits until the adapter has more than position items; for example, position 1 needs at
        // least two. The list is then measured at exactly 1080 px wide and at most 4000 px tall
        // and laid out, so that view holders are bound. A row lying outside that 4000 px would
        // have no holder.
        SignedIn.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View inDialog(String text) {
        // Only the most recently shown dialog is searched, so callers open the dialog just before
        // they look in it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    /** From the rooms tab (tomorrow picked on its calendar) to the booking screen of its first room. */
    private Activity bookingScreen() {
        // The rooms tab is reached through the same host-and-intent path as the other office
        // screens.
        Activity meetings = OfficeScreensTest.open(MeetingFragment::start);
        ((BaseCalendar) meetings.findViewById(R.id.calendar_meeting_room)).jumpDate(TOMORROW);
        // Jumping to a date triggers a delayed reload of that day's rooms, which settle lets
        // finish.
        settle();
        View room = row(meetings.findViewById(R.id.rv_meeting_room), 0);
        assertEquals("Regular meeting", ((TextView) room.findViewById(R.id.tv_meeting_room_type)).getText().toString());
        assertEquals("12:00", ((TimeViewItem) room.findViewById(R.id.view_meeting_room_pm)).getAvailableTimesList().get(0)); // the afternoon row holds the afternoon
        room.performClick();
        // The booking screen is the activity that the room row's tap started from the meetings
        // screen.
        Activity book = next(meetings);
        // the button submits once the day's free times have loaded
        assertTrue(SignedIn.waitFor(() -> "提交".equals(((TextView) book.findViewById(R.id.btn_commit)).getText().toString())));
        assertEquals("12:00", ((TimeViewItem) book.findViewById(R.id.view_meeting_choose_time_pm)).getAvailableTimesList().get(0));
        // The spec line combines the room's type with its capacity of 8, as given to
        // addMeetingRoom.
        assertTrue(SignedIn.waitFor(() -> "规格：Regular meeting   8人间 ".equals(((TextView) book.findViewById(R.id.tv_spec)).getText().toString())));
        return book;
    }

    /**
     * Sets the subject and picks the "Training" type from its dialog, which the booking test
     * expects to be stored as MeetingType 3. It then confirms the start-time picker with its
     * defaults.
     */
    private Activity fillIn(Activity book, String subject) {
        ((SettingView) book.findViewById(R.id.view_meeting_subject)).contentEdit.setText(subject);
        ((SettingView) book.findViewById(R.id.view_meeting_type)).contentEdit.performClick();
        inDialog("Training").performClick();
        book.findViewById(R.id.edt_startTime).performClick();
        inDialog(book.getString(android.R.string.ok)).performClick(); // the first free half hour
        return book;
    }

    @Test
    public void bookARoomWithAnAttendeeAndAnApprover() {
        // The last argument "7" is the same value that booked uses as FlowId in its approval node;
        // the rooms in the approval tests are given it.
        server.addMeetingRoom("r1", "Room 1", 8, 1, "7");
        Activity book = bookingScreen();
        book.findViewById(R.id.btn_commit).performClick();
        // With an empty form, submitting only shows a toast: the subject is checked first.
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());
        fillIn(book, "Weekly");
        assertEquals("Room 1", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());

        book.findViewById(R.id.rl_meeting_member_layout).performClick();
        Activity people = next(book);
        ListView staff = people.findViewById(R.id.lv_staff);
        // More than one entry is required because index 1 is read next and asserted to be
        // Colleague.
        assertTrue(SignedIn.waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() > 1));
        // A row built with a null convertView still carries the adapter's click handling on its
        // select icon.
        View colleague = staff.getAdapter().getView(1, null, staff);
        assertEquals("Colleague", ((TextView) colleague.findViewById(R.id.tv)).getText().toString());
        colleague.findViewById(R.id.iv_select).performClick();
        people.findViewById(R.id.btn_commit).performClick();
        assertTrue(SignedIn.waitFor(() -> "1人".equals(((TextView) book.findViewById(R.id.tv_people_count)).getText().toString())));

        // With the subject and attendee set but no approver, submitting stops at the approver
        // toast, and the server has stored nothing.
        book.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        assertTrue(server.meetings().isEmpty());

        row(book.findViewById(R.id.rv_approval), 0).findViewById(R.id.img_header).performClick();
        Activity approvers = next(book);
        ListView candidates = approvers.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() >= 2));
        // Linear search for the candidate named PHONE; if no entry has that name, getItem past the
        // end fails the test with an exception.
        int mine = 0;
        while (!PHONE.equals(((PeopleBean) candidates.getAdapter().getItem(mine)).getName())) {
            mine++;
        }
        candidates.performItemClick(null, mine, 0); // the signed-in user approves
        // Lets the picker's result reach the booking screen before it is submitted.
        OfficeScreensTest.settle();

        book.findViewById(R.id.btn_commit).performClick();
        assertTrue(SignedIn.waitFor(() -> !server.meetings().isEmpty()));
        JsonObject meeting = server.meetings().get(0);
        assertEquals("Weekly", meeting.get("Title").getAsString());
        assertEquals(3, meeting.get("MeetingType").getAsInt());
        assertEquals("Colleague", meeting.getAsJsonArray("MeetingAccounts").get(0).getAsJsonObject().get("Name").getAsString());
        assertEquals(PHONE, meeting.getAsJsonArray("MeetingFlowNode").get(0).getAsJsonObject()
                .getAsJsonObject("Staff").get("Name").getAsString());
        assertEquals(1, meeting.get("AppMeetingStatus").getAsInt()); // waits for approval
        // A successful submission closes the booking screen.
        assertTrue(SignedIn.waitFor(book::isFinishing));
    }

    /** A later start picked on the reopened time picker ends where the end wheel then shows, not at the end picked before. */
    @Test
    public void aLaterStartOnTheReopenedPickerTakesTheEndItsWheelShows() {
        // Same room but with an empty last argument; this test never submits.
        server.addMeetingRoom("r1", "Room 1", 8, 1, "");
        Activity book = bookingScreen();
        book.findViewById(R.id.edt_startTime).performClick();
        // The first picker round sets the end wheel to position 3 and confirms, so an end is
        // remembered.
        turn(1, 3);
        inDialog(book.getString(android.R.string.ok)).performClick();
        book.findViewById(R.id.edt_startTime).performClick();
        turn(0, 2); // the end wheel is left as it shows
        NumberPicker end = wheel(1);
        // The label the end wheel shows after the start moves; the end field must take this label
        // rather than the earlier pick.
        String shown = end.getDisplayedValues()[end.getValue()];
        inDialog(book.getString(android.R.string.ok)).performClick();
        assertEquals(shown, ((TextView) book.findViewById(R.id.edt_endTime)).getText().toString());
    }

    /** Wheel 0 (start) or 1 (end) of the open time picker. */
    private static NumberPicker wheel(int index) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Reaches the wheels through content → first child → first child → child index, so it
        // depends on how the picker dialog's layout is nested.
        return (NumberPicker) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    /** Turns a wheel of the open time picker to a position, as a finger does. */
    private static void turn(int index, int position) {
        NumberPicker picker = wheel(index);
        int old = picker.getValue();
        // NumberPicker.setValue does not notify the listener, so the change listener is called by
        // hand with the old and new values, as a finger turn would.
        picker.setValue(position);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, position);
    }

    @Test
    public void theRoomFilterListsOnlyRoomsOfTheChosenSize() {
        // Two sizes, 4 and 12, so the filter dialog offers two choices.
        server.addMeetingRoom("r1", "Small", 4, 2, "");
        server.addMeetingRoom("r2", "Large", 12, 3, "");
        Activity meetings = OfficeScreensTest.open(MeetingFragment::start);
        ((android.support.v4.view.ViewPager) meetings.findViewById(R.id.vp_meeting)).setCurrentItem(1);
        RecyclerView rooms = meetings.findViewById(R.id.rv_meeting_room);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the page loads a moment after it shows
            return rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 2;
        }));

        meetings.findViewById(R.id.right_title_bar).performClick();
        // Polls until the dialog exists and its size grid holds two entries, one per room added
        // above.
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gv_room_count) != null
                && ((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_room_count)).getAdapter().getCount() == 2));
        android.widget.GridView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.gv_room_count);
        // Position 1 is expected to select size 12: only "Large" remains afterwards.
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rooms.getAdapter().getItemCount() == 1;
        }));
        assertEquals("Large", ((TextView) row(rooms, 0).findViewById(R.id.tv_meeting_room_name)).getText().toString());
        // Walks every text on the screen to confirm that the filtered load did not end with the
        // refresh-failed message.
        assertFalse(OfficeScreensTest.texts(meetings.getWindow().getDecorView(), new ArrayList<>()).contains(meetings.getString(R.string.ptr_refresh_failed)));

        server.addMeetingRoom("r3", "Medium", 8, 1, "");
        PullToRefreshTest.drag((View) rooms.getParent(), 10, 600); // a pull lists every room again, the new one too
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return rooms.getAdapter().getItemCount() == 3;
        }));
    }

    /** A booking made through the app's meeting service (the booking screen has its own test). */
    private void booked(String title, long startSeconds, String attendees, String approver) {
        // A null approver gives an empty node list. Otherwise one node is built with the id
        // inserted unquoted; for example, "902" gives ..."StaffId":902}]. This means approver must
        // be numeric text.
        String node = approver == null ? "[]" : "[{\"FlowId\":7,\"NodeId\":1,\"StaffId\":" + approver + "}]";
        // Blocks until the reply arrives. Every booking is in room "r1", so each test adds that
        // room first. startSeconds is in epoch seconds, and the end is 3600 s (one hour) later.
        assertTrue(ApiClient.getInstance().getDoorApi().addMeeting("r1", me, 1, title, "" + startSeconds,
                "" + (startSeconds + 3600), "", attendees, node).toBlocking().single().isSuccess());
    }

    private static void confirm(Activity screen) {
        // Taps the confirmation dialog's OK button, then settles so the resulting request and the
        // list refresh complete.
        inDialog(screen.getString(R.string.ok)).performClick();
        settle();
    }

    @Test
    public void myMeetingsEndTheRunningOneEarlyAndCancelTheNextOne() {
        server.addMeetingRoom("r1", "Room 1", 8, 1, "");
        long now = System.currentTimeMillis() / 1000;
        // Starts 600 s ago and runs until 3000 s from now, so it is in progress. "Later" starts in
        // 300 s and has not begun.
        booked("Running", now - 600, "902", null);
        booked("Later", now + 300, "902", null);
        Activity meetings = OfficeScreensTest.open(MeetingFragment::start);
        settle();
        RecyclerView mine = meetings.findViewById(R.id.rlv_meeting_me);
        View running = row(mine, 0);
        assertEquals("进行中", ((TextView) running.findViewById(R.id.btn_state)).getText().toString());
        running.findViewById(R.id.btn_meeting_me_finish_layout).performClick();
        confirm(meetings);
        // Ending the running meeting early leaves status 4 on the server; cancelling the later one
        // leaves status 6.
        assertTrue(SignedIn.waitFor(() -> server.meetings().get(0).get("AppMeetingStatus").getAsInt() == 4));

        View later = row(mine, 1);
        assertEquals("未开始", ((TextView) later.findViewById(R.id.btn_state)).getText().toString());
        later.findViewById(R.id.btn_meeting_me_finish_layout).performClick();
        confirm(meetings);
        assertTrue(SignedIn.waitFor(() -> server.meetings().get(1).get("AppMeetingStatus").getAsInt() == 6));
        // The row is fetched again on every poll because the list rebinds its rows after the
        // reload.
        assertTrue(SignedIn.waitFor(() -> "已撤销".equals(((TextView) row(mine, 1).findViewById(R.id.btn_state)).getText().toString())));

        // A booking made outside the screen shows up only after the pull, bringing the list to
        // three rows.
        booked("Booked elsewhere", now + 900, "902", null);
        PullToRefreshTest.drag((View) mine.getParent(), 10, 600);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return mine.getAdapter().getItemCount() == 3;
        }));
    }

    @Test
    public void meetingDetailsShowTheRoomAndAllItsPeople() {
        server.addMeetingRoom("r1", "Room 1", 8, 1, "");
        server.addStaff("903", "Second");
        // Attendees are my own staff id, 902 and 903, which gives the "3人" count checked below.
        booked("Review", System.currentTimeMillis() / 1000 + 300, Long.parseLong(me, 16) + ",902,903", null); // my staff id
        Activity meetings = OfficeScreensTest.open(MeetingFragment::start);
        settle();
        row(meetings.findViewById(R.id.rlv_meeting_me), 0).performClick();
        Activity details = next(meetings);
        assertTrue(SignedIn.waitFor(() -> "Room 1".equals(((TextView) details.findViewById(R.id.tv_meeting_room_name)).getText().toString())));
        assertEquals("3人", ((TextView) details.findViewById(R.id.tv_meeting_details_inner_people_count)).getText().toString());

        details.findViewById(R.id.tv_meeting_details_inner_people_show_all).performClick();
        Activity people = next(details);
        assertTrue(SignedIn.waitFor(() -> {
            List<String> names = OfficeScreensTest.texts(people.getWindow().getDecorView(), new ArrayList<>());
            return names.contains("Colleague") && names.contains("Second");
        }));
    }

    @Test
    public void theApproverAgreesToAWaitingBooking() {
        server.addMeetingRoom("r1", "Room 1", 8, 1, "7");
        server.addOfficeProject("p1", "Tower"); // the service home loads the staff profile
        Activity main = ServiceHomeScreensTest.serviceTab();
        assertTrue(SignedIn.waitFor(() -> PHONE.equals(AppPreferences.getUserOfficeName(main))));
        assertFalse(AppPreferences.isUserOfficeCheck(main)); // no booking names the user as approver yet
        // The approver is the office id that the service home stored, so the booking names the
        // signed-in user.
        booked("Budget", System.currentTimeMillis() / 1000 + 300, "902", AppPreferences.getUserOfficeId(main));
        // A fresh service tab reloads the profile, and the approver flag then turns on.
        Activity again = ServiceHomeScreensTest.serviceTab();
        assertTrue(SignedIn.waitFor(() -> AppPreferences.isUserOfficeCheck(again)));
        // Robolectric's getNextStartedActivity removes each intent it returns, so this empty loop
        // drains the queue. After it, next() sees only the tap below.
        while (shadowOf(again).getNextStartedActivity() != null) {
            // what the main screens started on their own
        }
        assertTrue(SignedIn.click(again.getWindow().getDecorView(), "Meetings")); // the Service tab's default card
        Activity meetings = next(again);
        // The started intent names MeetingFragment in its extras, which is how the card routes to
        // the meetings screen.
        assertTrue(meetings.getIntent().getExtras().toString().contains(MeetingFragment.class.getName()));
        settle();
        ListView waiting = meetings.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> waiting.getAdapter() != null && waiting.getAdapter().getCount() == 1));
        View row = waiting.getAdapter().getView(0, null, waiting);
        assertEquals("Budget", ((TextView) row.findViewById(R.id.tv_meeting_mine_name)).getText().toString());
        row.findViewById(R.id.btn_agree).performClick();
        confirm(meetings);
        // After agreeing, the meeting's status becomes 2 and its flow node's AuditStatus becomes
        // "2". The row then leaves the waiting list.
        assertTrue(SignedIn.waitFor(() -> server.meetings().get(0).get("AppMeetingStatus").getAsInt() == 2));
        JsonObject meeting = server.meetings().get(0);
        assertEquals("2", meeting.getAsJsonArray("MeetingFlowNode").get(0).getAsJsonObject().get("AuditStatus").getAsString());
        assertTrue(SignedIn.waitFor(() -> waiting.getAdapter().getCount() == 0));
    }

    /** A reject panel opened on a decided row closes when the row is reused for another meeting. */
    @Test
    public void aReusedDecidedRowShowsNoRejectPanel() {
        server.addMeetingRoom("r1", "Room 1", 8, 1, "7");
        long now = System.currentTimeMillis() / 1000;
        booked("Budget", now + 300, "902", "" + Long.parseLong(me, 16)); // I approve
        booked("Review", now + 4000, "902", "" + Long.parseLong(me, 16));
        // Both meetings are audited straight through the API, with status "2", so that they appear
        // on the decided page.
        for (JsonObject m : server.meetings()) {
            ApiClient.getInstance().getDoorApi().auditMeeting(m.get("Id").getAsString(), m.getAsJsonArray("MeetingFlowNode")
                    .get(0).getAsJsonObject().get("Id").getAsString(), "2", "").toBlocking().single();
        }
        // The approval screen is built directly from its intent instead of through a host
        // activity.
        Activity approvals = Robolectric.buildActivity(TitleBarFragmentActivity.class, TitleBarFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), "", null, MeetingApprovalFragment.class)).setup().visible().get();
        ((ViewPager) approvals.findViewById(R.id.vp_meeting_approval)).setCurrentItem(1);
        settle();
        // Takes the pager's second child as the decided page once page 1 is current and settled.
        ListView decided = ((ViewGroup) ((ViewPager) approvals.findViewById(R.id.vp_meeting_approval)).getChildAt(1)).findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> decided.getAdapter() != null && decided.getAdapter().getCount() == 2));
        View row = decided.getAdapter().getView(0, null, decided);
        row.findViewById(R.id.btn_reject).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_reject_layout).getVisibility());
        // Passing the same row as convertView rebinds it to the second meeting. That rebinding
        // must reset the reject panel that was opened for the first.
        decided.getAdapter().getView(1, row, decided); // scrolled: the row shows the other meeting
        assertEquals(View.GONE, row.findViewById(R.id.ll_reject_layout).getVisibility());
    }
}
