/*
 * Covers attendance screens against a StandInServer: make-up punch requests, a user's own
 * requests, the approver's approve and reject actions, statistics loading and a few failure cases.
 * setUp starts a fresh server and points ServerHosts at it. Tests then sign users in through
 * SignedIn and drive screens opened with OfficeScreensTest.open. Results are checked both on the
 * screen and in what the server recorded. The helper shows and the private builders makeUpScreen
 * and approvals are shared steps that the tests run before their own actions.
 */
package com.dorsario.lock.service;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.SignedIn.click;
import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.service.OfficeScreensTest.open;
import static com.dorsario.lock.service.OfficeScreensTest.settle;
import static com.dorsario.lock.service.OfficeScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.service.AttendanceApi;
import com.dorsario.lock.service.attendance.fragment.attcard.AttendanceRepairFragment;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.service.attendance.fragment.HomeAttCardFragment;
import com.dorsario.lock.service.event.RefreshEvent;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.event.EventBus;

/** Attendance beyond the punch: a make-up request with its approver, my requests, approvals, statistics. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceScreensTest {
    /**
     * A new server for each test, so accounts and requests never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        // The override is cleared before the server stops.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Whether the screen shows text within 10 s (lists load 200 ms after they open). */
    static boolean shows(Activity screen, String text) {
        // waitFor gives up after its own time limit, which the javadoc above puts at 10 s. Each
        // try advances the main looper by 100 ms, so delayed list loads can run between checks.
        return waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The text must equal one collected view text exactly; a partial match does not count.
            return texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains(text);
        });
    }

    /**
     * Opens the attendance home and taps the make-up button. The make-up screen it starts is
     * returned.
     */
    private Activity makeUpScreen() {
        Activity home = open(HomeAttCardFragment::start);
        home.findViewById(R.id.attcard_begin_reclick).performClick();
        return next(home);
    }

    /**
     * Three accounts exist on the server. 121 is only registered, 122 is signed in just to read
     * its staff id, and 120 signs in last, so 120 is the requester.
     */
    @Test
    public void makeUpPunchGoesToTheChosenApproverAndIsListedInMyRequests() {
        SignedIn.register(server, "13800000121", "pw1");
        // getUserId is hex. For example "1a" parses to 26, which is the StaffId later expected in
        // AuditInfo.
        long chosen = Long.parseLong(SignedIn.as(server, "13800000122").getUserId(), 16); // its staff id
        SignedIn.as(server, "13800000120");
        Activity makeUp = makeUpScreen();
        makeUp.findViewById(R.id.img_header).performClick();
        Activity picker = next(makeUp);
        RecyclerView staff = picker.findViewById(R.id.recycler_view);
        // At least two rows must be shown before getChildAt(1) is used.
        assertTrue(waitFor(() -> staff.getChildCount() > 1));
        staff.getChildAt(1).performClick(); // the second colleague
        // Lets the picker's choice reach the make-up screen before the reason is typed.
        settle();
        EditText explain = makeUp.findViewById(R.id.buka_edt_reason);
        shadowOf(makeUp).setCurrentFocus(explain); // Robolectric keeps the focus it reports apart
        explain.setText("Forgot my card");
        makeUp.findViewById(R.id.buka_btn_submit).performClick();
        assertEquals("请选择补卡原因", ShadowToast.getTextOfLatestToast()); // no reason chosen yet
        makeUp.findViewById(R.id.layout_reason_type).performClick();
        // Chooses the reason type from the dialog by its label.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Business trip"));
        makeUp.findViewById(R.id.buka_btn_submit).performClick();
        assertTrue(waitFor(() -> server.attendanceRepairs().size() == 1));
        assertEquals(2, server.attendanceRepairs().get(0).get("Reason").getAsInt()); // 出差 (business trip), as the app reads it back
        // AuditInfo must hold exactly one approver node, the chosen staff as NodeId 1. With staff
        // id 26 it reads [{"StaffId":26,"NodeId":1}].
        assertEquals("[{\"StaffId\":" + chosen + ",\"NodeId\":1}]", server.attendanceRepairs().get(0).get("AuditInfo").getAsString());

        Activity mine = open(AttendanceRepairFragment::start);
        // My requests list titles each entry with the requester's phone number followed by 的补卡申请.
        assertTrue(shows(mine, "13800000120的补卡申请"));
        ListView list = mine.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = next(mine); // my request's detail: the punch day and its approver
        // ApplyTime is stored in seconds, so it is multiplied by 1000 to get milliseconds for
        // SimpleDateFormat.
        long applied = server.attendanceRepairs().get(0).get("ApplyTime").getAsLong() * 1000;
        // The requester's detail shows the date with the weekday in the Chinese locale, two
        // spaces, then the start-of-work label.
        assertTrue(shows(detail, new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA).format(applied) + "  " + detail.getString(R.string.att_start_work)));
        assertTrue(shows(detail, "Staff 13800000122"));
    }

    /**
     * On a fresh server 123 is the only account, so there is nobody to pick as approver. The
     * submit is refused with a toast and nothing reaches the server.
     */
    @Test
    public void makeUpWithNoColleagueToApproveIsRefused() {
        SignedIn.as(server, "13800000123");
        Activity makeUp = makeUpScreen();
        // Gives the reason field focus, so the refusal comes from the missing approver and not
        // from the focus handling.
        shadowOf(makeUp).setCurrentFocus(makeUp.findViewById(R.id.buka_edt_reason));
        makeUp.findViewById(R.id.buka_btn_submit).performClick();
        assertEquals(makeUp.getString(R.string.att_repair_no_approval), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.attendanceRepairs().size());
    }

    @Test
    public void makeUpSubmittedWithNoFocusedFieldIsChecked() {
        // The same missing-approver toast must appear when no view is focused, so submitting
        // without a focused field still reaches that check.
        SignedIn.as(server, "13800000126");
        Activity makeUp = makeUpScreen();
        makeUp.findViewById(R.id.buka_btn_submit).performClick(); // nothing in the window has focus
        assertEquals(makeUp.getString(R.string.att_repair_no_approval), ShadowToast.getTextOfLatestToast());
    }

    /** The approver's list of requests waiting for them (a colleague's request is on the server). */
    private Activity approvals() {
        // The asker is only registered, while the approver signs in last and becomes the current
        // user who sees the pending request.
        LoginBean asker = SignedIn.register(server, "13800000124", "pw1");
        long approver = Long.parseLong(SignedIn.as(server, "13800000125").getUserId(), 16); // its staff id
        // The request is submitted straight through the API with the asker's token, naming the
        // approver as node 1. toBlocking().single() waits for the server's reply before the
        // screens open.
        SignedIn.api(AttendanceApi.class, asker.token).submitRepair("", System.currentTimeMillis() / 1000, 1, "09:00",
                1, 0, "late bus", 0, "[{\"StaffId\":" + approver + ",\"NodeId\":1}]").toBlocking().single();
        Activity home = open(HomeAttCardFragment::start);
        // Switches to the approvals tab by its label. The asker's number appearing shows that the
        // pending request loaded.
        assertTrue(click(home.getWindow().getDecorView(), "审批"));
        assertTrue(shows(home, "13800000124"));
        return home;
    }

    @Test
    public void approverApprovesAPendingRequest() {
        Activity home = approvals();
        server.addOfficeProject("p1", "Tower"); // the Service tab loads the approver's staff profile
        Activity main = ServiceHomeScreensTest.serviceTab();
        // Waits until the Service tab has saved the office id in preferences before the request is
        // opened.
        assertTrue(waitFor(() -> AppPreferences.getUserOfficeId(main) != null));
        home.findViewById(R.id.cv_meeting_mine_item_layout).performClick();
        Activity detail = next(home); // the approver's detail: the punch day and its approver
        long applied = server.attendanceRepairs().get(0).get("ApplyTime").getAsLong() * 1000;
        // The approver's detail formats the date as yyyy.MM.dd with the weekday and 上班 appended.
        // This differs from the requester's detail format above.
        assertTrue(shows(detail, new SimpleDateFormat("yyyy.MM.dd E", Locale.CHINA).format(applied) + "上班"));
        assertTrue(shows(detail, "Staff 13800000125"));
        home.findViewById(R.id.btn_buka_send).performClick();
        // Approving goes through a confirm dialog. After the OK, the server's Status for the
        // request becomes 1.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok)));
        assertTrue(waitFor(() -> server.attendanceRepairs().get(0).get("Status").getAsInt() == 1));
    }

    @Test
    public void aRejectionNeedsAReason() {
        // First a rejection is tried with an empty reason. It must show a toast and leave Status
        // at 0.
        Activity home = approvals();
        home.findViewById(R.id.btn_buka_cancle).performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        assertTrue(click(reject.getWindow().getDecorView(), home.getString(R.string.ok)));
        assertEquals("请填写驳回理由", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.attendanceRepairs().get(0).get("Status").getAsInt());

        home.findViewById(R.id.btn_buka_cancle).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The reject dialog's reason field is found as the first focusable EditText in its window.
        ArrayList<View> inputs = again.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN);
        inputs.removeIf(v -> !(v instanceof EditText));
        ((EditText) inputs.get(0)).setText("no record of a late bus");
        assertTrue(click(again.getWindow().getDecorView(), home.getString(R.string.ok)));
        // With a reason, the rejection sets Status to 2 and stores the text as AuditReason.
        assertTrue(waitFor(() -> server.attendanceRepairs().get(0).get("Status").getAsInt() == 2));
        assertEquals("no record of a late bus", server.attendanceRepairs().get(0).get("AuditReason").getAsString());
    }

    /** An approval that cannot reach the server shows why, instead of stopping the app. */
    @Test
    public void anApprovalWithNoConnectionIsReported() {
        Activity home = approvals();
        // The approvals list has already loaded from the real server. Only the approve call is
        // sent to this address, and the toast is expected to name it.
        ServerHosts.setOverride("http://127.0.0.1:1"); // the phone lost its connection
        home.findViewById(R.id.btn_buka_send).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok)));
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1:1")));
    }

    /** A rejection that cannot reach the server shows why, instead of stopping the app. */
    @Test
    public void aRejectionWithNoConnectionIsReported() {
        Activity home = approvals();
        // As above, but the rejection with a reason filled in is what fails to reach the server.
        ServerHosts.setOverride("http://127.0.0.1:1");
        home.findViewById(R.id.btn_buka_cancle).performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        ArrayList<View> inputs = reject.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN);
        inputs.removeIf(v -> !(v instanceof EditText));
        ((EditText) inputs.get(0)).setText("no record of a late bus");
        assertTrue(click(reject.getWindow().getDecorView(), home.getString(R.string.ok)));
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1:1")));
    }

    /** The statistics of the same month a year later, picked on the month picker, are loaded. */
    @Test
    public void theSameMonthOfTheNextYearLoadsItsStatistics() {
        SignedIn.as(server, "13800000127");
        Activity home = open(HomeAttCardFragment::start);
        assertTrue(click(home.getWindow().getDecorView(), "统计"));
        // Counts the requests for the monthly statistics endpoint on the server.
        String month = "/VSMO/Attendance/AttendanceStatistics/GetAttendanceStatistics";
        assertTrue(waitFor(() -> server.requests(month) > 0));
        settle();
        // The count is taken after the tab's first load has settled, so any later request comes
        // from the picker.
        int loads = server.requests(month);
        home.findViewById(R.id.statistic_tv_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((com.dorsario.component.pickerview.wheel.WheelView) picker.findViewById(com.dorsario.component.R.id.year)).setCurrentItem(1);
        picker.findViewById(R.id.btn_submit).performClick();
        // Passes once a new statistics request follows the picker's confirm.
        assertTrue(waitFor(() -> server.requests(month) > loads));
    }

    /** A refresh that comes just before the statistics close does not stop the app after they closed. */
    @Test
    public void aRefreshJustBeforeTheStatisticsCloseDoesNotStopTheApp() {
        SignedIn.as(server, "13800000129");
        // The fragment screen is built through its own controller, so the test can pause, stop and
        // destroy it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeAttCardFragment.start(host);
        ActivityController<TitleBarFragmentActivity> home = Robolectric.buildActivity(TitleBarFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible();
        assertTrue(click(home.get().getWindow().getDecorView(), "统计"));
        settle();
        // The refresh schedules a delayed reload of the statistics.
        EventBus.getDefault().post(new RefreshEvent()); // a punch was just made
        ShadowLooper.idleMainLooper();
        home.pause().stop().destroy(); // the user leaves within the two seconds
        // The test passes if running the looper past the delay throws nothing after the screen is
        // destroyed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the delayed reload comes due
    }

    /** Statistics opened with no connection load on a refresh once the connection is back. */
    @Test
    public void statisticsOpenedOfflineLoadOnARefreshOnceOnline() {
        SignedIn.as(server, "13800000130");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Keeps the current network info so it can be put back after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity home = open(HomeAttCardFragment::start);
        assertTrue(click(home.getWindow().getDecorView(), "统计"));
        // With no active network, the statistics show the network-unavailable message.
        assertTrue(shows(home, "当前网络不可用"));
        shadowOf(cm).setActiveNetworkInfo(online);
        EventBus.getDefault().post(new RefreshEvent()); // a punch made once the connection is back
        // Runs the delayed reload that the refresh scheduled.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TextView average = home.findViewById(R.id.statistic_tv_work_time_ave);
        // The average work time filled in with 小时 shows that the statistics loaded after the
        // connection came back.
        assertTrue(waitFor(() -> average.getText().toString().contains("小时")));
    }

    /** The make-up time picker opens on a phone whose language is not Chinese too. */
    @Test
    public void theMakeUpTimePickerOpens() {
        SignedIn.as(server, "13800000128");
        Activity makeUp = makeUpScreen();
        makeUp.findViewById(R.id.layout_time).performClick();
        // The layout_time tap must open a TimePickerDialog of this type, and the dialog must be
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof timepicker.TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
