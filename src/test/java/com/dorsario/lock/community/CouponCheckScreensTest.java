/*
 * Robolectric tests for the shop-side check of a coupon code, run against a StandInServer. Each
 * test starts the server and points ServerHosts at it, and clears that override before stopping
 * it. scan hands a code to LauncherActivity.handleUri the way the scanner does, then waits until
 * the check screen has its answer. status reads the result text from that screen. One test has one
 * user receive a coupon while a second user scans its code twice; the other scans a code the
 * server does not know.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** A shop scans the code of a coupon a resident received: the server checks it and it is used once. */
@RunWith(RobolectricTestRunner.class)
public class CouponCheckScreensTest {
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

    /** Hands the scanned code to LauncherActivity as the scanner does; returns the check screen once answered. */
    static Activity scan(String url) {
        Bundle extras = new Bundle();
        extras.putString("extra.qrcode_result", url);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this clear, next(host) would return the main screen that the login started, not
        // the check screen that handleUri starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the login's own start of the main screen
        LauncherActivity.handleUri(Uri.parse(url), extras, new Intent(), host);
        Activity screen = next(host);
        // The loading image turns INVISIBLE once the server has answered. If SignedIn.waitFor
        // gives up first, the assertion fails here instead of later on a half-filled screen.
        assertTrue(SignedIn.waitFor(() -> screen.findViewById(R.id.loadingImg).getVisibility() == View.INVISIBLE));
        return screen;
    }

    static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.sendStatusTv)).getText().toString();
    }

    @Test
    public void scannedCouponIsAcceptedOnceThenShownAsUsed() {
        // Coupon times are in epoch seconds. The window runs from a minute ago to a day ahead
        // (86400 s), so the coupon is valid now.
        long now = System.currentTimeMillis() / 1000;
        server.offerCoupon("c1", "Fee off", 5, now - 60, now + 86400);
        SignedIn.as(server, "13800000001");
        ApiClient.getInstance().getPaymentApi().receiveCoupon("c1").toBlocking().single();
        // The code must be read while the receiver is still signed in, because valid() lists the
        // signed-in user's coupons.
        String code = CouponScreensTest.valid().get(0).qrcodeContent;

        SignedIn.as(server, "13800000002"); // the shop's phone scans it
        Activity first = scan(code);
        assertEquals(first.getString(R.string.coupon_use_success), status(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.coupon_layout).getVisibility());
        assertEquals(first.getString(R.string.yuan) + "Fee off", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());

        // On a second scan of the same code the server already has it as used. The status then
        // reads coupon_used and the coupon details stay hidden.
        Activity again = scan(code);
        assertEquals(again.getString(R.string.coupon_used), status(again));
        assertEquals(View.GONE, again.findViewById(R.id.coupon_layout).getVisibility());
    }

    @Test
    public void unknownCouponCodeIsRefused() {
        SignedIn.as(server, "13800000002");
        // The code parameter matches no coupon on the server, so the screen shows the code-error
        // text.
        Activity screen = scan("terminus://offline_coupon?code=nothing");
        assertEquals(screen.getString(R.string.two_code_error), status(screen));
    }
}
