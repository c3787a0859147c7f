/*
 * Loads a web page fragment through SettingScreensTest.open and plays the page's side of the
 * JavaScript bridge by hand, because Robolectric's WebView runs no script. pageCalls fires the
 * page-finished callback and checks that the bridge script was injected. It then triggers the
 * queue-message URL and answers the fetch call with a JSON array of messages. startedForResult
 * finds the screen the app opened in reply. The tests cover a handler that carries the server's
 * user data to the profile screen, plus login, key application, close and unknown handlers.
 */
package com.dorsario.lock.webkit;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.key.KeyApplyMainFragment;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.setting.SettingScreensTest;
import com.dorsario.lock.user.bean.UserInfoBean;
import com.dorsario.lock.user.myorder.UserBaseMaterialFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The in-app browser's JavaScript bridge: a page calls a handler and the app does what it asks. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeScreensTest {
    /**
     * The page URL given both to the fragment and to onPageFinished.
     */
    private static final String PAGE = ApiClient.WEBAPP_BASE_URL + "/activity/7";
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

    /** The page finishes loading (the app injects the bridge script) and then calls the bridge with messages. */
    private static void pageCalls(WebView web, String... messages) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, PAGE);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        // The URL the bridge script uses to signal queued messages; returning true means the app
        // took it over and asked for the queue.
        assertTrue(client.shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue()", shadowOf(web).getLastEvaluatedJavascript());
        // evaluateJavascript hands the page's string result back JSON-quoted
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("[" + String.join(",", messages) + "]"));
    }

    /** The next screen of that fragment the page started for a result (other starts are passed over). */
    private static Intent startedForResult(Activity page, Class<?> fragment) {
        Intent[] found = new Intent[1];
        assertTrue(waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Drains started-for-result intents until one names the fragment in extra.fragcls; the
            // others are discarded, and a later poll carries on from where this one stopped.
            while (found[0] == null && (next = shadowOf(page).getNextStartedActivityForResult()) != null) {
                if (fragment.equals(next.intent.getSerializableExtra("extra.fragcls"))) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static Activity page() throws Exception {
        Activity page = SettingScreensTest.open(host -> WebViewFragment.start(PAGE, host));
        // Clears starts made while opening, so the tests see only what the page's calls cause.
        shadowOf(page).clearNextStartedActivities();
        return page;
    }

    @Test
    public void pageAsksToCompleteTheProfileAndTheAppOpensItWithTheServersDetails() throws Exception {
        // Only this test signs in; its user's nickname is set on the server before the page opens.
        SignedIn.as(server, "13800000021");
        SignedIn.api(LockApiService2.class, AppPreferences.getAccessToken(RuntimeEnvironment.getApplication()))
                .setBaseInfo("1990-01-01", 1, "Ann", null).toBlocking().single();
        Activity page = page();
        pageCalls(page.findViewById(R.id.webview), "{\"handlerName\":\"OptimizePersonalInfo\",\"callbackId\":\"cb_1\"}");
        Intent material = startedForResult(page, UserBaseMaterialFragment.class);
        // The started screen receives the server's copy of the user, with the nickname set above.
        UserInfoBean user = material.getParcelableExtra("EXTRA_USER");
        assertEquals("Ann", user.getBaseInfo().getNickName());
    }

    @Test
    public void loginKeyApplicationAndCloseRequestsAreFollowedAndUnknownOnesIgnored() throws Exception {
        Activity page = page();
        WebView web = page.findViewById(R.id.webview);
        // An unknown handler name and a message without one start nothing.
        pageCalls(web, "{\"handlerName\":\"NoSuchHandler\"}", "{\"data\":{}}");
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        pageCalls(web, "{\"handlerName\":\"login\"}");
        startedForResult(page, LoginFragment.class);

        pageCalls(web, "{\"handlerName\":\"getkey\"}");
        // getkey starts its screen with a plain start rather than for a result, so it is read from
        // the other queue.
        assertEquals(KeyApplyMainFragment.class, shadowOf(page).getNextStartedActivity().getSerializableExtra("extra.fragcls"));
        assertFalse(page.isFinishing());

        // CloseWeb finishes the page's activity, which the getkey call did not do.
        pageCalls(web, "{\"handlerName\":\"CloseWeb\"}");
        assertTrue(page.isFinishing());
    }
}
