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
        DatabaseManager.release(); // its instance would outlive this test's app
    }

    /** Runs the app's starter, opens the activity it starts and lets its requests finish. */
    static Activity open(Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return screen;
    }

    static void idle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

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
        Activity screen = open(CallMessageRecordFragment::startRecordActivity);
        // Stored as the intercom's call screen stores them, which then posts a SyncEvent.
        DatabaseManager.getInstance(app).getCallMessageDao().insert(new DBCallMessage(1000L, "Garden1000", "B1000", "Gate1000", 1));
        DatabaseManager.getInstance(app).getCallMessageDao().insert(new DBCallMessage(2000L, "Garden2000", "B2000", "Lobby2000", 2));
        EventBus.getDefault().post(new com.dorsario.lock.message.events.SyncEvent());
        idle();
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.indexOf("Lobby") >= 0 && shown.indexOf("Lobby") < shown.indexOf("Gate"));
        assertTrue(shown, shown.contains("接听") && shown.contains("免打扰") && !shown.contains("Gate1000"));
    }

    /** Opens the door-message screen with a key and receiver picked and text typed on its Text tab. */
    static PostInboxMessageActivity leaveText(String receiverPhone, String text) {
        PostInboxMessageActivity screen = Robolectric.buildActivity(PostInboxMessageActivity.class).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        KeyBean key = new KeyBean();
        key.mac = "AA:BB:CC:DD:EE:FF";
        key.type = 6;
        key.name = "Front door";
        root.findViewById(R.id.ll_choose_key).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra.key_bean", key));
        root.findViewById(R.id.ll_choose_user).performClick();
        DBUser receiver = new DBUser();
        receiver.setPhone(receiverPhone);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra.user", receiver));
        ((com.dorsario.component.tab.SimpleTitleIndicator) root.findViewById(R.id.pagerindicator)).getChildAt(1).performClick();
        idle();
        ((android.widget.EditText) root.findViewById(R.id.et_content)).setText(text);
        root.findViewById(R.id.right_title_bar).performClick();
        idle();
        return screen;
    }

    @Test
    public void textLeftOnADoorReachesTheRecipientsInbox() {
        SignedIn.as(server, "13800000001");
        SignedIn.register(server, "13800000002", "pw0002");
        PostInboxMessageActivity screen = leaveText("13800000002", "parcel at the door");
        assertTrue(screen.isFinishing());
        com.dorsario.lock.login.SessionHelper.logout(app);
        SignedIn.logIn("13800000002", "pw0002");
        SignedIn.waitFor(() -> com.dorsario.lock.login.SessionHelper.getCurrentUser(app) != null);
        Activity inbox = Robolectric.buildActivity(com.dorsario.component.base.TitleBarFragmentActivity.class,
                com.dorsario.component.base.TitleBarFragmentActivity.createIntent(app, "", null,
                        com.dorsario.lock.message.fragments.MessageFragment.class)).setup().visible().get();
        idle();
        idle();
        String shown = texts(inbox.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|1|")); // one unread conversation
        assertEquals("parcel at the door", DatabaseManager.getInstance(app).getMessageDao().loadAll().get(0).getText());
    }

    @Test
    public void textToAPhoneWithoutAccountIsRefusedAndTheScreenStays() {
        SignedIn.as(server, "13800000003");
        PostInboxMessageActivity screen = leaveText("13900000000", "hi");
        assertTrue(!screen.isFinishing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(screen.getString(R.string.msg_not_user_hint)));
    }

    @Test
    public void chatSendsTextAndShowsTheReply() throws InterruptedException {
        String me = SignedIn.as(server, "13800000004").getUserId();
        com.dorsario.lock.message.immessage.ImManager.getInstance().login();
        Activity screen = open(host -> ChatActivity.startChat(host, "bob", 1));
        EaseChatInputMenu input = find(screen.getWindow().getDecorView(), EaseChatInputMenu.class);
        input.getEditText().setText("are you home?");
        find(input, android.widget.Button.class, "\u53d1\u9001").performClick();
        idle();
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
        idle();
        EaseChatMessageList rows = find(screen.getWindow().getDecorView(), EaseChatMessageList.class);
        assertEquals(2, rows.getListView().getAdapter().getCount());
        assertEquals("on my way", ((EMTextMessageBody) rows.getItem(1).getBody()).getMessage());
    }

    static <T extends View> T find(View view, Class<T> type, String... text) {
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
        server.addNotice("86", "13800000005", "Water off", "Tuesday 9-12");
        server.addNotice("86", "13800000005", "Lift check", "Friday");
        com.dorsario.lock.AppPreferences.setUnreadMsgVillageSystemCount(app, 1);
        Activity screen = open(com.dorsario.lock.message.fragments.SystemMessageFragment::start);
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Tuesday 9-12") && shown.contains("Friday"));
        // Both are marked read on the server when listed; the stored unread count stops at 0.
        assertEquals(0, com.dorsario.lock.network.service.ApiClient.getInstance().getHomeApi()
                .getNoticeList(0, 20, 0, 0, -1).toBlocking().single().data.getDataList().size());
        assertEquals(0, com.dorsario.lock.AppPreferences.getUnreadMsgVillageSystemCount(app));
    }

    @Test
    public void systemNoticeDeletedFromItsRowIsGoneOnTheServer() {
        SignedIn.as(server, "13800000006");
        server.addNotice("86", "13800000006", "Water off", "Tuesday 9-12");
        server.addNotice("86", "13800000006", "Lift check", "Friday");
        Activity screen = open(com.dorsario.lock.message.fragments.SystemMessageFragment::start);
        android.widget.ListView rows = screen.findViewById(android.R.id.list);
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick(); // newest first: Friday
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Tuesday 9-12", com.dorsario.lock.network.service.ApiClient.getInstance().getHomeApi()
                .getNoticeList(0, 20, 0, -1, -1).toBlocking().single().data.getDataList().get(0).content);
    }
}
