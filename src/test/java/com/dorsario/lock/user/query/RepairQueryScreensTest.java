/*
 * Exercises the repair query screen, reached from tab 2, whose ViewPager holds the request lists.
 * setUp starts a StandInServer, signs in, and creates two repair requests through the community
 * API. Tests then act on rows and check both toasts and the server's lists, read state by state
 * through inState. Server-side steps such as startRepair move a request along between the screen
 * actions, so the order of steps in a test matters.
 */
package com.dorsario.lock.user.query;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The repair query from the Me tab: its four tabs and what each row's button does. */
@RunWith(RobolectricTestRunner.class)
public class RepairQueryScreensTest {
    private StandInServer server;
    /**
     * Used only to read back request lists by state.
     */
    private LockApiService2 api;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000001");
        String token = AppPreferences.getAccessToken(RuntimeEnvironment.getApplication());
        CommunityService community = SignedIn.api(CommunityService.class, token);
        api = SignedIn.api(LockApiService2.class, token);
        // Created in this order, so Tap leaks is the older request; the tests rely on that for row
        // positions.
        community.createLifeMend("13800000001", "Ann", "Lake Park", "v1", "1-101", "h1", 1, "Tap leaks", "").toBlocking().single();
        community.createLifeMend("13800000001", "Ann", "Lake Park", "v1", "1-101", "h1", 2, "No power", "").toBlocking().single();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private List<RepairRecordBean> inState(int state) {
        // Page 0 with up to 20 requests in the given state, returned as the server sends them so
        // tests can compare ids and descriptions.
        return api.getRepairList(0, 20, state).toBlocking().single().data.dataList;
    }

    /** Clicks the first view with the id under root (a row's button in the pager's lists). */
    private static boolean clickInRow(View root, int id) {
        // findViewById returns the first match in a depth-first search, so with several rows it is
        // the first row's button that gets clicked.
        View found = root.findViewById(id);
        return found != null && found.performClick();
    }

    /** Clicks the remove button of the list row that shows the text (the finished request's worker). */
    private static boolean clickRemoveInRowShowing(View view, String text) {
        // A plain view cannot hold the button, so that branch of the search ends here.
        if (!(view instanceof android.view.ViewGroup)) {
            return false;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        // Children are searched first, so the innermost group holding both the button and the text
        // wins, not an outer container that holds every row's text.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (clickRemoveInRowShowing(group.getChildAt(i), text)) {
                return true;
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            // A direct child with id btn_remove qualifies when any text under this group matches;
            // the click's result is returned.
            if (group.getChildAt(i).getId() == R.id.btn_remove && texts(group).contains(text)) {
                return group.getChildAt(i).performClick();
            }
        }
        return false;
    }

    @Test
    public void requestsAreCancelledConfirmedAndDeletedFromTheirTabs() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_repair_query).performClick();
        Activity query = next(main);
        ViewPager pager = query.findViewById(R.id.vp_repair_list);
        assertTrue(waitFor(() -> texts(pager).contains(query.getString(R.string.repair_my_electric))
                && texts(pager).contains(query.getString(R.string.repair_my_water))));
        // Read before any action: index 1 in state 0 is Tap leaks, kept by id for the later steps.
        String tapLeaks = inState(0).get(1).id;

        // Cancels the first row's request, which the state-3 check below shows to be No power.
        assertTrue(clickInRow(pager, R.id.btn_remove));
        assertTrue(waitFor(() -> ShadowToast.showedToast(query.getString(R.string.security_number_cancel_success))));
        assertEquals("No power", inState(3).get(0).describe);

        // The server gives Tap leaks worker Wang and his phone, and page 1 of the pager is
        // expected to show him.
        server.startRepair(tapLeaks, "Wang", "13900000007");
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> texts(pager).contains("Wang")));
        // The permission is granted before the tap; the started intent's data is then tel:
        // followed by the number given to startRepair.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(clickInRow(pager, R.id.iv_worker_phone));
        assertEquals("tel:13900000007", shadowOf(query).getNextStartedActivity().getDataString());
        // Confirming completion moves the request to state 2, checked by its id.
        assertTrue(clickInRow(pager, R.id.complete_tv));
        assertTrue(waitFor(() -> ShadowToast.showedToast(query.getString(R.string.confirm_succ))));
        assertEquals(tapLeaks, inState(2).get(0).id);

        // Page 3 shows the finished request; its row is found by the worker's name, which that row
        // shows.
        pager.setCurrentItem(3);
        assertTrue(waitFor(() -> clickRemoveInRowShowing(pager, "Wang")));
        assertTrue(waitFor(() -> ShadowToast.showedToast(query.getString(R.string.pair_record_hint_delete_success))));
        // Deleting removes the request from state 2 entirely.
        assertTrue(inState(2).isEmpty());
    }

    @Test
    public void waitingRequestTakesAnAddedExplanation() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_repair_query).performClick();
        Activity query = next(main);
        ViewPager pager = query.findViewById(R.id.vp_repair_list);
        assertTrue(waitFor(() -> texts(pager).contains(query.getString(R.string.repair_my_water))));
        // The first list in the pager; item 0 there is the request opened.
        android.widget.ListView apply = (android.widget.ListView) pager.findViewById(android.R.id.list);
        apply.performItemClick(apply.getChildAt(0), 0, 0);
        Activity details = next(query);
        ((android.widget.EditText) details.findViewById(R.id.et_repair_explain_add_explain)).setText("Under the sink");
        details.findViewById(R.id.btn_repair_explain_ok).performClick();
        // Polls until the first waiting request has a reply; the reply's content is the added
        // text.
        assertTrue(waitFor(() -> !inState(0).get(0).mendReply.isEmpty()));
        assertEquals("Under the sink", inState(0).get(0).mendReply.get(0).content);
    }

    @Test
    public void cancellingTheSecondRequestFromItsDetailsTakesThatRowOffTheList() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_repair_query).performClick();
        Activity query = next(main);
        ViewPager pager = query.findViewById(R.id.vp_repair_list);
        assertTrue(waitFor(() -> texts(pager).contains(query.getString(R.string.repair_my_water))));
        android.widget.ListView apply = (android.widget.ListView) pager.findViewById(android.R.id.list);
        apply.performItemClick(apply.getChildAt(1), 1, 1); // "Tap leaks", below the newer "No power"
        Activity details = next(query);
        // The cancel button is found by its text rather than an id.
        SignedIn.find(details.getWindow().getDecorView(), details.getString(R.string.my_query_cancel)).performClick();
        assertTrue(waitFor(details::isFinishing));
        // Robolectric does not pass results between activities by itself, so the details' result
        // code and intent are delivered to the query screen for the request it started.
        shadowOf(query).receiveResult(shadowOf(query).peekNextStartedActivityForResult().intent,
                shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Tap leaks is the row showing repair_my_water, so that text leaves the list while the
        // other request's text stays.
        assertTrue(waitFor(() -> !texts(pager).contains(query.getString(R.string.repair_my_water))));
        assertTrue(texts(pager).contains(query.getString(R.string.repair_my_electric)));
    }
}
