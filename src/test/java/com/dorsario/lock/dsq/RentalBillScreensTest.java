/*
 * Runs the rental-bill screens against a StandInServer, once as tenant and once as landlord. Bills
 * are created through PaymentApi, either by billTenant or by landlordOpensTheTenantsBills after a
 * tenant has been added to the landlord's house. Screens are started from a bare host activity or
 * from a BaseFragment committed into a FragmentActivity, and each started screen is built with
 * next or forResult. Assertions read both the widgets and the server through ApiClient, so a check
 * covers the whole round trip. List screens load on a delay, so tests idle the main looper for a
 * second and poll with waitFor before reading adapters.
 */
package com.dorsario.lock.dsq;

import static com.dorsario.lock.SignedIn.fragment;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.SignedIn.click;
import static com.dorsario.lock.SignedIn.find;
import static com.dorsario.lock.SignedIn.payment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.dsq.bean.DsqBillDetailBean;
import com.dorsario.lock.dsq.bean.DsqBuildDataBean;
import com.dorsario.lock.dsq.bean.DsqFeeItemBean;
import com.dorsario.lock.dsq.bean.DsqTenantBean;
import com.dorsario.lock.dsq.bean.TenantBillBean;
import com.dorsario.lock.dsq.tenant.TenantBillListFragment;
import com.dorsario.lock.dsq.bill.DsqBillManageFrament;
import com.dorsario.lock.dsq.bill.DsqBillRecordFragment;
import com.dorsario.lock.dsq.bill.DsqContinuePayBillFragment;
import com.dorsario.lock.dsq.bill.DsqLandlordBillManageFrament;
import com.dorsario.lock.dsq.bill.DsqUnPayFragment;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.PaymentApi;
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

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Rental bills: the tenant orders and (not) pays bills; the landlord manages tenants and bills. */
@RunWith(RobolectricTestRunner.class)
public class RentalBillScreensTest {
    /**
     * Accounts the tests register or sign in under; bills always go from LANDLORD to TENANT.
     */
    private static final String LANDLORD = "13800000021", TENANT = "13800000022";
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

    /**
     * Registers the landlord and creates one bill for the tenant with one fee item per amount;
     * each item's first constructor argument is its 1-based position, so billTenant("1500", "30")
     * sends items 1 and 2.
     */
    private void billTenant(String... amounts) {
        PaymentApi landlord = SignedIn.api(PaymentApi.class, SignedIn.register(server, LANDLORD, SignedIn.PASSWORD).token);
        DsqFeeItemBean[] items = new DsqFeeItemBean[amounts.length];
        for (int i = 0; i < amounts.length; i++) {
            items[i] = new DsqFeeItemBean(String.valueOf(i + 1), amounts[i]);
        }
        // createBill takes the item list as one JSON string built with GsonHolder's default Gson;
        // it must report success before any screen opens.
        assertTrue(landlord.createBill(1_700_000_000L, 1_702_592_000L, "L1", "T1", "May", TENANT,
                GsonHolder.getDefault().toJson(Arrays.asList(items))).toBlocking().single().isSuccess());
    }

