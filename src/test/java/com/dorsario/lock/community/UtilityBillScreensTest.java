/*
 * Robolectric tests for utility bills, run against a local StandInServer that holds two water
 * bills from different companies in one city. query() opens the bill search the way the Service
 * tab's link does and presses search. A found bill then leads through confirmation and ordering to
 * the pay screen, and a cancelled payment leads on to the order history. The other tests confirm a
 * bill under a comma-decimal locale, search for an unknown account, and open a history entry built
 * through PaymentApi calls that follow the app's order of steps. Each screen is followed with
 * SignedIn.next after its queued starts are emptied.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.community.PhoneTopUpScreensTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** A utility bill from its company and account number to the bill, its payment (cancelled by the stand-in) and the history. */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000071");
        // query names company w1, so account 77001 of company w0 is outside every search here.
        server.addUtilityBill(1, "c1", "w1", "City Water", "88001", "Ann", 42.5);
        server.addUtilityBill(1, "c1", "w0", "Lake Water", "77001", "Bo", 12);
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** The bill query of a company as the Service tab's living-payment link opens it, for account. */
    static Activity query(String account) {
        Bundle extras = new Bundle();
        // Each pair becomes a string extra, as the link would carry it, and BillKey is the account
        // searched for.
        for (String[] kv : new String[][]{{"Type", "1"}, {"CityId", "c1"}, {"CompanyId", "w1"}, {"CompanyName", "City Water"},
                {"TradeStart", "0"}, {"TradeEnd", "24"}, {"BillKey", account}}) {
            extras.putString(kv[0], kv[1]);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/living_payment_search"), extras, new Intent(), host);
        Activity screen = next(host);
        // Each call removes one start left from signing in, so the next start read is the search's
        // own.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what login started before
        }
        // A bill that is found opens its confirmation, which callers then read with next(form).
        screen.findViewById(R.id.btn_search).performClick();
        return screen;
    }

    @Test
    public void waterBillIsFoundOrderedCancelledAtPaymentAndListedInTheHistory() {
        Activity form = query("88001");
        Activity confirm = next(form);
        // 42.5 is shown with two decimals.
        assertEquals("42.50", ((TextView) confirm.findViewById(R.id.payment_money)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        // The order is created by a server call, so the test waits for the next screen to start.
        assertTrue(SignedIn.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Activity pay = next(confirm);
        // Empties the pay screen's earlier starts made for a result, so the next one read is the
        // payment's.
        while (shadowOf(pay).getNextStartedActivityForResult() != null) {
            // the screens started before this one
        }
        pay.findViewById(R.id.btn_ok).performClick();

        // The charge is requested from the server first, and only then is the payment activity
        // started for a result.
        assertTrue(SignedIn.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult charge = shadowOf(pay).getNextStartedActivityForResult();
        // Drops the same start from the plain queue, so next(pay) returns the history screen.
        shadowOf(pay).getNextStartedActivity();
        // The started request must be the payment SDK's activity.
        assertEquals(PaymentActivity.class.getName(), charge.intent.getComponent().getClassName());
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge.intent).setup().get();
        // The activity's result goes back to the pay screen as the answer to its request.
        shadowOf(pay).receiveResult(charge.intent, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());

        Activity history = next(pay); // cancelled: the bill's order waits in the history
        ExpandableListView list = find(history.getWindow().getDecorView(), ExpandableListView.class);
        // The history loads after opening, so each round advances the looper 100 ms until the one
        // order group shows.
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
        }));
        // A row built fresh from the adapter, with no view to reuse, for the first order of the
        // first group.
        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals(history.getString(R.string.paying_status), ((TextView) row.findViewById(R.id.pay_state)).getText().toString());
    }


    @Test
    public void aBillThatTakesMoreIsConfirmedWhereDecimalsAreWrittenWithAComma() {
        java.util.Locale locale = java.util.Locale.getDefault();
        // In the German locale decimals use a comma, so the amount reads "42,50" and the confirm
        // step must still accept it. finally restores the default so later tests see the usual
        // locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            com.dorsario.lock.community.bean.LifePayBillBean bill = new com.dorsario.lock.community.bean.LifePayBillBean();
            bill.type = 1;
            bill.companyId = "w1";
            bill.companyName = "City Water";
            bill.billKey = "88001";
            bill.seqNum = "Q1";
            bill.payAmount = 42.5;
            bill.amountLimit = ">=";
            // An empty list of extra fields.
            bill.ext = new java.util.ArrayList<>();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            com.dorsario.lock.community.life.LifePayInfoConfirmFragment.start(host, bill);
            Activity confirm = next(host);
            confirm.findViewById(R.id.btn_ok).performClick(); // the payable amount, as the empty field's hint shows it
            // Passes only if confirming starts the next screen, that is, the amount shown with a
            // comma was accepted.
            assertTrue(SignedIn.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void anUnknownAccountFindsNoBill() {
        Activity form = query("99999");
        // Either the empty-state view or a toast counts as finding no bill.
        assertTrue(SignedIn.waitFor(() -> form.findViewById(R.id.fl_not_data).getVisibility() == android.view.View.VISIBLE
                || ShadowToast.getLatestToast() != null));
        // No confirmation screen was started.
        assertTrue(shadowOf(form).peekNextStartedActivity() == null);
    }

    @Test
    public void anOrderOfTheHistoryOpensItsDetail() throws Exception {
        com.dorsario.lock.network.service.PaymentApi api = com.dorsario.lock.network.service.ApiClient.getInstance().getPaymentApi();
        // The bill's product id is made first, as the confirm step does, and the order below is
        // placed for it.
        String product = api.makeProductId("88001", "42.50", "w1", "1", "Q1").toBlocking().single().data.get("ProductId");
        // Seconds before ordering; the detail's created time must fall within 600 s of it.
        long ordered = System.currentTimeMillis() / 1000;
        String orderNo = api.payWithChannel(4, product, "0.00", null, "-1").toBlocking().single().data.get("OrderNo");
        api.continuePayment(orderNo, "2").toBlocking().single(); // charged on WeChat, as the pay screen does
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The history is opened directly, without a search.
        com.dorsario.lock.community.life.LifeOrderHistoryFragment.start(host);
        Activity history = next(host);
        ExpandableListView list = find(history.getWindow().getDecorView(), ExpandableListView.class);
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
        }));
        // Clicking the first order's row opens its detail.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
        Activity detail = next(history);
        // The amount is shown as a debit with a minus and a yen sign.
        assertEquals("- ¥42.50", ((TextView) detail.findViewById(R.id.payment_money)).getText().toString());
        assertEquals(detail.getString(R.string.paying_status), ((TextView) detail.findViewById(R.id.payment_state)).getText().toString());
        assertEquals(detail.getString(R.string.wechat_pay), ((TextView) detail.findViewById(R.id.tv_zhif)).getText().toString());
        String created = ((TextView) detail.findViewById(R.id.tv_time)).getText().toString();
        // The shown time is parsed in the default time zone, and the difference is taken in
        // seconds.
        long shown = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created).getTime() / 1000;
        assertTrue(created, Math.abs(shown - ordered) < 600);

        // The continued charge must name the WeChat channel the order was last charged on.
        detail.findViewById(R.id.btn_continue).performClick(); // continues on the order's channel
        Intent charge = SignedIn.payment(detail);
        String json = charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        assertTrue(json, json.contains("\"channel\":\"wx\""));
    }
}
