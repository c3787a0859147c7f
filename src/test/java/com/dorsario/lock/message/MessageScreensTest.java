/*
 * Exercises the app's message screens under Robolectric: door call records, messages left on a
 * door, voice recording, IM chats and their menus, announcements and system notices, each against
 * a StandInServer and the in-memory IM client. Screens are reached the way the app reaches them:
 * open runs a static starter on a bare host activity and builds the activity it started, and idle
 * advances the main looper so delayed first loads run. The static helpers texts and find walk a
 * view tree depth first and are shared with ConversationScreensTest. tearDown logs out so that
 * nothing from the session carries into the next test.
 */
package com.dorsario.lock.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.message.activities.PostInboxMessageActivity;
import com.dorsario.lock.message.immessage.activitys.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.dorsario.tjjrj.R;
import com.dorsario.lock.db.dao.DBCallMessage;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The message share's jobs, each from the screen the app opens for it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
        com.dorsario.lock.login.SessionHelper.logout(app); // the database and sync token would outlive this test's app
    }

    /** Runs the app's starter and opens the activity it starts; its delayed first loads are started. */
    static Activity open(Consumer<Activity> starter) {
        // A plain Activity acts as the caller, so its shadow records whatever the starter starts
        // instead of launching it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        // getNextStartedActivity takes the intent off the shadow's queue. If the starter started
        // nothing, next is null and the test fails on the following line.
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity screen;
        try {
            // The class is resolved from the intent's component name and built with that same
            // intent, so the screen gets the extras the starter put in.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
        } catch (ClassNotFoundException e) {
            // A class that is named in the intent but missing from the classpath fails the test as
            // an assertion.
            throw new AssertionError(e);
        }
        idle();
        return screen;
    }

    /** Runs the main looper's tasks of the next second (lists refresh 200 ms after they are shown). */
    static void idle() {
        // Runs the tasks due in the next second of looper time and advances the clock, which
        // covers a 200 ms delayed refresh.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Depth first, parent before children, each TextView's text is followed by '|'; views without
     * text add nothing. For example, a layout holding TextViews "A" and "B" yields "A|B|".
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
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
    public void doorCallRecordsListNewestFirst() {
        // The screen is open and idle before any record exists, so the records must arrive through
        // the SyncEvent below.
        Activity screen = open(CallMessageRecordFragment::startRecordActivity);
        // Stored as the intercom's call screen stores them, which then posts a SyncEvent.
        DatabaseManager.getInstance(app).getCallMessageDao().insert(new DBCallMessage(1000L, "Garden1000", "B1000", "Gate1000", 1));
        // The first arguments are 1000 and 2000; the 2000 record is the one that must be listed
        // first.
        DatabaseManager.getInstance(app).getCallMessageDao().insert(new DBCallMessage(2000L, "Garden2000", "B2000", "Lobby2000", 2));
        // Posting SyncEvent is what makes the open screen reload from the database.
        EventBus.getDefault().post(new com.dorsario.lock.message.events.SyncEvent());
        // The wait's result is not asserted; the assertions below carry the shown text as their
        // message if it timed out.
        SignedIn.waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Gate"));
        String shown = texts(screen.getWindow().getDecorView());
        // Lobby comes from the 2000 record and Gate from the 1000 record, so Lobby appearing
        // earlier means newest first.
        assertTrue(shown, shown.indexOf("Lobby") >= 0 && shown.indexOf("Lobby") < shown.indexOf("Gate"));
        // The shown text contains Gate but not the stored value Gate1000 in full, and both checked
        // labels must appear.
        assertTrue(shown, shown.contains("接听") && shown.contains("免打扰") && !shown.contains("Gate1000"));
    }

    /** Opens the door-message screen with a key and receiver picked and text typed on its Text tab. */
    static PostInboxMessageActivity leaveText(String receiverPhone, String text) {
        PostInboxMessageActivity screen = Robolectric.buildActivity(PostInboxMessageActivity.class).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // This key is handed back under the extra.key_bean result extra, in the way a key picker
        // would return it.
        KeyBean key = new KeyBean();
        key.mac = "AA:BB:CC:DD:EE:FF";
        key.type = 6;
        key.name = "Front door";
        root.findViewById(R.id.ll_choose_key).performClick();
        // Clicking the key row starts a picker. receiveResult answers that exact intent with
        // RESULT_OK, so the screen's result handling runs without the picker ever being built.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra.key_bean", key));
        root.findViewById(R.id.ll_choose_user).performClick();
        DBUser receiver = new DBUser();
        receiver.setPhone(receiverPhone);
        // The receiver works the same way and has only its phone set; the phone decides whether
        // the server accepts the message.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra.user", receiver));
        ((com.dorsario.component.tab.SimpleTitleIndicator) root.findViewById(R.id.pagerindicator)).getChildAt(1).performClick();
        idle();
        ((android.widget.EditText) root.findViewById(R.id.et_content)).setText(text);
        // The title bar's right button sends the message, and idle runs the work it posts.
        root.findViewById(R.id.right_title_bar).performClick();
        idle();
        return screen;
    }

    @Test
    public void textLeftOnADoorReachesTheRecipientWhoseReadingIsReportedToTheSender() {
        // The sender's token is kept so the test can later ask the server for the read status as
        // the sender.
        String senderToken = SignedIn.register(server, "13800000001", "pw0001").token;
        SignedIn.logIn("13800000001", "pw0001");
        // logIn completes asynchronously, so the test waits for a current user before opening the
        // screen.
        assertTrue(SignedIn.waitFor(() -> com.dorsario.lock.login.SessionHelper.getCurrentUser(app) != null));
        SignedIn.register(server, "13800000002", "pw0002");
        PostInboxMessageActivity screen = leaveText("13800000002", "parcel at the door");
        // The screen finishing is taken as the sign that the send went through.
        assertTrue(SignedIn.waitFor(screen::isFinishing));
        com.dorsario.lock.login.SessionHelper.logout(app);
        SignedIn.logIn("13800000002", "pw0002");
        assertTrue(SignedIn.waitFor(() -> com.dorsario.lock.login.SessionHelper.getCurrentUser(app) != null));
        com.google.gson.JsonObject push = new com.google.gson.JsonObject();
        push.addProperty("Type", 500101); // new messages: the home screen's push sync starts a message sync
        // The push is queued for 13800000002 under code 86, and MainActivity's push sync picks it
        // up.
        server.queuePush("86", "13800000002", push);
        Activity main = Robolectric.buildActivity(com.dorsario.lock.home.MainActivity.class).setup().visible().get();
        // One sender with one message gives exactly one conversation, holding one unread message.
        assertTrue(SignedIn.waitFor(() -> com.dorsario.lock.store.MessageStore.getConversations(app).size() == 1));
        com.dorsario.lock.db.dao.DBConversation conversation = com.dorsario.lock.store.MessageStore.getConversations(app).get(0);
        assertEquals(1, conversation.getUnreadCount());

        com.dorsario.lock.message.activities.InboxChatActivity.startChat(conversation, main); // as the inbox's row does
        Activity chat = SignedIn.next(main);
        assertTrue(SignedIn.waitFor(() -> texts(chat.getWindow().getDecorView()).contains("parcel at the door")));
        // The id is taken from the first stored message, which in this test is the only one.
        Long id = DatabaseManager.getInstance(app).getMessageDao().loadAll().get(0).getMessageId();
        com.dorsario.lock.network.service.MessageService senderApi =
                SignedIn.api(com.dorsario.lock.network.service.MessageService.class, senderToken);
        // The read status is polled as the sender. The reply maps the message id to a status, and
        // 2 is the value expected once the recipient's chat has shown the message.
        assertTrue(SignedIn.waitFor(() -> Integer.valueOf(2).equals(
                senderApi.getReadStatus(String.valueOf(id)).toBlocking().single().data.get(id))));
    }

    @Test
    public void voiceReleasedWithinASecondIsTooShortToSend() {
        SignedIn.as(server, "13800000017");
        PostInboxMessageActivity screen = Robolectric.buildActivity(PostInboxMessageActivity.class).setup().visible().get();
        // Because the voice tab comes first, btn_record is on screen without switching tabs.
        View record = screen.findViewById(R.id.btn_record); // the voice tab is the first
        // Down at time 0 and up at 100 ms, well under a second.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(SignedIn.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(screen.getString(R.string.record_time_short))));
        // After the too-short recording, the send button stays disabled.
        assertTrue(!screen.findViewById(R.id.iv_send_record).isEnabled());
    }

    @Test
    public void textToAPhoneWithoutAccountIsRefusedAndTheScreenStays() {
        SignedIn.as(server, "13800000003");
        // 13900000000 was never registered, so the server has no account for it. The refusal
        // appears as a dialog carrying msg_not_user_hint.
        PostInboxMessageActivity screen = leaveText("13900000000", "hi");
        assertTrue(SignedIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.msg_not_user_hint))));
        // The screen stays open, unlike a successful send, which finishes it.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void chatOpenedBeforeTheImLoginSendsAndShowsTheReplyOnceTheNetworkComes() throws InterruptedException {
        String me = SignedIn.as(server, "13800000004").getUserId();
        // As after a restart with the stored session: the IM session is not up when the chat opens.
        EMClient.getInstance().logout(false, null);
        Activity screen = open(host -> ChatActivity.startChat(host, "bob", 1));
        // The connectivity broadcast prompts the chat's IM login, and the wait checks that the
        // client's current user is me.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(SignedIn.waitFor(() -> me.equals(EMClient.getInstance().getCurrentUser())));
        // find returns the first EaseChatInputMenu in the tree.
        EaseChatInputMenu input = find(screen.getWindow().getDecorView(), EaseChatInputMenu.class);
        input.getEditText().setText("are you home?");
        // The send button is found by its exact label.
        find(input, android.widget.Button.class, "\u53d1\u9001").performClick();
        // The message is in bob's conversation right after the click, with no waiting.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("bob").getLastMessage();
        assertEquals("are you home?", ((EMTextMessageBody) sent.getBody()).getMessage());

        // The reply arrives on the IM's own thread, from bob's side of the in-memory IM.
        Thread reply = new Thread(() -> {
            EMClient.getInstance().login("bob", "pw", null);
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("on my way", me));
            EMClient.getInstance().login(me, "pw", null);
        });
        reply.start();
        reply.join();
        EaseChatMessageList rows = find(screen.getWindow().getDecorView(), EaseChatMessageList.class);
        // Two rows: the sent text at index 0 and bob's reply at index 1.
        assertTrue(SignedIn.waitFor(() -> rows.getListView().getAdapter().getCount() == 2));
        assertEquals("on my way", ((EMTextMessageBody) rows.getItem(1).getBody()).getMessage());
    }

    @Test
    public void announcementBoardShowsAfterTheDoorsAdCheckAndReportsWhatWasSeen() {
        SignedIn.as(server, "13800000016");
        server.addVillageProject("v16", "Garden");
        // addAnnouncement returns the id that the read mark below carries.
        String water = server.addAnnouncement("v16", "Water", "Water off Tuesday");
        com.google.gson.JsonObject push = new com.google.gson.JsonObject();
        push.addProperty("Type", 500101); // new messages: the main screen's push sync starts a message sync
        server.queuePush("86", "13800000016", push);
        com.dorsario.lock.home.MainActivity main = Robolectric.buildActivity(com.dorsario.lock.home.MainActivity.class)
                .setup().visible().get();
        // The message list exists once the push-started sync has run.
        assertTrue(SignedIn.waitFor(() -> main.getMessageList() != null));
        // The board waits for the ad check that follows opening a door; without an ad it shows.
        com.dorsario.lock.ad.AdManager.getInstance().requestAdForKey(new KeyBean());
        assertTrue(SignedIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("AnnounceBoard") != null
                && texts(main.getWindow().getDecorView()).contains("Water off Tuesday")));
        main.onBackPressed();
        // Looper time is advanced two seconds so the board's slide-out finishes and its fragment
        // is removed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the board slides out
        // The server records "announcement:<id>" when the client reports the announcement as seen.
        assertTrue(SignedIn.waitFor(() -> server.readMarks().contains("announcement:" + water)));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AnnounceBoard") == null);
    }

    /** The chat with bob after he sent the given texts, opened from ChatActivity.startChat. */
    private Activity chatWithBob(String phone, String... texts) throws InterruptedException {
        // bob's texts are sent before the chat opens, so they are part of the history the chat
        // loads.
        String me = SignedIn.as(server, phone).getUserId();
        for (String text : texts) {
            ConversationScreensTest.bobSends(me, text);
        }
        return open(host -> ChatActivity.startChat(host, "bob", 1));
    }

    /** Long-presses the chat row of the message and opens the menu the chat started for it. */
    private static Activity menuOf(Activity chat, int row) {
        android.widget.ListView rows = find(chat.getWindow().getDecorView(), EaseChatMessageList.class).getListView();
        // getView builds a fresh row view for that position instead of the one on screen; its long
        // click starts the menu for a result.
        rows.getAdapter().getView(row, null, rows).performLongClick();
        // The menu's intent is taken off the queue and used to build the menu, so the menu carries
        // the message's extras.
        Intent menu = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(com.dorsario.lock.message.immessage.activitys.ContextMenuActivity.class, menu)
                .setup().visible().get();
    }

    @Test
    public void chatMessageDeletedFromItsMenuLeavesTheConversation() throws InterruptedException {
        Activity chat = chatWithBob("13800000009", "first", "second");
        EaseChatMessageList rows = find(chat.getWindow().getDecorView(), EaseChatMessageList.class);
        // Rows are counted from the end (count - 2 for first, count - 1 for second), so any
        // earlier rows in the conversation do not shift the indices.
        int count = rows.getListView().getAdapter().getCount();
        assertEquals("first", ((EMTextMessageBody) rows.getItem(count - 2).getBody()).getMessage());
        Activity menu = menuOf(chat, count - 2);
        find(menu.getWindow().getDecorView(), TextView.class, menu.getString(R.string.delete_message)).performClick();
        assertTrue(menu.isFinishing());
        // Passing menu.getIntent() as the request matches the result to the request the chat
        // started, delivering the menu's result code to the chat.
        shadowOf(chat).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
        // One row fewer, and "second" moves up into index count - 2.
        assertEquals(count - 1, rows.getListView().getAdapter().getCount());
        assertEquals("second", ((EMTextMessageBody) rows.getItem(count - 2).getBody()).getMessage());
        // The message is gone from the IM conversation too, not only from the list.
        assertEquals(count - 1, EMClient.getInstance().chatManager().getConversation("bob").getAllMessages().size());
    }

    @Test
    public void redPacketMessageMenuOffersNoForward() throws InterruptedException {
        Activity chat = chatWithBob("13800000010", "hi");
        EMMessage packet = EMClient.getInstance().chatManager().getConversation("bob").getLastMessage();
        // The flag is set on the message object after bob sent it; the row that menuOf builds is
        // made from the conversation.
        packet.setAttribute("is_money_msg", true);
        EaseChatMessageList rows = find(chat.getWindow().getDecorView(), EaseChatMessageList.class);
        Activity menu = menuOf(chat, rows.getListView().getAdapter().getCount() - 1);
        // The forward item is hidden for a message with this flag.
        assertEquals(View.GONE, menu.findViewById(R.id.forward).getVisibility());
    }

    @Test
    public void voiceHeldForTwoSecondsIsSentAsAVoiceMessage() throws InterruptedException {
        Activity chat = chatWithBob("13800000015");
        // The hold-to-talk button is found by its exact label.
        android.widget.Button speak = find(chat.getWindow().getDecorView(), android.widget.Button.class, "\u6309\u4f4f\u8bf4\u8bdd");
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Two seconds of looper time pass between down and up, and the up event is stamped at 2000
        // ms to match.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 2000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("bob").getLastMessage();
        assertEquals(EMMessage.Type.VOICE, sent.getType());
        // The voice body's length is 2, matching the two seconds held.
        assertEquals(2, ((com.hyphenate.chat.EMVoiceMessageBody) sent.getBody()).getLength());
    }

    /**
     * Returns the first match in depth-first order, parent before children, or null if there is
     * none. When text is given, only text[0] is compared, against the view cast to TextView, so
     * type must then be TextView or a subclass.
     */
    public static <T extends View> T find(View view, Class<T> type, String... text) {
        if (type.isInstance(view) && (text.length == 0 || ((TextView) view).getText().toString().equals(text[0]))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void systemNoticesListAfterLogin() {
        SignedIn.as(server, "13800000005");
        // Two notices for this phone, with the stored unread count set to 1 beforehand.
        server.addNotice("86", "13800000005", "Water off", "Tuesday 9-12");
        server.addNotice("86", "13800000005", "Lift check", "Friday");
        com.dorsario.lock.AppPreferences.setUnreadMsgVillageSystemCount(app, 1);
        Activity screen = open(com.dorsario.lock.message.fragments.SystemMessageFragment::start);
        SignedIn.waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Friday"));
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Tuesday 9-12") && shown.contains("Friday"));
        // Both are marked read on the server when listed; the stored unread count stops at 0.
        assertTrue(SignedIn.waitFor(() -> com.dorsario.lock.network.service.ApiClient.getInstance().getHomeApi()
                .getNoticeList(0, 20, 0, 0, -1).toBlocking().single().data.getDataList().isEmpty()));
        assertTrue(SignedIn.waitFor(() -> com.dorsario.lock.AppPreferences.getUnreadMsgVillageSystemCount(app) == 0));
    }

    @Test
    public void systemNoticeDeletedFromItsRowIsGoneOnTheServer() {
        SignedIn.as(server, "13800000006");
        server.addNotice("86", "13800000006", "Water off", "Tuesday 9-12");
        server.addNotice("86", "13800000006", "Lift check", "Friday");
        Activity screen = open(com.dorsario.lock.message.fragments.SystemMessageFragment::start);
        android.widget.ListView rows = screen.findViewById(android.R.id.list);
        // The wait checks both that rows are laid out and that the adapter holds 2, because
        // getChildAt(0) needs a laid-out row.
        assertTrue(SignedIn.waitFor(() -> rows.getChildCount() > 0 && rows.getAdapter().getCount() == 2));
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick(); // newest first: Friday
        assertTrue(SignedIn.waitFor(() -> rows.getAdapter().getCount() == 1));
        assertEquals("Tuesday 9-12", com.dorsario.lock.network.service.ApiClient.getInstance().getHomeApi()
                .getNoticeList(0, 20, 0, -1, -1).toBlocking().single().data.getDataList().get(0).content);
    }

    @Test
    public void aChatRecreatedOnRotationLeavesTheOldScreenDeafToABlacklisting() {
        SignedIn.as(server, "13800000018");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.startChat(host, "bob", 1);
        org.robolectric.android.controller.ActivityController<ChatActivity> chat =
                Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        ChatActivity before = chat.get();
        chat.recreate(); // a rotation: the old screen is destroyed, a new one shows bob's chat
        EventBus.getDefault().post(new com.dorsario.lock.network.event.UserSessionEvent("bob")); // bob blacklisted
        // The new screen finishes on bob's event, while the destroyed one does not, which shows it
        // no longer receives events.
        assertTrue(SignedIn.waitFor(chat.get()::isFinishing));
        assertTrue(!before.isFinishing());
    }
}
