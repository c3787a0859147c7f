/*
 * Drives the event sign-up screens end to end against a StandInServer. setUp starts the server,
 * points the app's hosts at it, signs a user in and seeds one event a day ahead and one a day
 * behind. The events helper follows an app link through LauncherActivity, opens the screen that
 * link starts and waits until the list holds a real row besides its headers and footers. The
 * ongoing-event test taps that row and checks the web page's parameters. It then fetches the page
 * over HTTP as a browser would and posts its form twice before reloading the list.
 */
package com.dorsario.lock.jinta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.pass.PassTabTest;
import com.dorsario.lock.webkit.WebViewFragment;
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

/** Event sign-up: the ongoing and the expired events, each list from its link; a tap opens the sign-up page. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    private StandInServer server;
    /**
     * The signed-in user's id, compared with the UserId parameter of the sign-up page.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        userId = SignedIn.as(server, "13800000161").getUserId();
        // Event times are epoch seconds: 86,400 s either side of now puts the fair in the ongoing
        // list and the run in the expired one.
        long now = System.currentTimeMillis() / 1000;
        server.pass.addEvent("u-fair", "Summer fair", now + 86_400, "Town square");
        server.pass.addEvent("u-run", "Spring run", now - 86_400, "River path");
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order: the host override is cleared, then the server is stopped.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Follows the link to the event list and waits for its rows. */
    private ListView events(String link) {
        // A bare activity serves only as the context that handleUri starts the event screen from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse(link), new Bundle(), new Intent(), host);
        Activity screen = SignedIn.open(PassTabTest.started(EnlistActivityFragment.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its 200 ms auto refresh
        ListView list = screen.findViewById(android.R.id.list);
        // Header and footer views count toward getCount, so this holds only once at least one
        // event row is bound.
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                + list.getFooterViewsCount());
        return list;
    }

    private static String title(ListView list, int row) {
        // Row indexes skip the header views; with no convertView, the adapter builds a fresh row
        // view.
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(R.id.tv_active_name)).getText().toString();
    }

    @Test
    public void ongoingEventOpensItsSignUpPage() throws java.io.IOException {
        ListView list = events("terminus://app/jt_activing");
        // Exactly one data row: the expired run is left out of the ongoing list.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Summer fair", title(list, 0));

        // The page names the user's village (the one the user chose; with none the app fails, see the report).
        com.dorsario.lock.AppPreferences.setChosenVillageId(list.getContext(), "v1");
        // performItemClick takes the adapter position, so the header offset is added here, as in
        // title.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent page = PassTabTest.started(WebViewFragment.class);
        // The extras are matched as their printed text, so the check holds wherever in the bundle
        // the URL sits.
        String url = String.valueOf(page.getExtras());
        // SignData is only checked to be present; its value is not compared.
        assertTrue(url, url.contains("Uuid=u-fair") && url.contains("UserId=" + userId) && url.contains("VillageId=v1") && url.contains("SignData="));

        // The page the browser loads names the event; its sign-up counts the user once in the list.
        android.webkit.WebView web = SignedIn.open(page).findViewById(R.id.webview);
        // The URL the shadowed WebView was last asked to load; it is fetched below outside the
        // WebView.
        String loaded = shadowOf(web).getLastLoadedUrl();
        String shown = fetch(loaded, "GET");
        assertTrue(shown, shown.contains("Summer fair") && shown.contains("Town square") && shown.contains("Until ") && shown.contains("Sign up"));
        // The second POST repeats the sign-up; the reloaded list must still show one join, so a
        // repeat is not counted twice.
        assertTrue(fetch(loaded, "POST").contains("Signed up"));
        fetch(loaded, "POST");
        ListView again = events("terminus://app/jt_activing");
        // getItem uses the same header-adjusted position; the join count comes back as a string.
        assertEquals("1", ((com.dorsario.lock.jinta.ActiveBean) again.getAdapter().getItem(again.getHeaderViewsCount())).getJoins());
    }

    /** What the browser gets for the page: GET to show it, POST for its form (the form posts back to the page). */
    private static String fetch(String url, String method) throws java.io.IOException {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        http.setRequestMethod(method);
        if ("POST".equals(method)) {
            // For POST, the output stream is opened and closed at once, sending the request with
            // an empty body.
            http.setDoOutput(true);
            http.getOutputStream().close();
        }
        try (java.io.InputStream in = http.getInputStream()) {
            // Reads the whole reply as UTF-8; an error status makes getInputStream throw
            // IOException, which fails the test.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void expiredEventsListOnlyThePastOnes() {
        ListView list = events("terminus://app/jt_active_overdue");
        // Only the past run is listed here: one row once headers and footers are taken off.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Spring run", title(list, 0));
    }
}
