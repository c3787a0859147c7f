/*
 * Feeds URIs straight to LauncherActivity.handleUri with a plain host activity. Each test then
 * checks the intent it starts, the toast it shows instead, or the screen built from that intent.
 * The started intent is read from the application's shadow, and its "extra.fragcls" extra names
 * the fragment the opened screen shows. Web links are expected to load from the StandInServer,
 * since the app's hosts point at it during each test.
 */
package com.dorsario.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorsario.lock.message.fragments.SystemMessageFragment;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The deep-link router (LauncherActivity.handleUri) and the in-app browser it opens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A bare Activity that serves only as the context handleUri starts from.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    @Test
    public void webLinkOpensTheInAppBrowserOnTheServer() {
        // The bundle and intent are empty because a web link needs nothing besides the URI.
        LauncherActivity.handleUri(Uri.parse("https://www.example.com/guide/index.html?x=1"), new Bundle(), new Intent(), host);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewFragment.class, next.getSerializableExtra("extra.fragcls"));
        // Builds the screen the intent names, passing the intent along, as the system would.
        Activity browser = Robolectric.buildActivity(classOf(next), next).setup().get();
        // Lets the browser's posted work run so the page load has been issued.
        ShadowLooper.idleMainLooper();
        WebView web = find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(server.baseUrl() + "/guide/index.html?x=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void terminusLinkOpensItsScreen() {
        LauncherActivity.handleUri(Uri.parse("terminus://app/system/message"), new Bundle(), new Intent(), host);
        assertEquals(SystemMessageFragment.class, shadowOf(app).getNextStartedActivity().getSerializableExtra("extra.fragcls"));
    }

    @Test
    public void attendanceLinkNeedsACompany() {
        // No signed-in user with a company exists in this test, so the link is refused with a
        // toast.
        LauncherActivity.handleUri(Uri.parse("terminus://app/attend_card"), new Bundle(), new Intent(), host);
        assertEquals(app.getString(R.string.no_company), ShadowToast.getTextOfLatestToast());
        // The refusal starts no screen.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void topicLinkOpensTheTopicPageWithItsTitle() {
        // The topic page is filled from the server, so a user is signed in first.
        com.dorsario.lock.SignedIn.as(server, "13800000001");
        server.pass.addTopic("Garden party", "Bring a chair");
        // The topic id goes in both the URI query and the bundle passed to handleUri.
        LauncherActivity.handleUri(Uri.parse("terminus://app/topic?id=7000&name=Garden%20party"), bundleOf("id", "7000"), new Intent(), host);
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity topic = Robolectric.buildActivity(classOf(next), next).setup().get();
        android.widget.TextView title = topic.findViewById(R.id.topic_title);
        // The title loads asynchronously and shows wrapped in '#', so the test waits up to 30 s
        // for it.
        assertTrue(com.dorsario.lock.SignedIn.waitFor(() -> "#Garden party#".contentEquals(title.getText())));
    }

    private static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Resolves the activity class the intent names; a class that cannot be found fails the test.
     */
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A depth-first search that checks the view itself first and returns the first match, or null
     * if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
