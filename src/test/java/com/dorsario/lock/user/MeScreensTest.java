/*
 * Runs the Me tab of MainActivity, and the balance, orders, wallet and feedback screens its rows
 * open, against a StandInServer with the user signed in. setUp seeds two trades for the phone, a
 * top-up of type 2 and a parking payment of type 0. meTab builds MainActivity on tab 2, and each
 * test walks from there or from the settings screen to the screen under test, waiting for server
 * answers before it asserts. Some tests add trades or orders through the server or the API first
 * and then check that the screens show them. tearDown clears the host override before it stops the
 * server.
 */
package com.dorsario.lock.user;

import static com.dorsario.lock.SignedIn.waitFor;
import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.setting.SettingScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.setting.SettingScreensTest;
import com.dorsario.lock.user.fragment.SettingFragment;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.KeyManageFragment;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Me tab of the main screen and the screens its rows open, as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        SignedIn.as(server, "13800000001");
        server.addTrade("86", "13800000001", 2, "Top-up", 50);
        // With these two trades the tab shows a balance of 50 − 12.5 = 37.50.
        server.addTrade("86", "13800000001", 0, "Parking", 12.5);
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    static Activity meTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra.change_tab", 2);
        // visible() lays the views out, so the height checks below see real sizes.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    private static String text(Activity screen, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the view is missing.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheUserAndTheBalance() {
        Activity main = meTab();
        assertTrue(waitFor(() -> "37.50".equals(text(main, R.id.tv_balance))));
        // The phone number is shown in groups of 3, 4 and 4 digits.
        assertEquals("138 0000 0001", text(main, R.id.tv_my_phone));
        // each row has room on the screen, inside the tab's scroll view down to the last one
        for (int row : new int[] {R.id.view_user_name, R.id.view_score, R.id.view_keys, R.id.view_share, R.id.view_settings}) {
            assertTrue(main.findViewById(row).getHeight() > 0);
        }
        // The settings row sits inside the scroll view, so the last row can be scrolled to.
        assertTrue(main.findViewById(R.id.view_scroll).findViewById(R.id.view_settings) != null);
        assertTrue(SignedIn.click(main.getWindow().getDecorView(), "My keys"));
        // Clicking My keys starts an activity whose extra.fragcls names KeyManageFragment.
        assertEquals(KeyManageFragment.class, SignedIn.started(main).getSerializableExtra("extra.fragcls"));
    }

    @Test
    public void balanceScreenShowsTheServersNewBalance() throws Exception {
        Activity main = meTab();
        assertTrue(waitFor(() -> "37.50".equals(text(main, R.id.tv_balance))));
        // The trade is added after the tab has loaded, so the balance screen must fetch again to
        // show 37.50 + 10 = 47.50.
        server.addTrade("86", "13800000001", 2, "Top-up", 10);
        main.findViewById(R.id.view_balance).performClick();
        Activity balance = next(main);
        assertTrue(waitFor(() -> "47.50".equals(text(balance, R.id.tv_less_money))));
    }

    @Test
    public void myOrdersOpenTheTopUpHistoryWithTheUnpaidOrder() throws Exception {
        // The order is made through the API before any screen opens, so the history must load it
        // from the server.
        String product = ApiClient.getInstance().getPaymentApi().makeProductId("13900000002", "30", "", "4", "")
                .toBlocking().single().data.get("ProductId");
        assertTrue(ApiClient.getInstance().getVisitorApi().pay(4, product, "alipay").toBlocking().single().isSuccess());
        Activity main = meTab();
        main.findViewById(R.id.view_order).performClick();
        Activity orders = next(main);
        orders.findViewById(R.id.rl_my_phonepay).performClick();
        Activity history = next(orders);
        android.widget.ExpandableListView list = history.findViewById(android.R.id.list);
        // Exactly one group is expected, the order made above.
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1));
        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // The child row's type text carries the amount 30.00 and the phone number 13900000002.
        assertEquals("充值30.00元-13900000002", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
    }

    @Test
    public void walletListsTheLatestFiveTradesAndTheHistoryAllOfThem() throws Exception {
        // Four more trades make six in all, one more than the wallet's short list shows.
        for (int i = 1; i <= 4; i++) {
            server.addTrade("86", "13800000001", 0, "Shop " + i, 1);
        }
        Activity main = meTab();
        main.findViewById(R.id.view_check_my_wallet).performClick();
        Activity wallet = next(main);
        android.widget.ListView latest = wallet.findViewById(R.id.lv_less_five);
        assertTrue(waitFor(() -> latest.getAdapter().getCount() == 5));
        // Shop 4, the last trade added, is among the five shown.
        assertTrue(texts(wallet.getWindow().getDecorView()).contains("Shop 4"));
        wallet.findViewById(R.id.rl_in_out).performClick();
        Activity history = next(wallet);
        android.widget.ListView all = history.findViewById(android.R.id.list);
        // The full history lists all six trades.
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 6));
    }

    @Test
    public void feedbackFromTheSettingsReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        Activity settings = SettingScreensTest.open(SettingFragment::start);
        settings.findViewById(R.id.rl_my_feedback).performClick();
        Activity feedback = next(settings);
        ((EditText) feedback.findViewById(R.id.feedback_numberedit)).setText("13800000001");
        // A phone number alone is refused: the content is still empty, so nothing is sent.
        feedback.findViewById(R.id.btn_feedback_ok).performClick();
        assertEquals(feedback.getString(R.string.feedback_hint_no), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_issueedit)).setText("The door was slow");
        feedback.findViewById(R.id.btn_feedback_ok).performClick();
        // Only the second click, once the text is filled in, sends one feedback to the server, and
        // its Content field holds the text.
        assertTrue(waitFor(() -> server.feedback().size() == 1));
        assertEquals("The door was slow", server.feedback().get(0).get("Content").getAsString());
    }
}