    @Test
    public void tenantOrdersAllBillsAtOnceThePaymentIsCancelledAndTheOrderCanBeCancelled() {
        billTenant("1500", "30");
        // The tenant signs in only after the landlord has billed them, so the unpaid list loads
        // with both bills present.
        SignedIn.as(server, TENANT);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DsqBillManageFrament.start(host, "v1", "Room 1");
        Activity bills = next(host);
        DsqUnPayFragment unpaid = fragment(bills, DsqUnPayFragment.class);
        ListView list = unpaid.getListView();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's 200 ms auto refresh
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

        // Selecting all orders sums the two bills, 1500 + 30 = 1530, shown with two decimals.
        unpaid.getView().findViewById(R.id.cb_all_order).performClick();
        assertEquals("1530.00", ((TextView) unpaid.getView().findViewById(R.id.tv_total_amount)).getText().toString());
        unpaid.getView().findViewById(R.id.btn_property_pay).performClick();
        Activity confirm = next(bills);
        // The confirm screen counts the two selected bills.
        assertEquals("2", ((TextView) confirm.findViewById(R.id.tv_bill_count)).getText().toString());

        confirm.findViewById(R.id.btn_property_pay).performClick();
        Activity pay = next(confirm);
        pay.findViewById(R.id.rl_pay_type_alipay).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click a frame
        pay.findViewById(R.id.btn_property_pay).performClick();
        // Ping++ (the stand-in) answers that the user cancelled: no success screen, the order stays unpaid.
        Intent charge = payment(pay);
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        // Hands the payment activity's result back to the pay screen as its activity result; the
        // idle that follows lets the screen handle the cancel.
        shadowOf(pay).receiveResult(charge, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        ShadowLooper.idleMainLooper();
        // A cancelled payment leaves the pay screen open.
        assertFalse(pay.isFinishing());
        PaymentApi api = ApiClient.getInstance().getPaymentApi();
        // With the order placed but unpaid, the unpaid-bill query is empty and the order query
        // returns the one order.
        assertEquals(0, api.getTenantBills("v1", TENANT, null, 1, 0, 20).toBlocking().single().data.dataList.size());
        assertEquals(1, api.getTenantOrders("0", 0, 20).toBlocking().single().data.dataList.size());

        // The user cancels the order on the pay screen: the bills are unpaid and unordered again.
        assertTrue(click(pay.getWindow().getDecorView(), pay.getString(R.string.cancle_pay)));
        // Confirms the cancel in the dialog that the cancle_pay click opened.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pay.getString(R.string.ok)));
        assertTrue(SignedIn.waitFor(pay::isFinishing));
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast(pay.getString(R.string.security_number_cancel_success))));
        // The unpaid list reloads with both bills, and the server no longer lists an open order.
        assertTrue(SignedIn.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals(0, api.getTenantOrders("0", 0, 20).toBlocking().single().data.dataList.size());

        // the records keep the cancelled order; its detail lists the two bills
        assertTrue(click(bills.getWindow().getDecorView(), bills.getString(R.string.life_pay_recorder)));
        Activity records = next(bills);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView orders = records.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0));
        // Clicks the first order row, past any header views.
        shadowOf(orders).performItemClick(orders.getHeaderViewsCount());
        Activity detail = next(records);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView items = detail.findViewById(android.R.id.list);
        // Header rows are subtracted, which leaves the cancelled order's two bills.
        assertTrue(SignedIn.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() - items.getHeaderViewsCount() == 2));
    }

    @Test
    public void anOrderAwaitingPaymentCountsDownInTheRecords() {
        billTenant("1500");
        SignedIn.as(server, TENANT);
        PaymentApi api = ApiClient.getInstance().getPaymentApi();
        String bill = api.getTenantBills("v1", TENANT, null, 1, 0, 20).toBlocking().single().data.dataList.get(0).BillOrderId;
        // Places an order for the bill through the API without any screen, so the records list
        // shows an order still awaiting payment.
        assertTrue(api.pay(7, bill, null, null).toBlocking().single().isSuccess());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DsqBillRecordFragment.start(host);
        Activity records = next(host);
        ListView orders = records.findViewById(android.R.id.list);
        // Idling inside the poll advances the looper a second on every try, so the countdown keeps
        // ticking while waitFor retries.
        assertTrue(SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View row = orders.getChildAt(orders.getHeaderViewsCount());
            return row != null && ((TextView) row.findViewById(R.id.tv_count_down)).getText().toString().startsWith("00:1");
        }));
    }

    @Test
    public void landlordSeesTheTenantsBillAndDeletesIt() {
        // Puts tenant T1 in the landlord's house h1 on the server before the landlord signs in.
        server.addRentalTenant(LANDLORD, "h1", "Building 1", "T1", "Tom", TENANT);
        SignedIn.as(server, LANDLORD);
        // One bill for T1 with one fee item, written as a raw JSON array, from landlord id "L"
        // plus the landlord's number.
        assertTrue(ApiClient.getInstance().getPaymentApi().createBill(1_700_000_000L, 1_702_592_000L, "L" + LANDLORD, "T1", "",
                TENANT, "[{\"FeeType\":\"1\",\"Amount\":\"1500\"}]").toBlocking().single().isSuccess());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The landlord screen is started from a fragment, so an empty BaseFragment is committed
        // with commitNow, which attaches it before start is called.
        BaseFragment card = new BaseFragment();
        home.getSupportFragmentManager().beginTransaction().add(card, "card").commitNow();
        DsqLandlordBillManageFrament.start(card, "v1", "Village 1");
        Activity tenants = next(home);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ExpandableListView houses = tenants.findViewById(android.R.id.list);
        // One group: the single house holding the tenant.
        assertTrue(SignedIn.waitFor(() -> houses.getExpandableListAdapter() != null && houses.getExpandableListAdapter().getGroupCount() == 1));
        houses.expandGroup(0);
        // Expands the house and clicks flattened position 1, the first child under group 0, which
        // opens that tenant's bills.
        houses.performItemClick(houses.getAdapter().getView(1, null, houses), 1, 0);

        Activity bills = next(home);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = bills.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        // the history's "to collect" tab has the bill too
        assertTrue(click(tenants.getWindow().getDecorView(), "历史账单"));
        Activity history = next(tenants);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView toCollect = fragment(history, DsqContinuePayBillFragment.class).getListView();
        // Header and footer rows are subtracted so that only bill rows count.
        assertTrue(SignedIn.waitFor(() -> toCollect.getAdapter() != null
                && toCollect.getAdapter().getCount() - toCollect.getHeaderViewsCount() - toCollect.getFooterViewsCount() == 1));

        // Builds the first row from the adapter to reach its remove button, then confirms in the
        // dialog.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_remove).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bills.getString(R.string.ok)));
        assertTrue(SignedIn.waitFor(() -> list.getAdapter().getCount() == 0));
        // The server's bill list for this tenant is empty afterwards as well.
        assertEquals(0, ApiClient.getInstance().getPaymentApi().getTenantBillList(0, 20, "v1", "L" + LANDLORD, TENANT)
                .toBlocking().single().data.dataList.size());
    }

    /**
     * Adds the tenant, signs in as landlord and creates one bill with fee type 2 per amount. It
     * then reads the house and tenant back from getOwnerTenants, so TenantBillListFragment gets
     * the beans the tenant list hands on, and returns the opened bills screen after a second of
     * looper time. With no amounts the list opens empty.
     */
    private Activity landlordOpensTheTenantsBills(String... amounts) {
        server.addRentalTenant(LANDLORD, "h1", "Building 1", "T1", "Tom", TENANT);
        SignedIn.as(server, LANDLORD);
        for (String amount : amounts) {
            assertTrue(ApiClient.getInstance().getPaymentApi().createBill(1_700_000_000L, 1_702_592_000L, "L" + LANDLORD, "T1", "",
                    TENANT, "[{\"FeeType\":\"2\",\"Amount\":\"" + amount + "\"}]").toBlocking().single().isSuccess());
        }
        // the house and tenant as the landlord's tenant list hands them on
        DsqBuildDataBean house = ApiClient.getInstance().getPaymentApi().getOwnerTenants("v1", "", 0, 20).toBlocking().single().data.dataList.get(0);
        DsqTenantBean tenant = house.Tenants.get(0);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment card = new BaseFragment();
        home.getSupportFragmentManager().beginTransaction().add(card, "card").commitNow();
        TenantBillListFragment.start(card, tenant, house, "v1");
        Activity bills = next(home);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return bills;
    }

    @Test
    public void landlordOpensABillAndUrgesTheTenant() {
        Activity bills = landlordOpensTheTenantsBills("88");
        ListView list = bills.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The bill id is taken from the row's bean so the server can be checked after the urge and
        // the edit.
        String billId = ((TenantBillBean) list.getAdapter().getItem(0)).BillOrderId;
        list.getAdapter().getView(0, null, list).performClick();

        Activity detail = next(bills);
        assertTrue(SignedIn.waitFor(() -> find(detail.getWindow().getDecorView(), "¥88") != null));
        View urge = detail.findViewById(R.id.tv_cuijiao);
        assertTrue(urge.isShown());
        urge.performClick();
        // The server counts one urge for this bill.
        assertTrue(SignedIn.waitFor(() -> server.rentalBillUrges(billId) == 1));
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("催缴成功")));

        // the landlord edits the amount; the detail shows it again
        assertTrue(click(detail.getWindow().getDecorView(), "修改"));
        // The edit screen is started for a result, so forResult builds it instead of next.
        Activity edit = forResult(detail);
        assertTrue(SignedIn.waitFor(() -> find(edit.getWindow().getDecorView(), "88") != null));
        TextView amount = (TextView) find(edit.getWindow().getDecorView(), "88");
        // An empty amount is refused with a toast when publishing.
        amount.setText("");
        assertTrue(click(edit.getWindow().getDecorView(), "发布"));
        assertEquals("请输入费用金额", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.fl_plus).performClick(); // the fee type becomes electricity
        assertTrue(SignedIn.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Electricity") != null));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Electricity"));
        amount.setText("99");
        assertTrue(click(edit.getWindow().getDecorView(), "发布"));
        assertTrue(SignedIn.waitFor(edit::isFinishing));
        // Passes the edit screen's result back to the detail screen, which then reloads and shows
        // the new amount.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(SignedIn.waitFor(() -> find(detail.getWindow().getDecorView(), "¥99") != null));
        DsqBillDetailBean edited = ApiClient.getInstance().getPaymentApi().getBillDetail(billId).toBlocking().single().data;
        // The server holds both the new amount and the chosen fee type name.
        assertEquals("99", edited.Amount);
        assertEquals("Electricity", edited.FeeTypeName);
    }

    @Test
    public void landlordEditsTheAmountToOneWithASingleZeroDecimal() {
        Activity bills = landlordOpensTheTenantsBills("88");
        ListView list = bills.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        String billId = ((TenantBillBean) list.getAdapter().getItem(0)).BillOrderId;
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = next(bills);
        assertTrue(SignedIn.waitFor(() -> find(detail.getWindow().getDecorView(), "¥88") != null));
        assertTrue(click(detail.getWindow().getDecorView(), "修改"));
        Activity edit = forResult(detail);
        assertTrue(SignedIn.waitFor(() -> find(edit.getWindow().getDecorView(), "88") != null));
        ((TextView) find(edit.getWindow().getDecorView(), "88")).setText("99.0");
        assertTrue(click(edit.getWindow().getDecorView(), "发布"));
        assertTrue(SignedIn.waitFor(edit::isFinishing));
        assertEquals("99.0", ApiClient.getInstance().getPaymentApi().getBillDetail(billId).toBlocking().single().data.Amount);
    }

    @Test
    public void landlordAddsABillWithDatesAndAFeeType() {
        Activity bills = landlordOpensTheTenantsBills();
        assertTrue(click(bills.getWindow().getDecorView(), "添加账单"));
        Activity add = forResult(bills);
        // With nothing filled in, publishing fails on the start time first.
        assertTrue(click(add.getWindow().getDecorView(), "发布"));
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        // the app's date pickers, confirmed on what they offer (today, and the first day after it)
        add.findViewById(R.id.tv_begintime).performClick();
        // Confirming the start picker and then the end picker fills both dates, so the next
        // publish fails on the missing fee instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        add.findViewById(R.id.tv_endtime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(click(add.getWindow().getDecorView(), "发布"));
        assertEquals("请添加费用", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.fl_plus).performClick();
        assertTrue(SignedIn.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Water") != null));
        // Picking Water in the fee type dialog adds one fee row to the list.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Water"));
        ListView fees = add.findViewById(R.id.listview);
        // Idling lets the list lay out the new row before getChildAt reads it.
        ShadowLooper.idleMainLooper();
        TextView amount = fees.getChildAt(0).findViewById(R.id.et_amount);
        // The text is set between requestFocus and clearFocus, as a user would type into the field
        // and then leave it.
        amount.requestFocus();
        amount.setText("66");
        amount.clearFocus();
        assertTrue(click(add.getWindow().getDecorView(), "发布"));
        assertTrue(SignedIn.waitFor(add::isFinishing));
        // The first bill in the server's list for this tenant is the one just published.
        TenantBillBean bill = ApiClient.getInstance().getPaymentApi().getTenantBillList(0, 20, "v1", "L" + LANDLORD, TENANT)
                .toBlocking().single().data.dataList.get(0);
        assertEquals("Water", bill.FeeTypeName);
        assertEquals("66", bill.Amount);
    }

    /** The screen the activity started for its result, run. */
    static Activity forResult(Activity from) {
        // peek leaves the started intent queued, so the get on the next line still finds it once
        // the wait succeeds.
        assertTrue(SignedIn.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null));
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        try {
            // Builds and sets up the activity class named in the intent's component; a class that
            // cannot be found becomes an AssertionError that fails the test.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

}
