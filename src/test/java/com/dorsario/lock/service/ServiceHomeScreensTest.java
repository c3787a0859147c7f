package com.dorsario.lock.service;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.service.OfficeScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.coupon.CouponReceiveDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The Service tab of the main screen: its cards, the project switcher, card taps and reads. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHomeScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000012");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    static Activity serviceTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 1);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** The next screen the page started (from the activity or, through a holder's context, the app), as text. */
    private static String started(Activity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        next = next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? "" : String.valueOf(next.getExtras());
    }

    private static void layOut(View popup) {
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 1080, 1920);
    }

    /** The page shows the cards configured for the user's place; an entry's tap goes through the router to its screen. */
    @Test
    public void theConfiguredCardsAreShownAndATapOpensItsScreen() {
        server.setServiceCards("", "[{\"Type\":3,\"Title\":\"Work\",\"Columns\":4,\"List\":[{\"Name\":\"Clock in\","
                + "\"Link\":\"terminus://smart_office_attendance\",\"NeedLogin\":true}]}]");
        Activity main = serviceTab();
        assertTrue(AttendanceScreensTest.shows(main, "Clock in"));
        assertTrue(!texts(main.getWindow().getDecorView(), new ArrayList<>()).contains("Meetings")); // not the default cards
        while (!started(main).isEmpty()) {
            // what the main screen started on its own
        }
        assertTrue(SignedIn.click(main.getWindow().getDecorView(), "Clock in"));
        assertTrue(started(main).contains("HomeAttCardFragment"));
    }

    /** An ad card and a function card that come with empty lists show no entries, and the cards after them still show. */
    @Test
    public void cardsWithEmptyListsLeaveTheOthersShowing() {
        server.setServiceCards("", "[{\"Type\":5,\"List\":[]},{\"Type\":3,\"Title\":\"None\",\"Columns\":4,\"List\":[]},"
                + "{\"Type\":3,\"Title\":\"Work\",\"Columns\":4,\"List\":[{\"Name\":\"Clock in\",\"Link\":\"terminus://smart_office_attendance\"}]}]");
        Activity main = serviceTab();
        assertTrue(AttendanceScreensTest.shows(main, "Clock in"));
    }

    @Test
    public void switchingToAnOfficeProjectShowsItsCards() {
        server.addBillProject("13800000012", "v7", "Garden Court");
        server.addOfficeProject("p9", "Tower One");
        server.setServiceCards("p9", "[{\"Type\":3,\"Title\":\"Tower\",\"Columns\":4,\"List\":[{\"Name\":\"Desk booking\",\"Link\":\"terminus://office/meeting\"}]},"
                + "{\"Type\":5,\"List\":[{\"Image\":\"\",\"Link\":\"\",\"ADInfo\":{\"ADId\":\"ad1\",\"ADTitle\":\"Gym\",\"ProjectId\":\"p9\"}}]}]");
        Activity main = serviceTab();
        assertTrue(AttendanceScreensTest.shows(main, "Attendance"));
        // The office projects come with the smart-office profile.
        assertTrue(SignedIn.waitFor(() -> "13800000012".equals(AppPreferences.getUserOfficeName(main))));
        main.findViewById(R.id.tv_title_name).performClick();
        assertTrue(SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(list);
        assertEquals(Arrays.asList("当前项目", "Garden Court", "我的项目", "Garden Court", "办公项目"), texts(list, new ArrayList<>()));
        // The list takes at most three quarters of the screen: scroll to its end.
        ListView villages = list.findViewById(R.id.pinnded_listview);
        villages.setSelection(villages.getCount() - 1);
        layOut(list);
        assertTrue(SignedIn.click(list, "Tower One"));
        assertTrue(AttendanceScreensTest.shows(main, "Desk booking"));
        assertEquals("Tower One", ((TextView) main.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("p9", AppPreferences.getProjectId(main));

        // A tap on the project's ad is counted with the village it was seen in.
        ((ViewGroup) main.findViewById(R.id.fvp_carouse_figure)).getChildAt(0).performClick();
        assertTrue(SignedIn.waitFor(() -> server.adReports().size() == 1));
        assertEquals("ad1", server.adReports().get(0).get("ADId"));
        assertEquals("p9", server.adReports().get(0).get("VillageId"));
    }

    /** A residential project among the authorised ones is chosen as a village, not kept as an office project. */
    @Test
    public void aResidentialProjectIsNotChosenAsAnOffice() {
        server.addBillProject("13800000012", "v7", "Garden Court");
        server.addVillageProject("v8", "Garden");
        server.addOfficeProject("p9", "Tower One");
        Activity main = serviceTab();
        assertTrue(AttendanceScreensTest.shows(main, "Attendance"));
        main.findViewById(R.id.tv_title_name).performClick(); // loads the project list if the page has not yet
        OfficeScreensTest.settle();
        main.findViewById(R.id.tv_title_name).performClick();
        assertTrue(SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(list);
        ListView villages = list.findViewById(R.id.pinnded_listview);
        villages.setSelection(villages.getCount() - 1);
        layOut(list);
        assertTrue(SignedIn.click(list, "Garden"));
        assertTrue(SignedIn.waitFor(() -> "v8".equals(AppPreferences.getChosenVillageId(main))));
        assertEquals(null, AppPreferences.getProjectId(main));
    }

    /** A sole project whose name is cut short in the title is loaded once, not again on every list reload. */
    @Test
    public void aSoleProjectWithALongNameIsLoadedOnce() {
        server.addOfficeProject("p9", "Tower One Business Park");
        Activity main = serviceTab();
        assertTrue(SignedIn.waitFor(() -> "Tower One ...".equals(((TextView) main.findViewById(R.id.tv_title_name)).getText().toString())));
        OfficeScreensTest.settle();
        int asked = server.requests("/V3/Service/GetCustomBuiltServiceInfo");
        OfficeScreensTest.settle();
        assertEquals(asked, server.requests("/V3/Service/GetCustomBuiltServiceInfo"));
    }

    /** The day's coupon pops up once: it can be taken, and a second visit that day asks no more. */
    @Test
    public void theDailyCouponPopsUpOnceAndCanBeTaken() {
        long now = System.currentTimeMillis() / 1000;
        server.offerCoupon("c1", "Parking voucher", 5, now - 60, now + 86400);
        Activity main = serviceTab();
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponReceiveDialog));
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertEquals("Parking voucher", ((TextView) coupon.findViewById(R.id.tv_coupon_name)).getText().toString());
        coupon.findViewById(R.id.btn_ok).performClick();
        assertTrue(SignedIn.waitFor(() -> "Received Parking voucher".equals(
                ((TextView) coupon.findViewById(R.id.tv_receive_success_desc)).getText().toString())));

        server.offerCoupon("c2", "Car wash", 8, now - 60, now + 86400);
        serviceTab();
        OfficeScreensTest.settle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CouponReceiveDialog).count());
    }

    /** A notice and a to-do on the page open their screens and are marked read on the server. */
    @Test
    public void noticeAndToDoCardsAreMarkedReadWhenOpened() {
        long now = System.currentTimeMillis() / 1000;
        server.setServiceCards("", "[{\"Type\":20,\"Title\":\"To do\",\"RightLink\":\"\",\"List\":[{\"Id\":\"m1\",\"Type\":\"2\",\"ApplyEventId\":\"77\","
                + "\"Subject\":\"Make-up punch\",\"ApplicantName\":\"Li\",\"CreateTime\":\"" + now + "\",\"UpdateTime\":\"" + now + "\"}]},"
                + "{\"Type\":21,\"Title\":\"Notices\",\"RightLink\":\"terminus://property_announcement\",\"List\":[{\"Id\":\"n1\",\"Title\":\"Water off Friday\","
                + "\"Content\":\"9 to 12\",\"CreateTime\":\"" + now + "\"}]}]");
        Activity main = serviceTab();
        assertTrue(AttendanceScreensTest.shows(main, "考勤审批"));
        while (!started(main).isEmpty()) {
            // what the main screen started on its own
        }
        assertTrue(SignedIn.click(main.getWindow().getDecorView(), "考勤审批"));
        assertTrue(started(main).contains("AttendanceApprovalDetailFragment"));
        // The notices card is further down the page.
        ArrayList<View> titles = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(titles, "To do", View.FIND_VIEWS_WITH_TEXT);
        View page = titles.get(0);
        while (!(page instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        ((RecyclerView) page).scrollToPosition(((RecyclerView) page).getAdapter().getItemCount() - 1);
        assertTrue(AttendanceScreensTest.shows(main, "Water off Friday"));
        assertTrue(SignedIn.click(main.getWindow().getDecorView(), "Water off Friday"));
        assertTrue(started(main).contains("NoticeWuyeDetailFragment"));
        assertTrue(SignedIn.waitFor(() -> server.readMarks().containsAll(Arrays.asList("announcement:n1", "message:m1"))));
    }

    /** A neighbour on the page is followed with one tap and unfollowed with the next. */
    @Test
    public void aNeighbourIsFollowedAndUnfollowed() {
        String neighbour = SignedIn.register(server, "13800000013", "pw").id;
        server.setServiceCards("", "[{\"Type\":4,\"Title\":\"Neighbours\",\"RightLink\":\"\",\"List\":[{\"UserId\":\"" + neighbour
                + "\",\"NickName\":\"Wang\",\"Image\":\"\",\"Follow\":false}]}]");
        Activity main = serviceTab();
        assertTrue(AttendanceScreensTest.shows(main, "Wang"));
        OfficeScreensTest.settle(); // the page's first loads are through
        main.findViewById(R.id.tv_follow).performClick();
        assertTrue(SignedIn.waitFor(() -> main.getString(R.string.followed).equals(
                ((TextView) main.findViewById(R.id.tv_follow_txt)).getText().toString())));
        main.findViewById(R.id.tv_follow).performClick();
        assertTrue(SignedIn.waitFor(() -> main.getString(R.string.follow).equals(
                ((TextView) main.findViewById(R.id.tv_follow_txt)).getText().toString())));
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.cancel_the_attention_to_success))));
    }
}
