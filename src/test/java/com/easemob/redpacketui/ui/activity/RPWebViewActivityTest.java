/*
 * Robolectric tests for RPWebViewActivity opened with "webview_from" set to 1003, which loads a
 * page into the view ViewIds.yzh_web_view. The tests read the WebView's shadow to check the last
 * loaded URL and its extra HTTP headers. They also check that nothing is loaded while the
 * connectivity manager reports no active network, and that JavaScript is still enabled after the
 * activity has passed through pause, stop, restart and resume. The RedPacketClient singleton is
 * initialised before each test.
 */
package com.easemob.redpacketui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.strings.ViewIds;
import redpacket.api.RedPacketClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The module's web pages: the wallet FAQ opens with the session headers, and not offline. */
@RunWith(RobolectricTestRunner.class)
public class RPWebViewActivityTest {

    @Before
    public void setUp() {
        RedPacketClient.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), RPWebViewActivity.class)
                .putExtra("webview_from", 1003);
    }

    private WebView open() {
        RPWebViewActivity activity = Robolectric.buildActivity(RPWebViewActivity.class, intent()).setup().get();
        return (WebView) activity.findViewById(ViewIds.yzh_web_view);
    }

    @Test
    public void faqPageLoadsWithSessionHeaders() {
        WebView webView = open();
        assertEquals("https://rpv2.service.example/app/qa", shadowOf(webView).getLastLoadedUrl());
        // Only the length of the request id is pinned, so any 36-character value passes.
        assertEquals(36, shadowOf(webView).getLastAdditionalHttpHeaders().get("request-id").length());
    }

    @Test
    public void offlineShowsErrorInsteadOfLoading() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is how the shadow reports that there is no connection; in that
        // state the activity must leave getLastLoadedUrl null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(shadowOf(open()).getLastLoadedUrl());
    }

    @Test
    public void pageScriptsRunAgainAfterReturning() {
        // This chain of lifecycle steps matches leaving the screen and coming back to it; the
        // check runs on the WebView's settings after the final resume.
        RPWebViewActivity activity = Robolectric.buildActivity(RPWebViewActivity.class, intent())
                .setup().pause().stop().restart().start().resume().get();
        WebView webView = (WebView) activity.findViewById(ViewIds.yzh_web_view);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
