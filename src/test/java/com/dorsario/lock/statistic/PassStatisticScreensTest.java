/*
 * Drives the pass statistics screens, opened from the Me tab, against a StandInServer that holds
 * one city, one village, one house and one door station. setUp signs the user in, applies for the
 * house and has the server approve it, then opens the door station remotely twice, so each test
 * starts with two recorded opens. The tests read list contents by asking each adapter to build its
 * rows directly, through listTexts, findList and clickRowShowing, so rows off the screen are seen
 * too. tearDown clears the host override before it stops the server.
 */
package com.dorsario.lock.statistic;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Pass statistics from the Me tab: the user's door opens and the household's rank. */
@RunWith(RobolectricTestRunner.class)
public class PassStatisticScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The override is set before any request, so the sign-in and the calls below all go to
        // this server's base URL.
        ServerHosts.setOverride(server.baseUrl());
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Garden", "1 Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.addDoorStation("v1", "10.0.0.7");
        SignedIn.as(server, "13800000001");
        LockApiService keys = SignedIn.api(LockApiService.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()));
        // The application for house h1 is made with the signed-in user's token, and approve then
        // grants it for the same phone and house before the door is opened.
        keys.applyForVillage("v1", "b1", "f1", "h1", "", "Owner").toBlocking().single();
        server.approve("86", "13800000001", "h1");
        keys.openRemotely("10.0.0.7", null, null, null).toBlocking().single();
        keys.openRemotely("10.0.0.7", null, null, null).toBlocking().single();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** The texts of every list's rows as their adapters build them. */
    private static List<String> listTexts(View view) {
        // Only text inside adapter rows is collected: a plain view or a group's own text views
        // outside any list add nothing.
        List<String> all = new ArrayList<>();
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a fresh row, whether or not that row
                // is laid out on the screen.
                View row = list.getAdapter().getView(i, null, list);
                all.addAll(texts(row));
                all.addAll(listTexts(row)); // a grid inside the row
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(listTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    @Test
    public void opensAreCountedPerDoorAndRankedInTheHousehold() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_pass_records).performClick();
        Activity statistics = next(main);
        // The door list must show the address with its count of 2x, and the household panel its
        // total of 2 opens; the check is waited for because the data come from the server.
        assertTrue(waitFor(() -> listTexts(statistics.getWindow().getDecorView()).containsAll(List.of("10.0.0.7", "2x", "Household", "2 opens"))));
        View decor = statistics.getWindow().getDecorView();
        assertTrue(clickRowShowing(decor, "Household"));
        Activity rank = next(statistics);
        // The rank screen lists the member by phone number with the same two opens.
        assertTrue(waitFor(() -> listTexts(rank.getWindow().getDecorView()).containsAll(List.of("13800000001", "2 opens"))));
    }

    @Test
    public void aRecycledRowShowsItsOwnPanel() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_pass_records).performClick();
        Activity statistics = next(main);
        assertTrue(waitFor(() -> listTexts(statistics.getWindow().getDecorView()).contains("Household")));
        AbsListView list = (AbsListView) findList(statistics.getWindow().getDecorView());
        // With a single row, last is 0 and the row is rebound onto a row built for its own
        // position.
        int last = list.getAdapter().getCount() - 1;
        View recycled = list.getAdapter().getView(0, null, list);
        // Row 0 is built fresh and then handed back as the convertView for the last position, so
        // the rebound row must match a freshly built last row and keep no text from row 0's panel.
        assertEquals(texts(list.getAdapter().getView(last, null, list)), texts(list.getAdapter().getView(last, recycled, list)));
    }

    private static View findList(View view) {
        // A depth-first search that returns the first AbsListView found, or null when the tree has
        // none.
        if (view instanceof AbsListView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the adapter-built row that shows the text (the family panel's title row). */
    private static boolean clickRowShowing(View view, String text) {
        // Fails with a NullPointerException when the screen has no list.
        AbsListView list = (AbsListView) findList(view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
                View part = ((ViewGroup) row).getChildAt(j);
                // Only direct children of each row are checked, and performClick returns true only
                // when a click listener ran, so a child that shows the text but has no listener is
                // passed over.
                if (texts(part).contains(text) && part.performClick()) return true;
            }
        }
        return false;
    }
}
