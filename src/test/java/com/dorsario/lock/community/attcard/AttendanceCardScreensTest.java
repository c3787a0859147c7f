/*
 * Drives the attendance calendar and appeal screens against a StandInServer. Each test starts a
 * fresh server, points ServerHosts at it and signs a user in, then seeds today's 09:00-18:00 shift
 * with a late punch and an evening punch. Tests open the calendar through
 * AttendanceFragment.openAttendance from a bare activity and poll with waitFor until the text
 * arrives. The appeal tests go from the calendar to the appeal form, then check the form, the text
 * the server stored and what the calendar shows afterwards. tearDown clears the host override so
 * no later test keeps the stopped server's address.
 */
package com.dorsario.lock.community.attcard;

import static com.dorsario.lock.SignedIn.find;
import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.attcard.bean.CheckInBean;
import com.dorsario.lock.community.attcard.fragment.AttendanceFragment;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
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

import java.time.LocalDate;

/** The attendance calendar with its punches and shifts, and appeals against a shift, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCardScreensTest {
    /**
     * Company id the seeded shift and punches belong to; it is also written to the near-village
     * preference the calendar is opened with.
     */
    private static final String COMPANY = "v1";
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String userId;
    /**
     * Id the server returned for today's shift; the appeal tests post and look up appeals against
     * it.
     */
    private String shift;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        userId = SignedIn.as(server, "13800000141").getUserId();
        AppPreferences.setNearVillageId(app, COMPANY); // the company the Service tab last showed
        // Today's 09:00-18:00 shift, clocked at 09:20 (late) and 18:05.
        LocalDate today = LocalDate.now();
        // The shift is created before the punches, and its id is kept for the appeal tests.
        shift = server.attendanceCard.addShift(userId, COMPANY, today, "09:00:00", "18:00:00");
        server.attendanceCard.addPunch(userId, COMPANY, today.atTime(9, 20), "Front gate");
        server.attendanceCard.addPunch(userId, COMPANY, today.atTime(18, 5), "Front gate");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Opens the calendar from a throwaway host activity; openAttendance starts the screen and
     * SignedIn.next yields the activity that was started.
     */
    private static Activity calendar() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AttendanceFragment.openAttendance(host);
        return SignedIn.next(host);
    }

    /**
     * Searches the whole decor view for the text and retries through waitFor, so text that appears
     * only after a server answer is still found.
     */
    private static boolean shows(Activity screen, String text) {
        return waitFor(() -> find(screen.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void theCalendarShowsTheDaysPunchesAndShiftsMonthByMonth() {
        // An extra shift a month back with no punches, so paging one month left lands on a day
        // that was never clocked.
        server.attendanceCard.addShift(userId, COMPANY, LocalDate.now().minusMonths(1), "09:00:00", "18:00:00");
        Activity card = calendar();
        assertTrue(shows(card, "09:00 - 18:00"));
        assertTrue(shows(card, card.getString(R.string.late)));
        ListView list = card.findViewById(R.id.attendance_list);
        assertTrue(waitFor(() -> list.getCount() == 3)); // the header, then the two punches
        assertEquals("09:20:00", ((CheckInBean) list.getItemAtPosition(1)).signTime);
        assertEquals("Front gate", ((CheckInBean) list.getItemAtPosition(2)).name);
        TextView record = card.findViewById(R.id.tv_record);
        // The record line joins punch_card_records, the punch count 2, one space and
        // security_gesture_error_frequency.
        assertEquals(card.getString(R.string.punch_card_records) + 2 + " " + card.getString(R.string.security_gesture_error_frequency),
                record.getText().toString());
        assertTrue(waitFor(() -> AppPreferences.isCalendarAbnormalShow(app))); // today is marked abnormal (the month's answer)

        card.findViewById(R.id.iv_left).performClick(); // last month: the shift was never clocked
        assertTrue(shows(card, card.getString(R.string.miss_card)));
        assertTrue(waitFor(() -> list.getCount() == 1));
        assertTrue(card.findViewById(R.id.tv_today).isShown());
    }

    @Test
    public void aLateShiftIsAppealedAndThenShownAsSubmitted() {
        Activity card = calendar();
        // Today's late shift has no appeal yet, so the calendar offers the appeal text.
        assertTrue(shows(card, card.getString(R.string.appeal)));
        assertTrue(SignedIn.click(card.getWindow().getDecorView(), card.getString(R.string.appeal)));
        Activity appeal = SignedIn.next(card);
        ((EditText) appeal.findViewById(R.id.et_appeal_content)).setText("The gate reader was down");
        // The typed sentence is 24 characters long, so the counter reads 24 against the 2000
        // limit.
        assertEquals("24/2000", ((TextView) appeal.findViewById(R.id.tv_appeal_count)).getText().toString());
        appeal.findViewById(R.id.btn_appeal_submit).performClick();
        assertTrue(waitFor(appeal::isFinishing)); // the thank-you popup closes the form after a second
        // The server keeps the appeal text under the shift id captured in setUp.
        assertEquals("The gate reader was down", server.attendanceCard.appealOf(shift));
        // Back on the calendar, the appealed shift shows both submitted and view_complaints.
        assertTrue(shows(card, card.getString(R.string.submitted)));
        assertTrue(shows(card, card.getString(R.string.view_complaints)));
    }

    @Test
    public void theAppealIsOpenedFromTheShift() {
        // Files the appeal through the API client before the calendar opens; toBlocking().single()
        // waits for the one response, so the shift already carries an appeal when it loads.
        ApiClient.getInstance().getManageBillApi()
                .setScheduleComplainRecord(COMPANY, "Stuck in the lift", shift).toBlocking().single();
        Activity card = calendar();
        assertTrue(shows(card, card.getString(R.string.view_complaints)));
        SignedIn.click(card.getWindow().getDecorView(), card.getString(R.string.view_complaints));
        Activity seen = SignedIn.next(card);
        assertTrue(shows(seen, "Stuck in the lift"));
        // Opened from an existing appeal, the form shows the stored text and hides its submit
        // button.
        assertFalse(seen.findViewById(R.id.btn_appeal_submit).isShown());
    }

    @Test
    public void anAppealNeedsWordsAndStopsAt2000Characters() {
        Activity card = calendar();
        assertTrue(shows(card, card.getString(R.string.appeal)));
        SignedIn.click(card.getWindow().getDecorView(), card.getString(R.string.appeal));
        Activity appeal = SignedIn.next(card);
        EditText content = appeal.findViewById(R.id.et_appeal_content);
        // Content that is only spaces keeps submit disabled.
        content.setText("   ");
        assertFalse(appeal.findViewById(R.id.btn_appeal_submit).isEnabled());
        // 2001 'a' characters are offered, but the field holds 2000, so both the length and the
        // counter stop at 2000 and submit is enabled.
        content.setText(new String(new char[2001]).replace('\0', 'a'));
        assertEquals(2000, content.getText().length());
        assertEquals("2000/2000", ((TextView) appeal.findViewById(R.id.tv_appeal_count)).getText().toString());
        assertTrue(appeal.findViewById(R.id.btn_appeal_submit).isEnabled());
    }

    @Test
    public void withNoCompanyTheCalendarSaysFieldsAreMissing() {
        // With the company id cleared before opening, the calendar reports the
        // lack_of_necessary_fields toast instead of showing the month.
        AppPreferences.setNearVillageId(app, null);
        calendar();
        assertTrue(waitFor(() -> ShadowToast.showedToast(app.getString(R.string.lack_of_necessary_fields))));
    }
}
