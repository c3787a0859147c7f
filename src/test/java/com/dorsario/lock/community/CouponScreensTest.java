/*
 * Robolectric tests for coupons against a StandInServer with a signed-in resident. A coupon push
 * broadcast pops up CouponReceiveDialog. Receiving from that dialog adds the coupon to the valid
 * list, and its view button leads to the voucher list and then to a voucher's QR image. A second
 * test shows that a received coupon whose time runs out moves to the expired list, and that an
 * already-ended coupon cannot be received at all. The helpers listOf and valid are static so other
 * tests can reuse them: CouponCheckScreensTest uses valid().
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.community.CommunityScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.coupon.CouponReceiveDialog;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The coupon pop-up a coupon push brings, receiving the coupon, and the valid and expired voucher lists. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {
    private StandInServer server;
    /**
     * Set once per test in epoch seconds, so each coupon window is relative to the test's start.
     */
    private long now;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000041");
        now = System.currentTimeMillis() / 1000;
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Polls until the list's adapter holds exactly count rows and returns the list. It asserts
     * instead of returning when the wait times out.
     */
    static ListView listOf(Activity screen, int count) {
        ListView list = screen.findViewById(android.R.id.list);
        assertTrue("list of " + count, SignedIn.waitFor(() -> {
            // Each poll runs 100 ms of main-looper time, so the delayed load is reached after a
            // couple of polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lists load 200 ms after they open
            // Header or footer views wrap the adapter in HeaderViewListAdapter, whose count
            // includes them. The inner adapter's count is the number of data rows.
            android.widget.ListAdapter a = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                    ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
            return a != null && a.getCount() == count;
        }));
        return list;
    }

    static List<CouponBean> valid() {
        // Reads the signed-in user's valid coupons straight through the payment API, blocking on
        // the Rx call, with no screen involved.
        return ApiClient.getInstance().getPaymentApi().getValidCoupons(null, 20).toBlocking().single().data.dataList;
    }

    @Test
    public void couponPushShowsTheOfferAndReceivingItListsItAsValid() {
        server.offerCoupon("c1", "Fee off", 5, now - 60, now + 86400);
        Activity top = open("/my_coupon_list_path"); // the push comes while the user looks at the vouchers
        listOf(top, 0);
        // Sends the JPush message-received broadcast with BusinessType 300201. setPackage limits
        // delivery to this app's receivers, and the app answers by showing the coupon offer.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"BusinessType\":300201}"));
        // A one-slot array lets the lambda store the dialog it finds, since a lambda can only
        // capture effectively final locals.
        Dialog[] shown = new Dialog[1];
        assertTrue("the offer pops up", SignedIn.waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CouponReceiveDialog).findFirst().orElse(null)) != null));
        Dialog offer = shown[0];
        assertEquals("Fee off", ((TextView) offer.findViewById(R.id.tv_coupon_name)).getText().toString());

        // Tapping OK receives the coupon. Once the server answers, the cancel button is relabelled
        // check_red_envelopes and the success text names the coupon.
        offer.findViewById(R.id.btn_ok).performClick();
        Button view = offer.findViewById(R.id.btn_cancel);
        assertTrue(SignedIn.waitFor(() -> top.getString(R.string.check_red_envelopes).equals(view.getText().toString())));
        assertEquals("Received Fee off", ((TextView) offer.findViewById(R.id.tv_receive_success_desc)).getText().toString());
        assertEquals(1, valid().size());

        // The relabelled button now opens the voucher list, which is why next(top) finds it.
        view.performClick();
        Activity vouchers = next(top);
        ListView rows = listOf(vouchers, 1);
        assertEquals(top.getString(R.string.yuan) + "Fee off",
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name)).getText().toString());
        // Clicks row 0 with id 0 using a freshly built row view, which opens that voucher's detail
        // screen.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        android.widget.ImageView code = next(vouchers).findViewById(R.id.qrcodeDetailImg);
        // The size is converted from dp to pixels with rounding: at density 1.5, 125 × 1.5 + 0.5 =
        // 188. A bitmap of exactly that width shows the code has been drawn.
        assertTrue(SignedIn.waitFor(() -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable // the voucher's 125dp code
                && ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == (int) (125 * code.getResources().getDisplayMetrics().density + 0.5f)));
    }

    @Test
    public void expiredVoucherLeavesTheValidListForTheExpiredOne() {
        // c2 is valid until 3 seconds after now, so it can still be received.
        server.offerCoupon("c2", "Old", 3, now - 86400, now + 3);
        assertTrue(ApiClient.getInstance().getPaymentApi().receiveCoupon("c2").toBlocking().single().isSuccess());
        // c3 ended one second before now, so the server refuses to hand it out.
        server.offerCoupon("c3", "Gone", 3, now - 86400, now - 1);
        assertEquals("an expired coupon is not received", false,
                ApiClient.getInstance().getPaymentApi().receiveCoupon("c3").toBlocking().single().isSuccess());
        // Waits past c2's end, after which the server leaves it out of the valid list.
        assertTrue(SignedIn.waitFor(() -> valid().isEmpty())); // c2 runs out

        Activity screen = open("/my_coupon_list_path");
        listOf(screen, 0);
        // The expired list holds only c2, because c3 was never received.
        screen.findViewById(R.id.btn_check_expired).performClick();
        Activity expired = next(screen);
        listOf(expired, 1);
    }
}
