/*
 * Drives the IM conversation list screen under Robolectric against a StandInServer whose base URL
 * replaces the app's server host for each test. Messages reach the list through bobSends, which
 * logs the shared in-memory EMClient in as bob on another thread, sends, and logs the test user
 * back in. list() then hosts the list fragment and lets its delayed load run. Tests read the rows
 * as text with MessageScreensTest.texts and check which screen a tap starts, including the header
 * entries for visitors and notifications that sit above the conversation rows.
 */
package com.dorsario.lock.message;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.message.immessage.activitys.ChatActivity;
import com.dorsario.lock.message.immessage.fragments.IMConversationListFragment;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.stub.server.StandInServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM conversation list with its header entries, hosted as the app hosts its fragments. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreensTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and the host override points the app's requests at that
        // server's base URL.
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        // The override is cleared before the server stops, so a later test that sets none does not
        // reach this stopped address.
        ServerHosts.setOverride(null);
        server.stop();
        // The database opened through DatabaseManager during the test is released here.
        DatabaseManager.release();
    }

    /** bob sends text to me on the in-memory IM, from his own side. */
    static void bobSends(String me, String text) throws InterruptedException {
        // The thread switches the single shared EMClient to bob, sends a text addressed to me,
        // then logs me back in. After join the client is signed in as me again, with bob's message
        // already sent.
        Thread t = new Thread(() -> {
            EMClient.getInstance().login("bob", "pw", null);
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, me));
            EMClient.getInstance().login(me, "pw", null);
        });
        t.start();
        t.join();
    }

    /**
     * Hosts IMConversationListFragment in TitleBarFragmentActivity with an empty title, then idles
     * the main looper for a second so the list's delayed load has run before any row is read.
     */
    static Activity list() {
        Activity screen = Robolectric.buildActivity(TitleBarFragmentActivity.class, TitleBarFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), "", null, IMConversationListFragment.class)).setup().visible().get();
        MessageScreensTest.idle();
        return screen;
    }

    @Test
    public void conversationShowsUnreadAndOpensTheChat() throws InterruptedException {
        // The signed-in user's id is also the IM account that bob writes to.
        String me = SignedIn.as(server, "13800000011").getUserId();
        bobSends(me, "hello there");
        bobSends(me, "are you in?");
        Activity screen = list();
        ListView rows = screen.findViewById(android.R.id.list);
        // texts gives each TextView as "text|", so "|2|" is a view whose whole text is 2, the
        // unread count after bob's two messages.
        SignedIn.waitFor(() -> MessageScreensTest.texts(rows).contains("|2|"));
        String shown = MessageScreensTest.texts(rows);
        assertTrue(shown, shown.contains("bob|") && shown.contains("are you in?") && shown.contains("|2|"));

        // The click is on position 1 with id 1; position 0 is the header, so this is bob's
        // conversation row.
        rows.performItemClick(rows.getChildAt(1), 1, 1); // row 0 is the header of entries
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("bob", chat.getStringExtra("userId"));
        // The row opens ChatActivity for bob with chat type 1 in its extras.
        assertEquals(1, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void loggedOutListIsEmpty() throws InterruptedException {
        Activity screen = list();
        ListView rows = screen.findViewById(android.R.id.list);
        // With no one signed in, the adapter counts only the header view, so there are no
        // conversation rows.
        assertEquals(1, rows.getAdapter().getCount()); // the header only
    }

    /** Taps a header entry until a tap gets past the list's 600 ms double-tap guard (ClickGuard) and opens a screen. */
    private static void tapPastTheGuard(Activity screen, int entry) {
        // Each poll clicks again. peekNextStartedActivity leaves the intent queued, so the
        // caller's next() can still build the screen that was opened.
        assertTrue(SignedIn.waitFor(() -> {
            screen.findViewById(entry).performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        }));
    }

    @Test
    public void visitorsEntryClearsItsTipAndListsWhoVisited() {
        // The visitor is registered first so that the server knows 13800000013; only then does the
        // viewer sign in.
        SignedIn.register(server, "13800000013", "pw0013");
        SignedIn.as(server, "13800000012");
        // Records that 13800000013 visited 13800000012, both under country code 86; the viewer's
        // visitor list must then name 13800000013.
        server.addProfileVisit("86", "13800000012", "13800000013");
        // The tip flag is set first, so the poll below can see a tap clear it; isImPushFoots
        // turning false ends the loop.
        com.dorsario.lock.AppPreferences.setImPushFoots(app, true);
        Activity screen = list();
        assertTrue(SignedIn.waitFor(() -> { // taps until one gets past the list's 600 ms double-tap guard
            screen.findViewById(com.dorsario.tjjrj.R.id.message_ll_record).performClick();
            return !com.dorsario.lock.AppPreferences.isImPushFoots(app);
        }));
        // next(screen) builds the activity that the entry started; its decor view is re-read on
        // each poll while the visitor list loads.
        android.view.View visitors = next(screen).getWindow().getDecorView();
        assertTrue(MessageScreensTest.texts(visitors), SignedIn.waitFor(() -> MessageScreensTest.texts(visitors).contains("13800000013")));
    }

    @Test
    public void notificationsHubListsParkingRecordsOfMyCarsOnly() {
        String me = SignedIn.as(server, "13800000014").getUserId();
        // Gives the signed-in user a car with plate 京A11111 through the app's own API client,
        // blocking until the server answers.
        com.dorsario.lock.network.service.ApiClient.getInstance().getLandlordApi()
                .addUserCar("京A11111", "", "", 0, 0, 0).toBlocking().single();
        // Two entries at the same gate and time, of which only the first plate is the user's car.
        // The records screen must show that one and leave out 沪B22222.
        server.enterParking("p1", "North gate", "京A11111", 1_700_000_000L, 12.5);
        server.enterParking("p1", "North gate", "沪B22222", 1_700_000_000L, 8.0);
        Activity screen = list();
        tapPastTheGuard(screen, com.dorsario.tjjrj.R.id.message_ll_notice);
        // The notice entry opens a hub, and the hub's parking-record item opens the records screen
        // in turn.
        Activity hub = next(screen);
        hub.findViewById(com.dorsario.tjjrj.R.id.rl_parking_record).performClick();
        android.view.View records = next(hub).getWindow().getDecorView();
        assertTrue(MessageScreensTest.texts(records), SignedIn.waitFor(() -> MessageScreensTest.texts(records).contains("京A11111")));
        String shown = MessageScreensTest.texts(records);
        assertTrue(shown, shown.contains("North gate") && !shown.contains("沪B22222"));
    }
}
