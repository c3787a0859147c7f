/*
 * Robolectric tests that drive the property-fee screens against a local StandInServer. Each test
 * seeds bills, and sometimes a voucher, for PHONE on the server. It fetches them through
 * ApiClient, opens the bill confirmation from a bare host Activity, and follows each started
 * screen with SignedIn.next. setUp must point ServerHosts at the server before signing in so that
 * every ApiClient call reaches it, and tearDown undoes both. The helpers read screen text, ask the
 * server for unpaid orders, wait for list rows and tap title-bar buttons by their text, so
 * assertions can compare what a screen shows with what the server then holds.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.community.CommunityScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.tab.AppViewPager;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.community.property.CreateBillFragment;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.property.bean.PropertyOrderBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Property fees: the bill confirmation, its order and payment (cancelled by the stand-in), continuing or cancelling it, the records. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFeeScreensTest {
    /**
     * The account every test signs in as and seeds bills for, so that server-side lookups by owner
     * match the signed-in user.
     */
    static final String PHONE = "13800000121";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // Set before SignedIn.as, which already talks to the server through the overridden host.
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, PHONE);
    }

    @After
    public void tearDown() {
        // Cleared so that a later test class does not reach this stopped server.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * The id must name a TextView in the screen's hierarchy, or the cast fails.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<PropertyOrderBean> unpaidOrders() {
        // Blocks on the Rx call with the signed-in account; single() expects exactly one emission,
        // the server's reply.
        return ApiClient.getInstance().getPaymentApi().getNoPaymentOrders(1, null).toBlocking().single().data.dataList;
    }

    /** The list of the screen once it holds count rows (lists load 200 ms after they open). */
    static ListView rows(View root, int count) {
        ListView list = root.findViewById(android.R.id.list);
        // Each round advances the main looper 100 ms, so the 200 ms delayed load runs within a few
        // rounds. The child count check makes sure rows are laid out and not only in the adapter,
        // since callers read getChildAt.
        assertTrue("list of " + count, SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() >= count;
        }));
        return list;
    }

    /** Taps the view showing text (a title-bar button). */
    static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given string, ignoring case.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        // With several matches, the first in the decor view's traversal order is clicked.
        found.get(0).performClick();
    }

    @Test
    public void confirmedBillsAreOrderedAndACancelledPaymentLeavesTheOrderToContinue() {
        // 10.50 + 20.00 gives the 30.50 total, and the 5.00 voucher leaves 25.50 for a payment
        // channel, which is 2550 in cents on the charge.
        server.addPropertyBill("86", PHONE, "B-1", "Green Court Property", 10.5);
        server.addPropertyBill("86", PHONE, "B-2", "Green Court Property", 20);
        server.giveCoupon("86", PHONE, "v1", "Fee off", 5);
        // The bills are read back as PropertyBillBean so the confirmation gets the same beans a
        // bill list would pass it.
        ArrayList<PropertyBillBean> bills = new ArrayList<>(ApiClient.getInstance().getPaymentApi()
                .getPropertyBills(null, 0).toBlocking().single().data.dataList);
        // The bare Activity only hosts the start call, and next(host) builds the screen it
        // started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateBillFragment.openBillConfirmation(host, bills);
        Activity confirm = next(host);
        assertEquals("2", text(confirm, R.id.tv_bill_count));
        // The leading space is part of the text the screen shows.
        assertEquals(" 30.50", text(confirm, R.id.tv_order_amount));
        assertTrue("no balance: all but the held voucher is paid by a channel",
                SignedIn.waitFor(() -> "25.50".equals(text(confirm, R.id.tv_order_amount1))));
        assertEquals("￥ 5.00", text(confirm, R.id.tv_coupon));

        // Paying creates the order on the server, so unpaidOrders holds exactly that order from
        // here on.
        confirm.findViewById(R.id.btn_property_pay).performClick();
        Activity pay = next(confirm);
        String orderNo = unpaidOrders().get(0).orderNo;
        // endsWith, since the screen shows a label before the number.
        assertTrue(text(pay, R.id.tv_order_no).endsWith(orderNo));
        // The pay screen shows the full 30.50, while the charge below carries the amount less the
        // voucher.
        assertEquals("30.50", text(pay, R.id.tv_amount));
        pay.findViewById(R.id.rl_pay_type_weixin).performClick();
        ShadowLooper.idleMainLooper(); // the taps' debouncer lets the next tap through
        ((CheckBox) pay.findViewById(R.id.cb_user_protocol)).setChecked(true);
        pay.findViewById(R.id.btn_property_pay).performClick();

        Intent charge = SignedIn.payment(pay);
        assertTrue(charge.getStringExtra(PaymentActivity.CHARGE).contains("\"channel\":\"wx\""));
        assertTrue("charged less the voucher", charge.getStringExtra(PaymentActivity.CHARGE).contains("\"amount\":2550"));
        // The payment activity is built from the charge, and its result code and data go back to
        // the pay screen as the answer to its request.
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(pay).receiveResult(charge, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        // Runs what the result handling posted to the main thread before the server is queried.
        ShadowLooper.idleMainLooper();
        assertEquals("the cancelled order waits to be paid", 1, unpaidOrders().size());
        assertTrue("the order took the voucher", CouponScreensTest.valid().isEmpty());

        // Tab 1 of the fee screen's pager lists the orders.
        Activity fees = open("/property_payment");
        AppViewPager tabs = fees.findViewById(R.id.vp_wallet_list);
        tabs.setCurrentItem(1);
        // The rows are searched in the view of the fragment the adapter gives for position 1.
        ListView orders = rows(((android.support.v4.app.Fragment) tabs.getAdapter().instantiateItem(tabs, 1)).getView(), 1);
        // The greedy pattern drops everything up to the last full-width or ASCII colon and the
        // spaces after it, so "Order No：X" becomes "X".
        assertEquals(orderNo, ((TextView) orders.getChildAt(0).findViewById(R.id.tv_order_no)).getText().toString().replaceAll(".*[：:]\\s*", ""));
        // Tapping the unpaid order opens the pay screen for it again.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        Activity again = next(fees);
        assertTrue("continue paying the same order", text(again, R.id.tv_order_no).endsWith(orderNo));
    }

    @Test
    public void cancellingThePaymentClosesTheOrderOnTheServer() {
        server.addPropertyBill("86", PHONE, "B-3", "Green Court Property", 8);
        PropertyBillBean bill = ApiClient.getInstance().getPaymentApi().getPropertyBills(null, 0).toBlocking().single().data.dataList.get(0);
        ArrayList<PropertyBillBean> bills = new ArrayList<>();
        bills.add(bill);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateBillFragment.openBillConfirmation(host, bills);
        Activity confirm = next(host);
        // Only the pay button creates an order; the next assertion shows one exists before
        // cancelling.
        confirm.findViewById(R.id.btn_property_pay).performClick();
        Activity pay = next(confirm);
        assertEquals(1, unpaidOrders().size());

        // The cancel button sits on the title bar and is found by its text.
        tap(pay, pay.getString(R.string.cancle_pay));
        ArrayList<View> ok = new ArrayList<>();
        // The confirmation is the latest dialog, and its OK button is found by text the same way.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, pay.getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast(pay.getString(R.string.security_number_cancel_success))));
        assertTrue(pay.isFinishing());
        // The server no longer lists the order as unpaid.
        assertTrue(unpaidOrders().isEmpty());
    }

    @Test
    public void withoutCouponsTheCouponRowSaysSoAndNoOrderIsMade() {
        // No voucher is given to this account.
        server.addPropertyBill("86", PHONE, "B-4", "Green Court Property", 12);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateBillFragment.openBillConfirmation(host, new ArrayList<>(ApiClient.getInstance().getPaymentApi()
                .getPropertyBills(null, 0).toBlocking().single().data.dataList));
        Activity confirm = next(host);
        assertTrue(SignedIn.waitFor(() -> "12.00".equals(text(confirm, R.id.tv_order_amount1)))); // the payment info is in
        // The coupon row is tapped only after the payment info has loaded, so the answer is the
        // empty-voucher case.
        confirm.findViewById(R.id.rl_coupon).performClick();
        ShadowLooper.idleMainLooper(); // the taps' debouncer (shared by all screens) lets the next tap through
        assertTrue(ShadowToast.showedToast(confirm.getString(R.string.no_havevouchers)));
        // Opening the confirmation and tapping the coupon row create no order.
        assertTrue(unpaidOrders().isEmpty());
    }

    @Test
    public void thePaymentRecordsListPaidOrdersWithTheirBills() {
        // The seeded bill is already paid, and the server returns the number of its order.
        String orderNo = server.addPaidPropertyBill("86", PHONE, "B-9", "Green Court Property", 66);
        Activity fees = open("/property_payment");
        tap(fees, fees.getString(R.string.life_pay_recorder));
        Activity records = next(fees);
        // The records screen's list is searched from its whole decor view.
        ListView list = rows(records.getWindow().getDecorView(), 1);
        // Everything but digits and dots is stripped, so a currency sign or label leaves just
        // "66.00".
        assertEquals("66.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_amount)).getText().toString().replaceAll("[^0-9.]", ""));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = next(records);
        // The detail fills in after its own request, so the test waits for the order number.
        assertTrue(SignedIn.waitFor(() -> orderNo.equals(text(detail, R.id.tv_order_no))));
        assertEquals("66.00", text(detail, R.id.tv_amount));
    }
}
