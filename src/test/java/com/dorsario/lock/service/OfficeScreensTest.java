/*
 * Tests clock-in on the attendance card and supplies helpers that the other screen tests share.
 * open lets a starter method start a screen from a bare host, then builds the started class with
 * that same intent. settle pumps the main looper with short real sleeps, texts collects the
 * non-empty TextView texts, and setFix feeds a GPS fix to the shadow location manager. The test
 * expects the card to be disabled while the fix lies outside the place's radius, and a punch
 * carrying the fix's address to be stored once it lies within.
 */
package com.dorsario.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.service.attendance.fragment.HomeAttCardFragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The Service tab's office jobs through their screens (attendance here; meetings and visitors in MeetingScreensTest and VisitorScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class OfficeScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000009");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** Starts what starter starts from a plain activity and returns the screen, its work idled. */
    static Activity open(Consumer<Activity> starter) {
        // The host exists only to capture the intent; if starter starts nothing, next is null and
        // building the screen fails.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        // Built with the captured intent, so its extras reach the screen.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().visible().get();
        settle();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being passed on as a checked exception.
            throw new AssertionError(e);
        }
    }

    static void settle() {
        // 20 rounds of 50 ms give about one second of real time. Each idle runs tasks posted as
        // replies arrive from other threads. An interrupt ends the wait early.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static List<String> texts(View view, List<String> out) {
        // Depth-first in child order, so the list follows the view tree; callers compare it as an
        // ordered list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static void setFix(double longitude, double latitude, String address) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        Bundle extras = new Bundle();
        // Stored under the "address" extra; the test expects this text as the punch's
        // CheckAddress.
        extras.putString("address", address);
        fix.setExtras(extras);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Job and rule in one run (the location singleton keeps the first app's location service). */
    @Test
    public void clockInIsRefusedOutsideTheRadiusAndStoredWithinIt() {
        // The first fix lies about 3.3 km from the place and the second about 30 m from it, so
        // only the second is within the radius of 500.
        server.setAttendancePlace("Office", "1 Office Road", 121.4737, 31.2304, 500);
        setFix(121.50, 31.25, "Far Street");
        Activity screen = open(HomeAttCardFragment::start);
        View card = screen.findViewById(R.id.attcard_1_click_card);
        assertTrue(AttendanceScreensTest.shows(screen, "当前不在考勤范围内"));
        assertTrue(!card.isEnabled()); // a disabled view takes no tap

        setFix(121.4740, 31.2305, "1 Office Road");
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the location client reports every 3 s
            return card.isEnabled();
        }));
        card.performClick();
        assertTrue(SignedIn.waitFor(() -> server.punches().size() == 1));
        assertEquals("1 Office Road", server.punches().get(0).get("CheckAddress").getAsString());
        assertTrue(AttendanceScreensTest.shows(screen, "手动打卡"));
    }
}
