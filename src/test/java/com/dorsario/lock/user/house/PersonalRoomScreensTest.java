/*
 * Drives a user's personal room against a StandInServer with two accounts: bob, registered through
 * the server, and ann, signed in. Tests open bob's room with start(host, bob, true) or ann's own
 * with start(host, ann, false). They act through the title bar's popup, the room's buttons and the
 * lists it opens, then reopen screens or read the server's records to confirm that follows, likes,
 * blocks and reports were stored. Actions taken as bob go through LockApiService2 with bobToken,
 * outside the screens. rows and rowTexts build each adapter row of the android.R.id.list, and
 * FootprintScreensTest uses them too.
 */
package com.dorsario.lock.user.house;

import static com.dorsario.lock.SignedIn.click;
import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.user.fragment.BlackListFragment;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.setting.SettingScreensTest;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal room of another user and of oneself: follow, like, block, and the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRoomScreensTest {
    private StandInServer server;
    private String bob;
    private String bobToken;
    private String ann;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // bob's id and token are kept for API calls made as bob, while ann's id comes from the
        // sign-in.
        com.dorsario.lock.login.bean.LoginBean b = SignedIn.register(server, "13800000002", "secret2");
        bob = b.id;
        bobToken = b.token;
        ann = SignedIn.as(server, "13800000001").getUserId();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private static String text(Activity screen, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void followAndLikeInAnotherUsersRoom() throws Exception {
        Activity room = open(host -> UserSesameHouseFragment.start(host, bob, true));
        // Before any click the label reads follow; after the click it must read followed.
        assertTrue(waitFor(() -> room.getString(R.string.follow).equals(text(room, R.id.concern_tv))));
        room.findViewById(R.id.btn_other_house_concern).performClick();
        assertTrue(waitFor(() -> room.getString(R.string.followed).equals(text(room, R.id.concern_tv))));
        room.findViewById(R.id.btn_other_house_like).performClick();
        assertTrue(waitFor(() -> room.getString(R.string.already_liked).equals(text(room, R.id.like_tv))));
        Activity again = open(host -> UserSesameHouseFragment.start(host, bob, true));
        // A reopened room must show the follower count of 1 and the followed label, so both were
        // stored on the server.
        assertTrue(waitFor(() -> "1".equals(text(again, R.id.sesame_user_concernby_tv))
                && again.getString(R.string.followed).equals(text(again, R.id.concern_tv))));
        // The like count is 1 and the like label stays set after reopening.
        assertEquals("1", text(again, R.id.sesame_user_like_tv));
        assertEquals(again.getString(R.string.already_liked), text(again, R.id.like_tv));
    }

    @Test
    public void likedFootprintStaysLikedWhenItsRowIsShownAgain() throws Exception {
        // bob posts a footprint with his own token, so it shows in his room.
        SignedIn.api(LockApiService2.class, bobToken).addFootmark("", "Morning run", "", "", 0).toBlocking().single();
        Activity room = open(host -> UserSesameHouseFragment.start(host, bob, true));
        assertTrue(waitFor(() -> rowTexts(room).contains("Morning run")));
        rows(room).stream().filter(row -> texts(row).contains("Morning run")).findFirst().get()
                .findViewById(R.id.user_footmark_zambia).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast(room.getString(R.string.have_succeeded_to_your_friends))));
        // the row built again, as when it is scrolled off the screen and back
        View again = rows(room).stream().filter(row -> texts(row).contains("Morning run")).findFirst().get();
        // The rebuilt row shows the praise text formatted with a count of 1.
        assertEquals(String.format(room.getString(R.string.praise), 1), text(again, R.id.user_footmark_zambia_num));
        // The like button is no longer clickable, so the same footprint cannot be liked twice.
        assertFalse(again.findViewById(R.id.user_footmark_zambia).isClickable());
    }

    private static String text(View row, int id) {
        // The same lookup as above, but within one row view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A list's rows as its adapter builds them (rows off the screen included). */
    public static List<View> rows(Activity screen) {
        // Throws if the screen has no android.R.id.list; a list without an adapter gives an empty
        // list.
        ListView list = screen.findViewById(android.R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes each row freshly built, including rows a scroll would
            // recycle.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    public static List<String> rowTexts(Activity screen) {
        List<String> all = new ArrayList<>();
        // Texts of all rows are joined in row order.
        rows(screen).forEach(row -> all.addAll(texts(row)));
        return all;
    }

    @Test
    public void blockedFromTheRoomIsListedInTheBlacklistUntilLifted() throws Exception {
        Activity room = open(host -> UserSesameHouseFragment.start(host, bob, true));
        room.findViewById(R.id.right_title_bar).performClick();
        // The right title-bar button opens a popup, and its blacklist item asks for confirmation
        // in a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.blacklist_other).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.ok)));
        assertTrue(waitFor(() -> ShadowToast.showedToast(room.getString(R.string.has_disappeared_in_your_list)))); // the block is answered

        // The blacklist is opened as BlackListFragment in a CommonFragmentActivity with an empty
        // Bundle.
        Activity list = open(host -> host.startActivity(CommonFragmentActivity.createIntent(host, new Bundle(), BlackListFragment.class)));
        assertTrue(waitFor(() -> rowTexts(list).contains("13800000002")));
        // The first row is bob's, and its delete button lifts the block.
        assertTrue(click(rows(list).get(0), list.getString(R.string.delete)));
        assertTrue(waitFor(() -> ShadowToast.showedToast(list.getString(R.string.lift_success))));
        Activity again = open(host -> host.startActivity(CommonFragmentActivity.createIntent(host, new Bundle(), BlackListFragment.class)));
        // Reopened, the blacklist shows its empty-list text, so the lift was stored.
        assertTrue(waitFor(() -> texts(again.getWindow().getDecorView()).contains(again.getString(R.string.no_black_user))));
    }

    @Test
    public void ownRoomOpensTheFanListWhereTheUserFollowsBack() throws Exception {
        LockApiService2 bobApi = SignedIn.api(LockApiService2.class, bobToken);
        // bob follows and likes ann through the API, giving her counts of 1 each.
        bobApi.concern(ann).toBlocking().single();
        bobApi.like(ann).toBlocking().single();
        Activity room = open(host -> UserSesameHouseFragment.start(host, ann, false));
        assertTrue(waitFor(() -> "1".equals(text(room, R.id.sesame_user_concernby_tv)) && "1".equals(text(room, R.id.sesame_user_like_tv))));
        // The likes list shows bob by phone number.
        room.findViewById(R.id.user_house_like).performClick();
        Activity likes = next(room);
        assertTrue(waitFor(() -> rowTexts(likes).contains("13800000002")));
        room.findViewById(R.id.user_house_concernby).performClick();
        Activity fans = next(room);
        assertTrue(waitFor(() -> texts(fans.getWindow().getDecorView()).contains("13800000002")));
        // The follow button in the fans list follows bob back and is confirmed by a toast.
        fans.findViewById(R.id.sesame_user_concern).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast(fans.getString(R.string.focus_on_success))));
        room.findViewById(R.id.user_house_concern).performClick();
        Activity following = next(room);
        // bob then shows in ann's following list.
        assertTrue(waitFor(() -> texts(following.getWindow().getDecorView()).contains("13800000002")));
        room.findViewById(R.id.left_title_bar).performClick(); // the title bar's back
        assertTrue(room.isFinishing());
    }

    @Test
    public void reportNeedsAReasonAndReachesTheServer() throws Exception {
        Activity room = open(host -> UserSesameHouseFragment.start(host, bob, true));
        room.findViewById(R.id.right_title_bar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.report_other).performClick();
        Activity report = next(room);
        report.findViewById(R.id.btn_report_commint).performClick();
        // Submitting without choosing a reason is refused with a toast.
        assertEquals(report.getString(R.string.select_report_type), ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.chat_harass).performClick();
        report.findViewById(R.id.btn_report_commint).performClick();
        assertTrue(waitFor(() -> server.reports().size() == 1));
        assertEquals(bob, server.reports().get(0).get("ReportUserId").getAsString());
        // The harassment choice reaches the server as reason id 2, with bob as the reported user.
        assertEquals("2", server.reports().get(0).get("ReportReasonID").getAsString());
    }
}
