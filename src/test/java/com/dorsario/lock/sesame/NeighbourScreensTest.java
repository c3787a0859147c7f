/*
 * Drives the neighbour screens under Robolectric against a StandInServer that is started fresh for
 * each test, with ServerHosts pointed at it and cleared afterwards. setUp registers a second user
 * with a display name, then signs in as the app's own user and fakes a location fix in a city.
 * Every test therefore starts signed in, with a neighbour who exists only on the server. The
 * private helpers open the neighbours pager through its link, find a page's ListView once it holds
 * rows, and read the neighbour's counters back from the server. Each test acts through the views,
 * then checks either the views or what the server recorded.
 */
package com.dorsario.lock.sesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.fragments.PullToRefreshBaseListFragment;
import com.dorsario.lock.message.MessageScreensTest;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.pass.PassTabTest;
import com.dorsario.lock.sesame.fragment.SesameDynamicFragment;
import com.dorsario.lock.sesame.fragment.SesameStreetListFragment;
import com.dorsario.lock.sesame.fragment.SesameStreetPagerFragment;
import com.dorsario.lock.user.house.bean.UserSesameBean;
import com.dorsario.lock.user.house.fragment.ReleaseFootprintFragment;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Neighbours: the people nearby (follow, like, chat), the footprint feed, and topic search on the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class NeighbourScreensTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees only what setUp and the test
     * itself put on the server.
     */
    private StandInServer server;
    /**
     * Id and token of the neighbour registered in setUp; the token lets the test call the API as
     * that neighbour without touching the app's own session.
     */
    private String liId, liToken;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The override is set before any sign-in, so every API client built afterwards talks to
        // this server.
        ServerHosts.setOverride(server.baseUrl());
        // Registered before SignedIn.as, so the app's session ends up as the main user while the
        // neighbour exists only server-side.
        com.dorsario.lock.login.bean.LoginBean li = SignedIn.register(server, "13800000172", SignedIn.PASSWORD);
        liId = li.id;
        liToken = li.token;
        // Gives the neighbour the display name that the people rows and feed rows are checked
        // against.
        SignedIn.api(LockApiService2.class, liToken).setBaseInfo("", "", "", 1, "Li", "", "Li Lei").toBlocking().single();
        // Signs in the app's own user last, making that user the current session.
        SignedIn.as(server, "13800000171");
        // The located city is what the street screen shows and loads its people list for.
        PassTabTest.locateAt("Shenzhen", 22.54, 114.06);
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so later code does not reach a stopped server.
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** The neighbours screen its link opens, located. */
    private FragmentActivity street() {
        // The bare activity only serves as the context that handles the link; the screen it starts
        // is taken from the started intents by PassTabTest.started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/footprint"), new Bundle(), new Intent(), host);
        FragmentActivity street = (FragmentActivity) SignedIn.open(PassTabTest.started(SesameStreetPagerFragment.class));
        // Runs the delayed location start, so the screen is already loading when the helper
        // returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its 200 ms location start
        return street;
    }

    /** The list of the page showing the given fragment, once it has rows. */
    private static ListView rows(FragmentActivity screen, Class<?> page) {
        // A one-element array lets the polled lambda hand the found list out; the lambda runs
        // again and again until it returns true.
        ListView[] list = new ListView[1];
        SignedIn.waitFor(() -> {
            // The pages are children of the top-level fragments, so the search flattens each top
            // fragment's child manager, one level deep.
            for (Fragment f : screen.getSupportFragmentManager().getFragments().stream()
                    .flatMap(p -> p.getChildFragmentManager().getFragments().stream()).toArray(Fragment[]::new)) {
                if (page.isInstance(f)) {
                    // The last match wins, and it is looked up again on every poll, so a recreated
                    // page is picked up.
                    list[0] = (ListView) ((PullToRefreshBaseListFragment<?, ?>) f).getListView();
                }
            }
            // Having rows means more adapter items than header and footer views: one header, one
            // footer and one person give a count of 3 against 2.
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount();
        });
        return list[0];
    }

    private UserSesameBean li() {
        // Reads the neighbour's record fresh from the server with the neighbour's own token; each
        // call sees the latest follow and like counts.
        return SignedIn.api(LockApiService2.class, liToken).getZhiMaWuUser(liId).toBlocking().single().data;
    }

    @Test
    public void followLikeAndChatWithANeighbour() throws InterruptedException {
        // Li lives in my village, Wang in another one.
        server.addCity("c1", "Shenzhen");
        // Two villages in one city: the main user and the neighbour live in the first, a third
        // user in the second, so the first village's list should hold one person.
        server.addVillage("c1", "v1", "Garden Court", "1 Park Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h2", "102");
        server.addVillage("c1", "v2", "River Court", "2 River Road");
        server.addHouse("v2", "b2", "Block 2", "f2", "Floor 2", "h3", "201");
        SignedIn.api(LockApiService.class, liToken).applyForVillage("v1", "b1", "f1", "h2", "", "Li").toBlocking().single();
        // The third user is registered without changing the app's session; the village filter must
        // leave this user out.
        String wang = SignedIn.register(server, "13800000173", SignedIn.PASSWORD).token;
        SignedIn.api(LockApiService.class, wang).applyForVillage("v2", "b2", "f2", "h3", "", "Wang").toBlocking().single();
        // The app's own user applies through the app's own client, which carries the session
        // token.
        com.dorsario.lock.network.service.ApiClient.getInstance().getNoticeApi()
                .applyForVillage("v1", "b1", "f1", "h1", "", "Me").toBlocking().single();
        // Each approval makes one resident a member of a house; the main user's approval comes
        // before the login that loads the villages.
        server.approve("86", "13800000172", "h2");
        server.approve("86", "13800000173", "h3");
        server.approve("86", "13800000171", "h1");
        SignedIn.logIn("13800000171", SignedIn.PASSWORD); // the login loads the user's villages
        // Until the local database holds the village, the village popup would not offer it.
        assertTrue(SignedIn.waitFor(() -> com.dorsario.lock.database.LockDatabase.getInstance().getAdminVillages().stream()
                .anyMatch(village -> "v1".equals(village.id)))); // the village picker lists these

        FragmentActivity street = street();
        TextView place = street.findViewById(R.id.sesame_tv_current_village);
        assertTrue(SignedIn.waitFor(() -> "Shenzhen".contentEquals(place.getText()))); // located: the street's city is applied
        ListView near = rows(street, SesameStreetListFragment.class);
        // Clicking the person tab reloads the list for the located city.
        street.findViewById(R.id.sesame_title_layout_person).performClick();
        // the tab's list loads for the located city (nobody lives at that point): a load still out when the village
        // is chosen would end the village's refresh with its own rows
        assertTrue(SignedIn.waitFor(() -> near.getAdapter().getCount() == near.getHeaderViewsCount() + near.getFooterViewsCount()));
        // Opens the village picker popup; the next line picks the village row by its visible text.
        street.findViewById(R.id.sesame_layout_current_village).performClick();
        assertTrue(SignedIn.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Garden Court"));
        ListView people = rows(street, SesameStreetListFragment.class);
        // Exactly one person row remains: the neighbour. The main user and the resident of the
        // other village are not listed.
        assertTrue(SignedIn.waitFor(() -> people.getAdapter().getCount() == people.getHeaderViewsCount() + people.getFooterViewsCount() + 1));
        // Builds the first row after the headers fresh from the adapter; the clicks below act on
        // that row's buttons.
        View row = people.getAdapter().getView(people.getHeaderViewsCount(), null, people);
        assertEquals("Li", ((TextView) row.findViewById(R.id.tv_sesame_user_name)).getText().toString());

        TextView follow = row.findViewById(R.id.sesame_item_tv_follow);
        follow.performClick();
        // Not asserted: the wait only lets the follow label change before the like is clicked, and
        // the follow itself is checked on the server below.
        SignedIn.waitFor(() -> app.getString(R.string.followed).contentEquals(follow.getText()));
        row.findViewById(R.id.sesame_item_tv_love).performClick();
        // Each counter is 1 only if its click reached the server; li() runs twice per poll, so
        // both values are read fresh.
        assertTrue(SignedIn.waitFor(() -> li().concernByUserNum == 1 && li().likeByUserNum == 1));

        row.findViewById(R.id.sesame_item_tv_message).performClick();
        // The message button starts the chat activity, with the neighbour's id in the userId
        // extra.
        Intent chat = shadowOf(street).getNextStartedActivity();
        assertEquals(com.dorsario.lock.message.immessage.activitys.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(liId, chat.getStringExtra("userId"));

        // Just logged in: the message reaches Li on the in-memory IM, and Li's reply shows in the room.
        Activity room = SignedIn.open(chat);
        // Lets the chat room's start-up work run before its input menu is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EaseChatInputMenu input = MessageScreensTest.find(room.getWindow().getDecorView(), EaseChatInputMenu.class);
        input.getEditText().setText("hello neighbour");
        // Taps the input menu's send button, which is found by its label text.
        MessageScreensTest.find(input, android.widget.Button.class, "\u53d1\u9001").performClick();
        // The current user's id is both the conversation key on the neighbour's side and the
        // receiver of the reply.
        String me = com.dorsario.lock.login.SessionHelper.getCurrentUserId(app);
        String[] received = new String[1];
        // The neighbour's side runs on its own thread. It logs in as the neighbour, reads the last
        // message of the conversation with the current user and replies, then logs back in as the
        // current user so the room keeps its session.
        Thread li = new Thread(() -> {
            EMClient.getInstance().login(liId, "pw", null);
            EMConversation withMe = EMClient.getInstance().chatManager().getConversation(me);
            // Null when no conversation exists, so the equality check below fails instead of this
            // thread throwing.
            received[0] = withMe == null ? null : ((EMTextMessageBody) withMe.getLastMessage().getBody()).getMessage();
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi, come by", me));
            EMClient.getInstance().login(me, "pw", null);
        });
        li.start();
        // join makes both the received text and the reply visible to the asserts that follow.
        li.join();
        assertEquals("hello neighbour", received[0]);
        EaseChatMessageList rows = MessageScreensTest.find(room.getWindow().getDecorView(), EaseChatMessageList.class);
        // Two items, the sent message and then the reply, so index 1 is the reply.
        assertTrue(SignedIn.waitFor(() -> rows.getListView().getAdapter().getCount() == 2));
        assertEquals("hi, come by", ((EMTextMessageBody) rows.getItem(1).getBody()).getMessage());
    }

    @Test
    public void theListOfACityWhereNobodyLivesAsksOnceAndThenStaysQuiet() throws InterruptedException {
        FragmentActivity street = street();
        // Finds the people page the same way rows does, but without waiting for rows, because this
        // city has no residents.
        PullToRefreshBaseListFragment<?, ?> people = (PullToRefreshBaseListFragment<?, ?>) street.getSupportFragmentManager().getFragments()
                .stream().flatMap(p -> p.getChildFragmentManager().getFragments().stream())
                .filter(SesameStreetListFragment.class::isInstance).findFirst().get();
        TextView place = street.findViewById(R.id.sesame_tv_current_village);
        // located, and the list's first page (asked at its bottom before any answer) is in
        assertTrue(SignedIn.waitFor(() -> "Shenzhen".contentEquals(place.getText()) && !people.getLoadMoreContainer().isLoading()));
        // Counts the list requests made so far; the final assertion allows exactly one more.
        int asked = server.requests("/V3/ZhiMaWu/GetUserList");
        street.findViewById(R.id.sesame_title_layout_person).performClick(); // the tab refreshes its list: nobody lives here
        // Real sleeps let the network threads answer, and the looper runs deliver their results;
        // 20 rounds of 150 ms of looper time make the three seconds.
        for (int i = 0; i < 20; i++) { // three seconds on screen: the empty answer comes, the list is laid out again
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        }
        // Exactly one new request, the tab's reload; laying out the empty answer must not ask
        // again.
        assertEquals(asked + 1, server.requests("/V3/ZhiMaWu/GetUserList"));
    }

    @Test
    public void theFeedShowsANeighboursFootprint() {
        // The neighbour posts before the screen opens, so the feed's first load contains the post.
        SignedIn.api(LockApiService2.class, liToken).addFootmark("", "Hello from the fair", "", "", 0).toBlocking().single();
        FragmentActivity street = street();
        ListView feed = rows(street, SesameDynamicFragment.class);
        // The first item after the headers is the neighbour's post, with its text and the poster's
        // display name.
        View row = feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed);
        assertEquals("Hello from the fair", ((TextView) row.findViewById(R.id.user_footmark_constant)).getText().toString());
        assertEquals("Li", ((TextView) row.findViewById(R.id.user_footmark_name)).getText().toString());
    }

    @Test
    public void aTopicOfTheListShowsTheFootprintsThatNameIt() {
        // One topic and three footprints, two of which name it between # marks, so the topic
        // counts 2.
        server.pass.addTopic("Summer fair", "Stalls and music");
        LockApiService2 li = SignedIn.api(LockApiService2.class, liToken);
        li.addFootmark("", "Off to the #Summer fair# today", "", "", 0).toBlocking().single();
        li.addFootmark("", "A quiet day", "", "", 0).toBlocking().single();
        li.addFootmark("", "Back at the #Summer fair#", "", "", 0).toBlocking().single();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/topics"), new Bundle(), new Intent(), host);
        // The topic list screen that the link started.
        Activity topics = SignedIn.open(PassTabTest.started(com.dorsario.lock.sesame.fragment.TopicListFragment.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // its 200 ms auto refresh
        ListView list = topics.findViewById(android.R.id.list);
        assertTrue(SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        int first = list.getHeaderViewsCount();
        // footmarkCount is a string, and it counts only the two footprints that name the topic.
        assertEquals("2", ((com.dorsario.lock.sesame.bean.TopicBean) list.getAdapter().getItem(first)).footmarkCount);
        // Clicking the first topic starts its homepage, which PassTabTest.started picks up next.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);

        Activity topic = SignedIn.open(PassTabTest.started(com.dorsario.lock.sesame.fragment.TopicHomepageFragment.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView footprints = topic.findViewById(android.R.id.list);
        // Two footprint rows besides the headers and footers; the post that does not name the
        // topic is absent.
        assertTrue(SignedIn.waitFor(() -> footprints.getAdapter() != null
                && footprints.getAdapter().getCount() == footprints.getHeaderViewsCount() + footprints.getFooterViewsCount() + 2));
        // The second row shows the first-posted footprint, so the newest post is listed first.
        View row = footprints.getAdapter().getView(footprints.getHeaderViewsCount() + 1, null, footprints);
        assertEquals("Off to the #Summer fair# today", ((TextView) row.findViewById(R.id.user_footmark_constant)).getText().toString());
        // Who joined the topic: Li, once for both footprints.
        View people = footprints.getAdapter().getView(footprints.getHeaderViewsCount() - 1, null, footprints);
        // The last header view holds the participants; there is one participant, though two
        // footprints name the topic.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) people.findViewById(R.id.item_topic_people)).getAdapter().getItemCount());
        // The participant count label is looked up by its text; null would mean it is missing.
        assertTrue(SignedIn.find(people, "1\u4eba") != null);
    }

    @Test
    public void aTopicsShortIntroShowsWholeBeforeItsMoreLink() throws Exception {
        server.pass.addTopic("Summer fair", "Stalls and music");
        // Fetches the topic through the search API, to get a bean that the homepage launch
        // accepts.
        com.dorsario.lock.sesame.bean.TopicBean fair = SignedIn.api(LockApiService2.class, liToken)
                .searchTopics("fair").toBlocking().single().data.dataList.get(0);
        // Opens the homepage directly with that topic, without going through a list screen.
        Activity topic = com.dorsario.lock.setting.SettingScreensTest.open(
                host -> com.dorsario.lock.sesame.fragment.TopicHomepageFragment.launch(host, fair, null));
        TextView lead = topic.findViewById(R.id.topic_lead);
        assertTrue(SignedIn.waitFor(() -> lead.getText().length() > 0));
        // An intro short enough to fit is still shown whole, followed by the ellipsis and the
        // bracketed more label.
        assertEquals("Stalls and music...[" + app.getString(R.string.more) + "]", lead.getText().toString());
    }

    @Test
    public void aTopicFoundBySearchGoesIntoTheFootprint() {
        // Only one of the two topics contains "fair", and neither contains "walk".
        server.pass.addTopic("Summer fair", "Stalls and music");
        server.pass.addTopic("Running", "Morning runs");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/publish_footmark"), new Bundle(), new Intent(), host);
        Activity publish = SignedIn.open(PassTabTest.started(ReleaseFootprintFragment.class));
        EditText text = publish.findViewById(R.id.footprint_tv);
        // Text typed before the topic; the chosen topic is appended after it.
        text.setText("See you at ");
        publish.findViewById(R.id.topic_of_participation).performClick();
        // Keeps the request intent, because the result is later delivered against it.
        Intent asked = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity search = SignedIn.open(asked);

        ListView hits = search.findViewById(R.id.association_list_view);
        ((EditText) search.findViewById(R.id.topic_edit)).setText("walk");
        // Searching is driven by the field's text alone, with no submit; the wait only needs the
        // adapter to exist.
        SignedIn.waitFor(() -> hits.getAdapter() != null);
        // When nothing matches, the list is hidden rather than shown empty.
        assertEquals(View.GONE, hits.getVisibility()); // no topic matches
        ((EditText) search.findViewById(R.id.topic_edit)).setText("fair");
        assertTrue(SignedIn.waitFor(() -> hits.getVisibility() == View.VISIBLE && hits.getAdapter().getCount() == 1));
        // Choosing a hit sets the result and finishes the search screen.
        hits.performItemClick(hits.getAdapter().getView(0, null, hits), 0, 0);
        assertTrue(search.isFinishing());

        // Hands the search's result intent back to the publish screen, as the system would.
        shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The topic is appended between # marks, followed by a trailing space.
        assertEquals("See you at #Summer fair# ", text.getText().toString());
    }

    @Test
    public void cancellingThePictureOfTheAddButtonKeepsTheTypedFootprint() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://app/publish_footmark"), new Bundle(), new Intent(), host);
        Activity publish = SignedIn.open(PassTabTest.started(ReleaseFootprintFragment.class));
        EditText text = publish.findViewById(R.id.footprint_tv);
        text.setText("Lovely evening");
        // The add-picture button starts a picker for a result.
        publish.findViewById(R.id.iv_add_pic).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must leave both the screen and its typed text in place.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(publish.isFinishing());
        assertEquals("Lovely evening", text.getText().toString());
    }
}
