package com.dorsario.lock.park;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.SignedIn.find;
import static com.dorsario.lock.SignedIn.payment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.SignedIn;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.google.gson.JsonObject;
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

/** Parking: the records and their payment, pre-pay, pay by plate, a scanned parking QR code. */
@RunWith(RobolectricTestRunner.class)
public class ParkingPayScreensTest {
    private static final String PLATE = "京A12345";
    private StandInServer server;
    /**
     * The record enterParking returned; its Id goes into the scanned exit code, and it is also
     * turned into the bean for the direct pay start.
     */
    private JsonObject record;
    private long entered;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000043");
        assertTrue(ApiClient.getInstance().getLandlordApi().addUserCar(PLATE, "", "", 0, 0, 0)
                .toBlocking().single().isSuccess());
        // 90 × 60 = 5400 seconds back, so two started hours at 12.50 give 25.00, the fee each pay
        // screen here expects, while the row shows 1 hour.
        entered = System.currentTimeMillis() / 1000 - 90 * 60; // two hours started at 12.50
        record = server.enterParking("p1", "North gate", PLATE, entered, 12.5);
        // The voucher worth 5 that the pay screens subtract: 25.00 − 5.00 = 20.00.
        server.giveCoupon("86", "13800000043", "v1", "Parking off", 5);
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private static Activity parkingScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ParkingFragment.open(host);
        Activity parking = next(host);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's 200 ms auto refresh
        return parking;
    }

    /** On the pay screen: waits for the fee less the held voucher, pays with Alipay; Ping++ (the stand-in) answers cancelled. */
    private static void payAndCancel(Activity pay) {
        CommonListItemView money = pay.findViewById(R.id.money);
        // Waits for the fee, since it comes from the server; the voucher line and the amount due
        // are read after it.
        assertTrue(SignedIn.waitFor(() -> money.getRightTextView().getText().toString().startsWith("25.00")));
        assertTrue(((CommonListItemView) pay.findViewById(R.id.coupon_tv)).getRightTextView().getText().toString().startsWith("-5.00"));
        assertTrue(((CommonListItemView) pay.findViewById(R.id.realMoney)).getRightTextView().getText().toString().startsWith("20.00"));
        pay.findViewById(R.id.rl_pay_type_alipay).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // The charge intent that the pay button started; its amount is in hundredths, so 20.00
        // appears as 2000.
        Intent charge = payment(pay);
        assertTrue("charged less the voucher", charge.getStringExtra(PaymentActivity.CHARGE).contains("\"amount\":2000"));
        Activity ping = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(pay).receiveResult(charge, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        // Searches every shown dialog for one that is showing and carries the cancel payment text.
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && find(d.getWindow().getDecorView(), pay.getString(R.string.cancel_payment)) != null)));
    }

    @Test
    public void unpaidRecordIsPaidFromItsRowAndTheCancelledPaymentIsShown() {
        Activity parking = parkingScreen();
        ListView list = parking.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // The entry time is in seconds, so it is multiplied by 1000 before the row's date and
        // start time are formatted for comparison.
        assertEquals(day.format(entered * 1000), ((TextView) row.findViewById(R.id.parking_date)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.parking_starttime)).getText().toString()
                .endsWith(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(entered * 1000)));
        // 90 minutes shows as one hour and some minutes, so the text starts with 1 and the hour
        // word.
        assertTrue(((TextView) row.findViewById(R.id.parking_time)).getText().toString().startsWith("1" + parking.getString(R.string.hour)));
        assertTrue(((TextView) row.findViewById(R.id.parking_money)).getText().toString().startsWith("25.00"));
        row.findViewById(R.id.pay_btn).performClick();
        Activity pay = next(parking);
        // Only the label's shape is checked: a ten-character date and a five-character time in the
        // leave-before sentence.
        assertTrue(((TextView) pay.findViewById(R.id.pre_pay_label)).getText().toString().matches("Leave before [-0-9]{10} [0-9:]{5} after paying"));
        payAndCancel(pay);
        // The cancelled payment leaves the record at PayStatus 0, while the order has already used
        // the voucher, so no valid voucher remains.
        assertEquals(0, record.get("PayStatus").getAsInt());
        assertTrue("the order took the voucher", ApiClient.getInstance().getPaymentApi().getValidCoupons(null, 20)
                .toBlocking().single().data.dataList.isEmpty());
    }

    @Test
    public void prePayListsTheUnpaidRecordOfMyCar() {
        // A second record under a plate the user never added; pre-pay must list only the user's
        // one.
        server.enterParking("p1", "North gate", "沪B54321", 1_700_000_000L, 8.0);
        Activity parking = parkingScreen();
        parking.findViewById(R.id.fast_pay_tv).performClick();
        Activity prePay = next(parking);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = prePay.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(PLATE, ((TextView) row.findViewById(R.id.car_license)).getText().toString());
    }

    @Test
    public void payByPlateTypedOnThePlateKeyboard() {
        Activity parking = parkingScreen();
        parking.findViewById(R.id.vehicle_pay_tv).performClick();
        Activity byPlate = next(parking);
        // Pressing ok with an empty field shows the correct-plate toast and opens nothing.
        byPlate.findViewById(R.id.ok).performClick();
        assertEquals(byPlate.getString(R.string.please_enter_the_correct_license_plate_number), ShadowToast.getTextOfLatestToast());

        // Tapping the plate field brings up the keyboard view, whose listener the key presses go
        // through.
        byPlate.findViewById(R.id.vehicle_layout).performClick();
        KeyboardView.OnKeyboardActionListener keys = listenerOf(byPlate.findViewById(R.id.keyboard_view));
        keys.onKey(0, null);          // 京
        keys.onKey(18, null);         // A
        for (int digit = 0; digit < 5; digit++) {
            keys.onKey(digit, null);  // 1..5
        }
        assertEquals(PLATE, ((EditText) byPlate.findViewById(R.id.content_et)).getText().toString());
        byPlate.findViewById(R.id.ok).performClick();
        Activity pay = next(byPlate);
        assertEquals(PLATE, ((CommonListItemView) pay.findViewById(R.id.car_license)).getRightTextView().getText().toString());
    }

    @Test
    public void scannedExitCodeOpensThePaymentOfItsRecordAndOtherCodesAreRefused() {
        Activity parking = parkingScreen();
        parking.findViewById(R.id.scanner_pay_tv).performClick();
        Intent scan = shadowOf(parking).getNextStartedActivityForResult().intent;
        // A scan result that is a plain web address, not a parking exit link, gets the toast
        // asking for the parking QR code.
        shadowOf(parking).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("qrcode_result", "https://www.example.com/somewhere?x=1"));
        assertEquals(parking.getString(R.string.scan_the_parking_twodimensional_code), ShadowToast.getTextOfLatestToast());

        parking.findViewById(R.id.scanner_pay_tv).performClick();
        scan = shadowOf(parking).getNextStartedActivityForResult().intent;
        // An exit link whose ParkingId is the record's Id opens the exit screen, and the screen
        // that one starts is the pay screen for the record.
        shadowOf(parking).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode_result",
                "https://park.example.com/parking/exit?ChannelId=gate1&ParkingId=" + record.get("Id").getAsString()));
        Activity exit = next(parking);
        payAndCancel(next(exit));
    }

    @Test
    public void thePushedPaymentOrdersWithTheLargestVoucherItShows() {
        // With vouchers of 5 and 8, the pay screen should pick 8 although it was given second:
        // 25.00 − 8.00 = 17.00.
        server.giveCoupon("86", "13800000043", "v2", "Big parking off", 8); // the larger voucher comes second
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The record is turned into the ParkingRecordBean that startParkPay takes, through the
        // app's shared Gson.
        ParkDialogPayActivity.startParkPay(host, com.dorsario.lock.library.util.GsonHolder.getDefault().fromJson(record, com.dorsario.lock.park.bean.ParkingRecordBean.class));
        Activity pay = next(host);
        assertTrue(SignedIn.waitFor(() -> ((TextView) pay.findViewById(R.id.parking_money)).getText().toString().startsWith("17.00")));
        pay.findViewById(R.id.pay_btn).performClick();
        // The order is expected to use the voucher worth 8, so none of that amount stays valid.
        assertTrue("the order took the shown voucher", SignedIn.waitFor(() -> ApiClient.getInstance().getPaymentApi()
                .getValidCoupons(null, 20).toBlocking().single().data.dataList.stream().noneMatch(c -> c.amount == 8)));
    }

    /**
     * Reads the keyboard view's private listener by reflection so key codes can be sent as if
     * pressed.
     */
    private static KeyboardView.OnKeyboardActionListener listenerOf(KeyboardView view) {
        try {
            java.lang.reflect.Field field = KeyboardView.class.getDeclaredField("mKeyboardActionListener");
            field.setAccessible(true);
            return (KeyboardView.OnKeyboardActionListener) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

}
