/*
 * Checks the life impression screen reached from the pass statistics. setUp builds one city,
 * village, house and door station on a StandInServer, signs a user in, applies for the house, has
 * the server approve it, and opens the door remotely twice, so the statistics hold two opens. The
 * test opens MainActivity on tab 2, goes to pass records, clicks the panel that clickImagePanel
 * finds, and then checks the summary text, the tip of tag 2, and that tag 3 shows no tip. It
 * reuses idle from SettingScreensTest and waitFor and next from SignedIn.
 */
package com.dorsario.lock.statistic;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import static org.robolectric.Shadows.shadowOf;

/** The life impression panel of the pass statistics: the hours the user opens doors, as tags with tips. */
@RunWith(RobolectricTestRunner.class)
public class LifeImpressionScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Garden", "1 Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.addDoorStation("v1", "10.0.0.7");
        SignedIn.as(server, "13800000001");
        // The client uses the access token that SignedIn.as saved to preferences.
        LockApiService keys = SignedIn.api(LockApiService.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()));
        // Each call blocks for its single result, so the application, the approval and the two
        // opens reach the server in this order.
        keys.applyForVillage("v1", "b1", "f1", "h1", "", "Owner").toBlocking().single();
        server.approve("86", "13800000001", "h1");
        // Two opens, so the tip later reads "2 opens".
        keys.openRemotely("10.0.0.7", null, null, null).toBlocking().single();
        keys.openRemotely("10.0.0.7", null, null, null).toBlocking().single();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Clicks the statistics list's image panel (the row showing the two first tags). */
    private static boolean clickImagePanel(View view) {
        // For a list, builds each row from its adapter with no recycled view instead of relying on
        // the rows on screen, and clicks the first direct child of a row that contains a tagName
        // view and handles the click.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
                    View part = ((ViewGroup) row).getChildAt(j);
                    // performClick returns true only when a click listener ran, so a child without
                    // a listener is skipped.
                    if (part.findViewById(R.id.tagName) != null && part.performClick()) return true;
                }
            }
        }
        // Otherwise searches the children depth-first; it returns false until the list exists and
        // has data, which is why the test retries it through waitFor.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickImagePanel(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void impressionShowsTheUsualHourAndItsTipWhileEmptyTagsShowNone() throws Exception {
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        Activity main = Robolectric.buildActivity(MainActivity.class, me).setup().visible().get();
        main.findViewById(R.id.view_pass_records).performClick();
        Activity statistics = next(main);
        assertTrue(waitFor(() -> clickImagePanel(statistics.getWindow().getDecorView())));
        Activity impression = next(statistics);

        // The tag's hour text with line breaks removed must match the summary after "Mostly ".
        String usual = ((TextView) impression.findViewById(R.id.tv_2)).getText().toString().replace("\n", "");
        assertEquals("Mostly " + usual, ((TextView) impression.findViewById(R.id.summary_tv)).getText().toString());
        impression.findViewById(R.id.rl_layout_2).performClick();
        // Runs the posted work that shows the tip popup.
        idle();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("2 opens", ((TextView) tip.getContentView().findViewById(R.id.tips_content)).getText().toString());

        impression.findViewById(R.id.rl_layout_3).performClick(); // an hour without opens has no tip
        idle();
        // assertSame proves that no new popup appeared, because tag 3 had no opens.
        assertSame(tip, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
