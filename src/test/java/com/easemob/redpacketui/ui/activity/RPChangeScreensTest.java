package com.easemob.redpacketui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.strings.ViewIds;

/** The wallet's change page (RPChangeActivity) and the card screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RPChangeScreensTest {
    private static final String PHONE = "13800000201";
    private StandInServer server;
    private String me;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        me = SignedIn.as(server, PHONE).getUserId();
        ImManager.getInstance().login();
    }

    @After
    public void tearDown() throws Exception {
        SignedIn.finishRedPacketRequests();
        ServerHosts.setOverride(null);
        server.stop();
        DatabaseManager.release();
    }

    static void idle() {
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The change page with the signed-in IM user's token data, as the module's screens pass it on. */
    private RPChangeActivity change() {
        TokenData token = new TokenData();
        token.appUserId = me;
        token.imUserId = me;
        token.imToken = EMClient.getInstance().getOptions().getAccessToken();
        RedPacketInfo info = new RedPacketInfo();
        info.fromNickName = me;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RPChangeActivity.class)
                .putExtra("red_packet_info", info).putExtra("token_data", token);
        RPChangeActivity screen = Robolectric.buildActivity(RPChangeActivity.class, intent).setup().visible().get();
        idle();
        assertTrue(SignedIn.waitFor(() -> screen.findViewById(ViewIds.tv_change_withdraw).hasOnClickListeners())); // rows answer once the balance is in
        return screen;
    }

    /** Tapping withdraw without a card leads (after the hint) to binding one; returns the bind screen. */
    private Activity bindScreen() {
        RPChangeActivity change = change();
        change.findViewById(ViewIds.tv_change_withdraw).performClick();
        assertTrue(SignedIn.waitFor(() -> hasView(ShadowDialog.getLatestDialog(), ViewIds.dialog_hint_ok)));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_hint_ok).performClick();
        Intent bind = shadowOf(change).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(RPBankCardActivity.class, bind).setup().visible().get();
        idle();
        ((EditText) screen.findViewById(ViewIds.ed_real_name)).setText("张三");
        ((EditText) screen.findViewById(ViewIds.ed_id_card_number)).setText("11010519491231002X");
        ((EditText) screen.findViewById(ViewIds.ed_bankcard_number)).setText("6222020200112233");
        idle();
        ((EditText) screen.findViewById(ViewIds.ed_phone_number)).setText("13912345678");
        screen.findViewById(ViewIds.bind_bankcard_next_step).performClick();
        assertTrue(SignedIn.waitFor(() -> server.redPackets().lastCode("13912345678") != null));
        idle();
        return screen;
    }

    /** A card bound through the bind screen with the SMS code the server sent; returns the bind screen. */
    private Activity boundCard() {
        Activity bind = bindScreen();
        ((EditText) bind.findViewById(ViewIds.ed_input_captcha)).setText(server.redPackets().lastCode("13912345678"));
        bind.findViewById(ViewIds.btn_captcha_confirm).performClick();
        assertTrue(SignedIn.waitFor(() -> server.redPackets().cardCount(me) == 1));
        idle();
        return bind;
    }

    private static void typePassword(Activity screen, String password) {
        GridPasswordView grid = screen.findViewById(ViewIds.gpv_pay_inputView);
        ((EditText) grid.getChildAt(0)).setText(password); // the grid's own input field
        idle();
    }

    @Test
    public void changePageShowsTheBalance() {
        server.redPackets().credit(me, "12.5");
        RPChangeActivity screen = change();
        assertTrue(texts(screen.getWindow().getDecorView()), SignedIn.waitFor(() -> texts(screen.getWindow().getDecorView()).contains("12.50")));
    }

    @Test
    public void cardIsBoundAfterTheSmsStepAndThePayPasswordIsSet() {
        Activity screen = boundCard();
        assertEquals(1, server.redPackets().cardCount(me));
        typePassword(screen, "135790");
        typePassword(screen, "135790");
        assertTrue(SignedIn.waitFor(screen::isFinishing));
    }

    @Test
    public void wrongSmsCodeBindsNoCard() {
        Activity screen = bindScreen();
        ((EditText) screen.findViewById(ViewIds.ed_input_captcha)).setText("000000".equals(server.redPackets().lastCode("13912345678")) ? "111111" : "000000");
        screen.findViewById(ViewIds.btn_captcha_confirm).performClick();
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证码错误")));
        assertEquals(0, server.redPackets().cardCount(me));
    }

    /** A picture chosen in the gallery for the ID photo under the tapped view. */
    private static void pickPhoto(RPChangeActivity screen, int photoView) throws Exception {
        screen.findViewById(photoView).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(ViewIds.tv_choose_album).performClick();
        File photo = File.createTempFile("idphoto", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    @Test
    public void idPhotosAreSentForTheRealNameCheck() throws Exception {
        Activity bind = boundCard();
        RPChangeActivity screen = change();
        screen.findViewById(ViewIds.layout_verify_identity).performClick();
        idle();
        pickPhoto(screen, ViewIds.iv_vi_front_picture);
        pickPhoto(screen, ViewIds.iv_vi_behind_picture);
        screen.findViewById(ViewIds.btn_submit_review).performClick();
        idle();
        String shown = texts(change().getWindow().getDecorView());
        assertTrue(shown, shown.contains(screen.getString(app.strings.StringResourceIds.verify_going)));
    }

    @Test
    public void galleryPictureTheMediaStoreDoesNotListLeavesTheIdPhotoEmpty() throws Exception {
        Activity bind = boundCard();
        RPChangeActivity screen = change();
        screen.findViewById(ViewIds.layout_verify_identity).performClick();
        idle();
        screen.findViewById(ViewIds.iv_vi_front_picture).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(ViewIds.tv_choose_album).performClick();
        Uri picture = Uri.parse("content://media/external/images/media/4711");
        RoboCursor noRows = new RoboCursor();
        noRows.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
        noRows.setResults(new Object[0][]);
        shadowOf(screen.getContentResolver()).setCursor(picture, noRows);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picture));
        idle();
        assertEquals(screen.getString(app.strings.StringResourceIds.error_not_find_picture), ShadowToast.getTextOfLatestToast());
    }

    /** Taps (a touch down and up) the first row of the picker list the card form opened. */
    private static void pickFirst(RPChangeActivity screen, int field) {
        screen.findViewById(field).performClick();
        assertTrue(SignedIn.waitFor(() -> hasView(ShadowDialog.getLatestDialog(), ViewIds.bank_city_list)
                && layOut(ShadowDialog.getLatestDialog().findViewById(ViewIds.bank_city_list)).getChildCount() > 0));
        RecyclerView list = layOut(ShadowDialog.getLatestDialog().findViewById(ViewIds.bank_city_list));
        View row = list.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        }
        idle();
    }

    @Test
    public void withdrawalLeavesTheChangeForTheCard() {
        Activity bind = boundCard();
        typePassword(bind, "135790");
        typePassword(bind, "135790");
        server.redPackets().credit(me, "20");
        RPChangeActivity screen = change();
        screen.findViewById(ViewIds.tv_change_withdraw).performClick();
        idle();
        ((EditText) screen.findViewById(ViewIds.et_withdraw_amount)).setText("5");
        screen.findViewById(ViewIds.btn_change_withdraw_confrim).performClick();
        idle();
        // the card lacks its branch: the form asks for province, city and branch first
        pickFirst(screen, ViewIds.tv_province_name);
        pickFirst(screen, ViewIds.tv_city_name);
        pickFirst(screen, ViewIds.tv_open_bank_name);
        screen.findViewById(ViewIds.btn_complete_ok).performClick();
        assertTrue(SignedIn.waitFor(() -> hasView(ShadowDialog.getLatestDialog(), ViewIds.et_pay_pwd)));
        GridPasswordView grid = ShadowDialog.getLatestDialog().findViewById(ViewIds.et_pay_pwd);
        ((EditText) grid.getChildAt(0)).setText("135790");
        assertTrue(server.redPackets().balance(me), SignedIn.waitFor(() -> "15.00".equals(server.redPackets().balance(me))));
    }

    @Test
    public void aLoneDecimalPointAsTheRechargeAmountAsksForAnAmount() {
        RPChangeActivity screen = change();
        screen.findViewById(ViewIds.tv_change_recharge).performClick();
        idle();
        ((EditText) screen.findViewById(ViewIds.et_recharge_amount)).setText(".");
        screen.findViewById(ViewIds.btn_recharge).performClick();
        idle();
        assertEquals(screen.getString(app.strings.StringResourceIds.recharge_money_not_null), ShadowToast.getTextOfLatestToast());
    }

    private static boolean hasView(Dialog dialog, int id) {
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void boundCardIsListedUntilRemoved() {
        boundCard();
        RPChangeActivity screen = change();
        screen.findViewById(ViewIds.tv_my_bankcard).performClick();
        idle();
        RecyclerView list = screen.findViewById(ViewIds.bankcard_list);
        assertTrue(SignedIn.waitFor(() -> texts(layOut(list)).contains("2233")));
        list.getChildAt(0).findViewById(ViewIds.roundCard).performClick();
        idle();
        layOut(list).getChildAt(0).findViewById(ViewIds.btn_delete_card).performClick();
        assertTrue(SignedIn.waitFor(() -> hasView(ShadowDialog.getLatestDialog(), ViewIds.dialog_hint_ok)));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_hint_ok).performClick();
        assertTrue(SignedIn.waitFor(() -> server.redPackets().cardCount(me) == 0 && "".equals(texts(layOut(list)))));
    }
}
