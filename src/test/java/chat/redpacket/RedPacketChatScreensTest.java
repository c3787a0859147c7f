package chat.redpacket;

import static com.dorsario.lock.SignedIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.message.immessage.activitys.ChatActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.easemob.redpacketui.ui.activity.RPRedPacketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import android.app.Application;
import android.widget.ListView;
import com.dorsario.lock.login.SessionHelper;
import com.easemob.redpacketui.ui.activity.RPDetailActivity;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.util.concurrent.TimeUnit;

import app.strings.ViewIds;

/** Red packets from the IM chat: the chat's red-packet button, the send screen, the pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketChatScreensTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server must be running before its base URL becomes the host override, so that no
        // request goes out to the normal hosts.
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Outstanding packet requests are finished before the override is removed and the server
        // stopped, so none of them ends up on the normal hosts. The database is released last.
        SignedIn.finishRedPacketRequests();
        ServerHosts.setOverride(null);
        server.stop();
        DatabaseManager.release();
    }

    /**
     * Runs six rounds of a 100 ms real sleep followed by one second of main-looper time, about 0.6
     * s of wall time. This lets background threads post their results and lets the main looper run
     * them.
     */
    static void idle() {
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** Lets the 600 ms pass after the tap at tapped (ClickGuard drops a faster next tap), on both clocks. */
    private static void pastClickGuard(long tapped) {
        // The looper clock is moved a second ahead for guards that read it. The real clock is then
        // waited on until more than 700 ms have passed since the tap, which is the 600 ms guard
        // plus a margin.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SignedIn.waitFor(() -> System.currentTimeMillis() - tapped > 700);
    }

    /** Opens the chat with peer (the user signed in to the app and the IM). */
    private static ChatActivity chat(String peer) {
        // The IM login happens first. The chat is then started from a plain host activity, and the
        // ChatActivity is built from the intent that startChat produced, because Robolectric does
        // not launch it itself.
        ImManager.getInstance().login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.startChat(host, peer, 1);
        Intent chatIntent = shadowOf(host).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().visible().get();
        idle();
        return chat;
    }

    /** Taps the chat's red-packet button, types the amount and taps send; returns the send screen. */
    private static Activity send(ChatActivity chat, String amount) {
        // The button is found by its label text rather than an id.
        find(chat.getWindow().getDecorView(), chat.getString(R.string.attach_red_packet)).performClick();
        Intent send = shadowOf(chat).getNextStartedActivity();
        assertEquals(RPRedPacketActivity.class.getName(), send.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(RPRedPacketActivity.class, send).setup().visible().get();
        idle();
        ((EditText) screen.findViewById(ViewIds.et_money_amount)).setText(amount);
        screen.findViewById(ViewIds.btn_single_put_money).performClick();
        // The time is taken right after the send tap, so that pastClickGuard measures from it
        // before the dialog button is tapped.
        long tapped = System.currentTimeMillis();
        // the pay dialog: pay from change, or the first outside channel when change cannot cover it
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_pay_no_pwd) != null));
        pastClickGuard(tapped);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_pay_no_pwd).performClick();
        assertTrue(SignedIn.waitFor(() -> { // the payment is answered (the screen closes a moment after)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The wait ends on either outcome: the screen finishing after payment, or the "支付失败"
            // toast. Each poll also moves the looper 100 ms.
            return screen.isFinishing() || ShadowToast.showedToast("支付失败");
        }));
        idle();
        // The send screen's result code and intent are handed back to the chat as the system would
        // after the screen closes.
        shadowOf(chat).receiveResult(send, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** Alice's user id after she sent bob (registered, id returned) a packet of 8.88 from her change. */
    private String[] packetFromAliceToBob() {
        String bob = SignedIn.register(server, "13800000112", "pw0112").id;
        String alice = SignedIn.as(server, "13800000111").getUserId();
        server.redPackets().credit(alice, "20");
        // A finished send screen means the payment went through.
        assertTrue(send(chat(bob), "8.88").isFinishing());
        return new String[]{alice, bob};
    }

    @Test
    public void packetPaidFromChangeIsPostedToTheChat() {
        String[] ids = packetFromAliceToBob();
        EMMessage posted = EMClient.getInstance().chatManager().getConversation(ids[1]).getLastMessage();
        assertTrue(posted.getBooleanAttribute("is_money_msg", false));
        assertTrue(posted.getStringAttribute("ID", "").length() > 0);
        // The sender's balance is 20 − 8.88 = 11.12. The receiver stays at 0.00 until the packet
        // is opened.
        assertEquals("11.12", server.redPackets().balance(ids[0]));
        assertEquals("0.00", server.redPackets().balance(ids[1]));
    }

    /** Bob, signed in, taps the last message of his chat with alice and the open button. */
    private Intent openAsBob(String alice) {
        // Logs the current user out, then waits for the receiver's session before opening the chat
        // with the sender.
        SessionHelper.logout(app);
        SignedIn.logIn("13800000112", "pw0112");
        SignedIn.waitFor(() -> SessionHelper.getCurrentUser(app) != null);
        ChatActivity chat = chat(alice);
        ListView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        // Builds and clicks the view for the last row, which is the packet message just posted.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        long tapped = System.currentTimeMillis();
        // The open button is tapped only after the dialog shows it and the click guard has passed.
        assertTrue(SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_open_money) != null));
        pastClickGuard(tapped);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_open_money).performClick();
        return SignedIn.started(chat);
    }

    @Test
    public void packetIsReceivedOnce() {
        String[] ids = packetFromAliceToBob();
        // The first open moves 8.88 to the receiver and leads to the detail screen.
        assertEquals(RPDetailActivity.class.getName(), openAsBob(ids[0]).getComponent().getClassName());
        assertEquals("8.88", server.redPackets().balance(ids[1]));
        // a second open is refused by the server and shows the detail again
        assertEquals(RPDetailActivity.class.getName(), openAsBob(ids[0]).getComponent().getClassName());
        // After the second open the balance is still 8.88, so the packet was credited once.
        assertEquals("8.88", server.redPackets().balance(ids[1]));
    }

    @Test
    public void receivedPacketShowsInDetailAndRecords() {
        String[] ids = packetFromAliceToBob();
        // The assertion message is the screen's visible text at failure time. The wait ends once
        // that text contains 8.88.
        Activity detail = Robolectric.buildActivity(RPDetailActivity.class, openAsBob(ids[0])).setup().visible().get();
        assertTrue(texts(detail.getWindow().getDecorView()), SignedIn.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("8.88")));
        detail.findViewById(ViewIds.tv_check_records).performClick();
        Activity records = Robolectric.buildActivity(RPRecordActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().visible().get();
        assertTrue(texts(records.getWindow().getDecorView()), SignedIn.waitFor(() -> texts(records.getWindow().getDecorView()).contains("8.88")));
    }

    @Test
    public void senderSeesTheUntakenPacketAndItsSentRecord() {
        String[] ids = packetFromAliceToBob();
        // The sender is still signed in after the helper, so clicking the last message opens the
        // detail directly without an open dialog.
        ChatActivity chat = chat(ids[1]);
        ListView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        idle();
        Activity detail = Robolectric.buildActivity(RPDetailActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().visible().get();
        assertTrue(SignedIn.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("8.88")));
        detail.findViewById(ViewIds.tv_check_records).performClick();
        Activity records = Robolectric.buildActivity(RPRecordActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().visible().get();
        // Switches the records screen to sent records before looking for 8.88.
        records.findViewById(R.id.tv_record_sent).performClick();
        assertTrue(texts(records.getWindow().getDecorView()), SignedIn.waitFor(() -> texts(records.getWindow().getDecorView()).contains("8.88")));
    }

    @Test
    public void amountOverTheServersSingleLimitIsRefusedOnTheForm() {
        SignedIn.as(server, "13800000121");
        ChatActivity chat = chat("bob");
        find(chat.getWindow().getDecorView(), chat.getString(R.string.attach_red_packet)).performClick();
        Activity screen = Robolectric.buildActivity(RPRedPacketActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().visible().get();
        idle();
        ((EditText) screen.findViewById(ViewIds.et_money_amount)).setText("300");
        screen.findViewById(ViewIds.btn_single_put_money).performClick();
        assertTrue(SignedIn.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
                && texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains("200")));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(texts(popup).contains("200")); // SingleHbQuota of the server's settings
        // No DialogFragment among the fragments means the pay dialog was never opened for the
        // refused amount.
        for (Object shown : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            assertTrue("no pay dialog: " + shown, !(shown instanceof android.support.v4.app.DialogFragment));
        }
    }

    /**
     * Walks the tree depth-first and appends the text of each visible TextView followed by '|'.
     * Only the TextView's own visibility is tested, and groups are walked even when hidden. For
     * example, a layout holding a visible "8.88" and a gone "x" gives "8.88|".
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void packetPaidByAlipayStopsUnpaid() {
        // This user is never credited, so change cannot cover 8.88 and the dialog's button goes to
        // the first outside channel. The payment-failed toast appears and the send screen stays
        // open.
        SignedIn.as(server, "13800000101");
        Activity screen = send(chat("bob"), "8.88");
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertTrue(!screen.isFinishing());
    }
}
