/*
 * Drives the onboarding pager and the splash screen under Robolectric, and reads the results off
 * started intents, view visibility and the ad reports a StandInServer records. The onboarding test
 * needs only the main looper. The splash test points ServerHosts at a local StandInServer and runs
 * one splash, which caches the startup ad. A second splash then shows that ad. The override is
 * reset in a finally block, so later tests reach the default hosts again.
 */
package com.dorsario.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.ui.login.WelcomeActivity;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import core.toolkit.base.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The onboarding pager: four pages, the indicator hides on the last, whose button enters the main screen once.
 * The splash: the start-up ad cached on one start shows on the next, its view and tap reported.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void onboardingLastPageButtonOpensTheMainScreen() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages; false jumps there without a smooth scroll.
        pager.setCurrentItem(3, false);
        // Runs the posted page-change work before the indicator's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.findViewById(R.id.morse_indicator).getVisibility());
        View enter = guide.findViewById(R.id.btn_guide4);
        // The button is clicked twice, yet the checks below expect a single start of the main
        // screen.
        enter.performClick();
        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("open_door", next.getAction());
        // A second start caused by the double click would show up here.
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    private static Activity splash() {
        // Started with the launcher's MAIN intent and category, the way the launcher starts it;
        // setup() takes it through create, start and resume.
        return Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private static boolean reported(StandInServer server, String type) {
        // Matches reports with location 1 and ad id s1. The test below waits for Type 0 once the
        // ad shows and for Type 1 after its tap.
        return server.adReports().stream().anyMatch(r -> "1".equals(r.get("ADLocationInApp")) && "s1".equals(r.get("ADId")) && type.equals(r.get("Type")));
    }

    @Test
    public void startAdCachedOnOneStartShowsOnTheNextAndItsTapOpensTheLinkOverTheMainScreen() throws Exception {
        StandInServer server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8 by 8 PNG that the server serves as the ad image; its byte count is what the
            // cached file is compared against.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            server.addStartupAd("s1", server.putFile(png.toByteArray()), "https://shop.example/spring", 8, 8);
            Activity first = splash();
            // The first splash stores the downloaded image here, under the ad id.
            File image = new File(StoragePaths.adDir, "s1.jpeg");
            assertTrue(waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the countdown of a splash without an ad
                // Waits until the first splash ends and the cached file holds as many bytes as the
                // served PNG, so the second splash finds the whole image.
                return first.isFinishing() && image.length() == png.size();
            }));
            // No ad was cached before this start, so the skip control stayed hidden.
            assertEquals(View.GONE, first.findViewById(R.id.tv_skip).getVisibility());

            Activity second = splash();
            // The skip control shows only with an ad, and the view report confirms the showing was
            // counted.
            assertTrue(waitFor(() -> second.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE && reported(server, "0")));
            // Drops the starts made so far, so both starts read below come from the tap.
            shadowOf(second).clearNextStartedActivities();
            second.findViewById(R.id.iv_ad).performClick();
            Intent link = shadowOf(second).getNextStartedActivity(); // the latest start first: the link opens over the main screen
            assertEquals(WebViewFragment.class, link.getSerializableExtra("extra.fragcls"));
            assertEquals("https://shop.example/spring", link.getStringExtra("extra.url"));
            assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
            assertTrue(second.isFinishing());
            // The tap report may arrive after the starts are checked, so it is polled.
            assertTrue(waitFor(() -> reported(server, "1")));
        } finally {
            ServerHosts.setOverride(null);
            server.stop();
        }
    }
}
