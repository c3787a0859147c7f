package com.dorsario.lock.lanyuan;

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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.views.NumberSelectView;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.lanyuan.meeting.TimeChooseFragment;
import com.dorsario.lock.lanyuan.office.fragments.OfficeListFragment;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.order.fragment.SpaceLeaseFragment;
import com.dorsario.lock.lanyuan.order.fragment.WholeFragment;
import com.dorsario.lock.lanyuan.station.fragments.StationListFragment;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.SpaceBookService;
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

import java.util.concurrent.TimeUnit;

/** Space booking: workstations and offices by city, my space orders (pay, cancel). */
@RunWith(RobolectricTestRunner.class)
public class SpaceBookingScreensTest {
    /**
     * A new server per test, so spaces and orders never carry over from another test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000031");
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Waits for the list to fill, and returns 0 when it never gets an adapter, so callers compare
     * a count and never fail on null.
     */
    private static int rows(ListView list) {
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void workstationsAndOfficesOfTheCityAreListed() {
        // Desk 2 lies in city c2 and Office 1 is type 1, so city c1 should list one workstation
        // and one office.
        server.addSpace("desk1", 0, "c1", "Desk 1", "80", 4, 1, "Guangdong", "Shenzhen", "Nanshan", "Green Court", "Tower 2", "5", "30");
        server.addSpace("desk2", 0, "c2", "Desk 2", "80", 4, 1, "Guangdong", "Shenzhen", "Nanshan", "Green Court", "Tower 2", "5", "30");
        server.addSpace("office1", 1, "c1", "Office 1", "500", 1, 6, "Guangdong", "Shenzhen", "Nanshan", "Green Court", "Tower 2", "5", "30");
        Bundle args = new Bundle();
        args.putString("cityid", "c1");
        args.putString("cityname", "c1");
        // Type "0" selects the workstation side for this start.
        args.putString("type", "0");
        args.putString("merchant", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ColligateFragment.start(host, args);
        Activity spaces = next(host);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the lists' 200 ms auto refresh

        ListView stations = fragment(spaces, StationListFragment.class).getListView();
        assertEquals(1, rows(stations));
        // Builds the first row straight from the adapter to read its name, without laying the list
        // out.
        View row = stations.getAdapter().getView(0, null, stations);
        assertEquals("Desk 1", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals(1, rows(fragment(spaces, OfficeListFragment.class).getListView()));
    }

    @Test
    public void anOverlongDeskCountIsCappedAtTheMaximum() {
        server.addSpace("desk1", 0, "c1", "Desk 1", "80", 4, 1, "Guangdong", "Shenzhen", "Nanshan", "Green Court", "Tower 2", "5", "30");
        Bundle args = new Bundle();
        args.putString("cityid", "c1");
        args.putString("cityname", "c1");
        args.putString("type", "0");
        args.putString("merchant", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ColligateFragment.start(host, args);
        Activity spaces = next(host);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the lists' 200 ms auto refresh
        ListView stations = fragment(spaces, StationListFragment.class).getListView();
        assertEquals(1, rows(stations));
        shadowOf(stations).performItemClick(0);
        Activity details = next(spaces);
        NumberSelectView count = details.findViewById(R.id.ns_view);
        EditText field = (EditText) count.getChildAt(1);
        // Eleven nines exceed the int range; the field has to read back the number the view holds,
        // not the typed text.
        field.setText("99999999999");
        assertEquals(String.valueOf(count.getNumber()), field.getText().toString());
    }

    @Test
    public void aPhoneNumberOfElevenSignsButNotDigitsIsRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = com.dorsario.component.base.TitleBarFragmentActivity.createIntent(host,
                host.getString(R.string.personal_details), null, PersonalDetailsFragment.class);
        Activity booker = Robolectric.buildActivity(com.dorsario.component.base.TitleBarFragmentActivity.class, intent).setup().get();
        ((EditText) booker.findViewById(R.id.et_order_name)).setText("Ann");
        ((EditText) booker.findViewById(R.id.et_identification)).setText("11010119900101123X");
        ((EditText) booker.findViewById(R.id.et_phone_number)).setText("138-0000-03");
        booker.findViewById(R.id.bottom_button).performClick();
        // Idles so the validation toast is posted before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(booker.getString(R.string.login_phone_number_not_right), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(booker.isFinishing());
    }

    @Test
    public void mySpaceOrderIsPaidUpToPingppThenCancelledAndItsHourFreed() {
        // Type 2 makes Room A a meeting room in city c1.
        server.addSpace("room1", 2, "c1", "Room A", "50", 1, 8, "Guangdong", "Shenzhen", "Nanshan", "Green Court", "Tower 2", "5", "30");
        SpaceBookService api = ApiClient.getInstance().getVisitorApi();
        // Tomorrow 09:00 in GMT+8, in epoch seconds; start + 3600 is 10:00, so one hour is booked.
        long start = java.time.LocalDate.now(java.time.ZoneId.of("GMT+8")).plusDays(1)
                .atTime(9, 0).atZone(java.time.ZoneId.of("GMT+8")).toEpochSecond();
        // Books 09:00 to 10:00 through the API, which leaves an unpaid order for the screens to
        // find.
        assertTrue(api.getProductId("50", "", "1", 2, start + 3600, start, "room1", "", "", "", "", "", "", "", "", "")
                .toBlocking().single().isSuccess());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpaceLeaseFragment.launch(host);
        Activity orders = next(host);
        WholeFragment all = fragment(orders, WholeFragment.class);
        all.requestRefresh(true); // what showing the tab does
        ListView list = all.getListView();
        assertEquals(1, rows(list));
        shadowOf(list).performItemClick(0);
        Activity order = next(orders);
        View pay = order.findViewById(R.id.btn_to_pay);
        // The pay button shows once the order's details have loaded.
        assertTrue(SignedIn.waitFor(() -> pay.getVisibility() == View.VISIBLE));

        pay.performClick();
        Intent charge = payment(order);
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        // Hands the payment screen's result back to the order screen, as a finished Ping++ payment
        // would.
        shadowOf(order).receiveResult(charge, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("支付已取消")));
        // While the order exists unpaid, the hour's stock is 0, and a second booking of it is
        // refused.
        assertEquals(0, api.getSpaceNum("room1", start).toBlocking().single().data.get(0).mStockMeetDayBeen.get(0).count);
        assertFalse("the hour is taken", api.getProductId("50", "", "1", 2, start + 3600, start, "room1", "", "", "", "", "", "", "", "", "")
                .toBlocking().single().isSuccess());

        assertTrue(click(order.getWindow().getDecorView(), "取消订单"));
        // Cancelling needs the OK in the dialog that follows.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), order.getString(R.string.ok)));
        TextView state = order.findViewById(R.id.oder_tv_state);
        assertTrue(SignedIn.waitFor(() -> order.getString(R.string.oder_state_canceled).contentEquals(state.getText())));
        // Once the order is cancelled, the hour's stock returns to 1.
        assertEquals(1, api.getSpaceNum("room1", start).toBlocking().single().data.get(0).mStockMeetDayBeen.get(0).count);
    }

    @Test
    public void meetingRoomIsBookedForAnHourWithInvoiceAndBookerUpToPingpp() {
        server.addSpace("room1", 2, "c1", "Room A", "50", 1, 8, "Guangdong", "Shenzhen", "Nanshan", "Green Court", "Tower 2", "5", "30");
        Bundle args = new Bundle();
        args.putString("cityid", "c1");
        args.putString("merchant", "");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.dorsario.lock.lanyuan.meeting.ContainMeetingListFragment.start(host, args);
        Activity rooms = next(host);
        // Idles through the list's delayed refresh before reading rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = fragment(rooms, com.dorsario.lock.lanyuan.meeting.MeetingListFragment.class).getListView();
        assertEquals(1, rows(list));
        shadowOf(list).performItemClick(0);
        Activity detail = next(rooms);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the room's capacity, place and area
        TextView name = detail.findViewById(R.id.tv_name);
        // The name is followed by the capacity, 8, given to addSpace.
        assertTrue(SignedIn.waitFor(() -> "Room A（至多8人）".contentEquals(name.getText())));
        // Province, city and district are joined with no separator.
        assertEquals(detail.getString(R.string.meeting_position) + "GuangdongShenzhenNanshan",
                ((TextView) detail.findViewById(R.id.tv_address_name)).getText().toString());
        // Building, tower, a slash and the floor "5" with its unit; the area, 30, shows below as
        // "30㎡".
        assertEquals(detail.getString(R.string.space_place) + "Green CourtTower 2/5层",
                ((TextView) detail.findViewById(R.id.tv_house_name)).getText().toString());
        assertNotNull(find(detail.getWindow().getDecorView(), "30㎡"));
        // tomorrow's tab: 10:00 to 12:00, two hours at 50
        ((android.support.design.widget.TabLayout) detail.findViewById(R.id.pagerindicator)).getTabAt(1).select();
        // pages sorts by the "page" argument, so index 1 is the page behind the second tab.
        ViewGroup tags = pages(detail).get(1).getView().findViewById(R.id.id_flowlayout);
        tags.getChildAt(1).performClick();
        // Two one-hour tags at 50 each give the ¥100 checked below.
        tags.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("¥100", ((TextView) detail.findViewById(R.id.tv_price_amount)).getText().toString());
        detail.findViewById(R.id.btn_submit).performClick();

        // no booker yet: the user picks a personal one and fills the form
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Picks a personal booker, which opens the booker form for a result.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "个人"));
        Activity booker = forResult(detail);
        booker.findViewById(R.id.bottom_button).performClick();
        // The form checks the name first, then the ID number, refusing on each empty one in turn.
        assertEquals("Booker can not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) booker.findViewById(R.id.et_order_name)).setText("Ann");
        booker.findViewById(R.id.bottom_button).performClick();
        assertEquals("ID number can not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) booker.findViewById(R.id.et_identification)).setText("11010119900101123X");
        ((EditText) booker.findViewById(R.id.et_phone_number)).setText("13800000031");
        booker.findViewById(R.id.bottom_button).performClick();
        // The valid form finishes and returns the booker to the detail screen, which then starts
        // the confirm screen.
        returnResult(booker, detail);
        Activity confirm = next(detail);

        // a company invoice: the tax number is required
        confirm.findViewById(R.id.rl_invoice_information).performClick();
        Activity invoice = forResult(confirm);
        // Chooses a company invoice, which needs a tax number.
        invoice.findViewById(R.id.invoice_office).performClick();
        ((EditText) invoice.findViewById(R.id.editext_office_name)).setText("Acme");
        invoice.findViewById(R.id.btn_ok).performClick();
        // Without a tax number the invoice screen refuses and stays open.
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        assertFalse(invoice.isFinishing());
        ((EditText) invoice.findViewById(R.id.editext_invice_number)).setText("TAX1");
        invoice.findViewById(R.id.btn_ok).performClick();
        returnResult(invoice, confirm);

        confirm.findViewById(R.id.btn_submit).performClick();
        // The payment sheet is ready once a dialog with a pay button is showing.
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        TextView balance = ShadowDialog.getLatestDialog().findViewById(R.id.tv_balance);
        assertTrue(SignedIn.waitFor(() -> "￥0.00".contentEquals(balance.getText()))); // the sheet's payment info
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        Intent charge = payment(confirm);
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(confirm).receiveResult(charge, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        assertTrue(SignedIn.waitFor(confirm::isFinishing)); // on to the unpaid order

        SpaceBookService api = ApiClient.getInstance().getVisitorApi();
        // The newest of up to 20 orders should be the one just placed.
        com.dorsario.lock.lanyuan.order.bean.WholeBean order = api.getHistoryOrders("", 20, -1).toBlocking().single().data.dataList.get(0);
        // The order's amount, "100", matches the ¥100 on the detail screen.
        assertEquals("100", order.amount);
        assertEquals(0, order.status); // unpaid
        OrderDetailsBean details = api.getOrderInfo(order.id).toBlocking().single().data;
        assertEquals("Ann", details.userName);
        assertEquals("Acme", details.invoiceTitle);
        assertEquals("TAX1", details.taxPlayerCode);
    }

    /** The screen the activity started for its result, run. */
    private static Activity forResult(Activity from) {
        // Waits for the start-for-result, then builds that screen's class from its intent; a class
        // that cannot be found fails the test.
        assertTrue(SignedIn.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null));
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity screen, Activity to) {
        // Waits until the screen finishes. Its own intent is the request intent, which
        // receiveResult uses to find the matching request code.
        assertTrue(SignedIn.waitFor(screen::isFinishing));
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idles so the receiving screen finishes handling the result before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects the time pages from the top fragments and one level of their child fragments, then
     * orders them by their "page" argument.
     */
    private static java.util.List<TimeChooseFragment> pages(Activity screen) {
        java.util.List<TimeChooseFragment> pages = new java.util.ArrayList<>();
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeChooseFragment) pages.add((TimeChooseFragment) f);
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof TimeChooseFragment) pages.add((TimeChooseFragment) child);
            }
        }
        pages.sort(java.util.Comparator.comparingInt(p -> p.getArguments().getInt("page")));
        return pages;
    }

}
