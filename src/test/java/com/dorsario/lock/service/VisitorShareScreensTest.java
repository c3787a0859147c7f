/*
 * Exercises the invitation hub's key-sharing pages against a local test server. On that server an
 * owner has been registered, applied for house 101 of village Garden, been approved and logged in.
 * Most tests attach a shareable door key named Gate to that house, launch the hub from a bare
 * activity and build the activity it starts. They then drive the temporary key page or the
 * permanent key page, checking toasts, dialogs and the house invitations the server recorded. The
 * last test pairs a lock through the app's pairing screens, opens its door once to obtain an auth
 * id, and reads the ten-digit offline password the hub then shows.
 */
package com.dorsario.lock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.UserKeyInfoManager;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.binding.VisitorAddBinding;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.key.KeyManageFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.KeyInvitedEmployFamilyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.pass.OpenDoorActivity;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.service.visitor.VisitorAlwaysFragment;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.service.visitor.VisitorTempFragment;
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The invitation hub (VisitorHomeFragment.launch, as the key list opens it): its temporary key page (a house or a paired lock) and permanent key page. */
@RunWith(RobolectricTestRunner.class)
public class VisitorShareScreensTest {
    /**
     * The owner's number; the refusal test also enters it as the visitor's phone.
     */
    private static final String OWNER = "13800000031";
    /**
     * The id card number entered wherever a share needs one.
     */
    private static final String ID_CARD = "11010519491231002X";
    private StandInServer server;
    /**
     * Set by open and destroyed in tearDown; it stays null when a test never opens a hub, hence
     * the null check there.
     */
    private ActivityController<CommonFragmentActivity> hub;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // City, village, house and visitor access are added before registering, so the application
        // for h1 refers to existing records.
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Garden", "1 Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.openToVisitors("v1", "h1");
        String token = SignedIn.register(server, OWNER, SignedIn.PASSWORD).token;
        // The application is made with the raw token through LockApiService, outside the app's
        // session, and only then approved.
        SignedIn.api(LockApiService.class, token).applyForVillage("v1", "b1", "f1", "h1", "", "Owner").toBlocking().single();
        server.approve("86", OWNER, "h1");
        // Logging in after approval lets the app store the village with house 101; the wait holds
        // until the session has a current user.
        SignedIn.logIn(OWNER, SignedIn.PASSWORD);
        assertTrue(SignedIn.waitFor(() -> SessionHelper.getCurrentUser(RuntimeEnvironment.getApplication()) != null));
    }

    @After
    public void tearDown() {
        if (hub != null) {
            hub.pause().stop().destroy(); // its pages leave the app's event bus
        }
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * The invitation hub of house 101 as the app stored it at login (no doors on the stand-in: storing a door key
     * decodes its server cipher with the native remote key), given the door key the app would then hold.
     */
    private Activity hub(int keyFlag) {
        VillageBean[] village = new VillageBean[1];
        assertTrue(SignedIn.waitFor(() -> {
            // Polls the admin villages until v1 is stored and UserKeyInfoManager also knows it; if
            // v1 appears more than once the last one wins.
            LockDatabase.getInstance().getAdminVillages().stream().filter(v -> "v1".equals(v.id)).forEach(v -> village[0] = v);
            return village[0] != null && UserKeyInfoManager.getInstance().getVillageById("v1") != null;
        }));
        // get() throws if h1 is absent, failing the test before anything is launched.
        HouseBean house = village[0].houses.stream().filter(h -> "h1".equals(h.id)).findFirst().get();
        KeyBean door = new KeyBean();
        // The id joins village, house and a MAC in hex; keyFlag comes from the test, 0 for plain
        // keys and 1 << 6 for the once-only password case.
        door.id = "v1:h1:AABBCCDDEEFF";
        door.name = "Gate";
        door.isShareable = true;
        door.keyFlag = keyFlag;
        // The key is added to the in-memory house passed to launch below.
        house.keyBeanList.add(door);
        // A bare, set-up Activity only serves as the context that starts the hub.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VisitorHomeFragment.launch(host, null, village[0], house, new ArrayList<>());
        return open(host);
    }

    /** The hub the screen started, kept to be closed after the test. */
    private Activity open(Activity from) {
        // Waits until the launch has started an activity, then builds the CommonFragmentActivity
        // from that intent, sets it up and makes it visible.
        assertTrue(SignedIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        hub = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible();
        MeetingScreensTest.settle();
        return hub.get();
    }

    /** The page of the hub's pager that is of this class, once its view is up (the temporary key 0, the permanent key 1). */
    private static View page(Activity hub, Class<?> type) {
        // Walks the child fragments of every top-level fragment; a page counts only once its view
        // exists, and the last match found wins.
        Fragment[] found = new Fragment[1];
        assertTrue(SignedIn.waitFor(() -> {
            for (Fragment home : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
                for (Fragment page : home.getChildFragmentManager().getFragments()) {
                    found[0] = type.isInstance(page) && page.getView() != null ? page : found[0];
                }
            }
            return found[0] != null;
        }));
        return found[0].getView();
    }

    /** The temporary key page, once it has read its village back (its share reads the village's type). */
    private static View tempPage(Activity hub) throws Exception {
        View page = page(hub, VisitorTempFragment.class);
        // villageBean is private, so reflection lets the wait see when the page has filled it.
        Field village = VisitorTempFragment.class.getDeclaredField("villageBean");
        village.setAccessible(true);
        for (Fragment home : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof VisitorTempFragment) {
                    assertTrue(SignedIn.waitFor(() -> {
                        try {
                            return village.get(f) != null;
                        } catch (IllegalAccessException e) {
                            // The lambda cannot throw the checked exception, so it is rethrown as
                            // a test failure.
                            throw new AssertionError(e);
                        }
                    }));
                }
            }
        }
        return page;
    }

    /**
     * Sets the three visitor fields; empty strings clear them, which the refusal tests use.
     */
    private static void fill(View page, String name, String phone, String idCard) {
        ((TextView) page.findViewById(R.id.visitor_name)).setText(name);
        ((TextView) page.findViewById(R.id.visitor_contact)).setText(phone);
        ((TextView) page.findViewById(R.id.ed_id_card_number)).setText(idCard);
    }

    @Test
    public void theHubOpenedWithoutAPlaceTakesTheHouseThatHasNoDoorYet() {
        // Only the stored village is awaited and no door key is added, so the hub chooses the
        // house by itself.
        assertTrue(SignedIn.waitFor(() -> LockDatabase.getInstance().getAdminVillages().stream().anyMatch(v -> "v1".equals(v.id))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched with village ids only, no key or house.
        VisitorHomeFragment.launchWithVillages(host, new ArrayList<>(List.of("v1")));
        TextView place = open(host).findViewById(R.id.tv_visit_location);
        // The place label must start with the village name; the failure message is its text when
        // the wait began.
        assertTrue(place.getText().toString(), SignedIn.waitFor(() -> place.getText().toString().startsWith("Garden")));
    }

    @Test
    public void aTemporaryKeyInvitesTheVisitorIntoTheHouse() throws Exception {
        View page = tempPage(hub(0));
        fill(page, "Guest", "13900000001", ID_CARD);
        // With all three fields filled, share is enabled.
        assertTrue(page.findViewById(R.id.visitor_share).isEnabled());
        page.findViewById(R.id.visitor_share).performClick();
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("分享成功")));
        // The first house invitation carries the visitor's phone and name, house h1, and
        // IsPassword 0 as opposed to the once-only password test's 1.
        JsonObject invitation = server.houseInvitations().get(0);
        assertEquals("13900000001", invitation.get("UserTo").getAsString());
        assertEquals("Guest", invitation.get("UserNameTo").getAsString());
        assertEquals("h1", invitation.get("HouseId").getAsString());
        assertEquals(0, invitation.get("IsPassword").getAsInt());
        // A successful share clears the name field.
        assertEquals("", ((TextView) page.findViewById(R.id.visitor_name)).getText().toString());
    }

    @Test
    public void aTemporaryKeyIsNotSentToOneselfNorWithoutAnIdCard() throws Exception {
        View page = tempPage(hub(0));
        fill(page, "Guest", "", "");
        // With phone and id card empty, share stays disabled.
        assertFalse(page.findViewById(R.id.visitor_share).isEnabled());
        // The owner's own number is refused with the myself hint even with an id card.
        fill(page, "Me", OWNER, ID_CARD);
        page.findViewById(R.id.visitor_share).performClick();
        assertEquals(page.getContext().getString(R.string.house_share_error_hint_myself), ShadowToast.getTextOfLatestToast());
        // A phone and name without an id card are refused by a toast.
        fill(page, "Guest", "13900000001", "");
        page.findViewById(R.id.visitor_share).performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // settle runs pending work first, so an invitation sent late would still fail the
        // emptiness check.
        MeetingScreensTest.settle();
        assertTrue(server.houseInvitations().isEmpty());
    }

    @Test
    public void aKeyOfTheVillageWithoutAHouseIsNotSharedAsATemporaryKey() throws Exception {
        VillageBean[] village = new VillageBean[1];
        assertTrue(SignedIn.waitFor(() -> {
            LockDatabase.getInstance().getAdminVillages().stream().filter(v -> "v1".equals(v.id)).forEach(v -> village[0] = v);
            return village[0] != null;
        }));
        KeyBean door = new KeyBean(); // a key from the server, not one of a lock paired here
        // The id holds only village and MAC, and the hub is launched with this key and a null
        // house.
        door.id = "v1:AABBCCDDEEFF";
        door.name = "Gate";
        door.mac = "AA:BB:CC:DD:EE:FF";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VisitorHomeFragment.launch(host, door, village[0], null, new ArrayList<>());
        View page = tempPage(open(host));
        fill(page, "Guest", "13900000001", ID_CARD);
        page.findViewById(R.id.visitor_share).performClick();
        // Share is refused by a toast and, after settling, nothing has reached the server.
        assertEquals("没有分享权限", ShadowToast.getTextOfLatestToast());
        MeetingScreensTest.settle();
        assertTrue(server.houseInvitations().isEmpty());
    }

    @Test
    public void aOnceOnlyPasswordIsIssuedForADoorThatTakesThem() throws Exception {
        // keyFlag 1 << 6, that is 64, together with the ukey option makes the share issue a
        // password.
        View page = tempPage(hub(1 << 6));
        page.findViewById(R.id.layout_temp_ukey).performClick();
        fill(page, "Guest", "13900000001", ID_CARD);
        page.findViewById(R.id.visitor_share).performClick();
        assertTrue(SignedIn.waitFor(() -> ShadowToast.showedToast("分享成功")));
        JsonObject password = server.houseInvitations().get(0);
        assertEquals(1, password.get("IsPassword").getAsInt());
        assertEquals("13900000001", password.get("UserTo").getAsString());
        // The server records IsPassword 1 and a six-character Password for the visitor's phone.
        assertEquals(6, password.get("Password").getAsString().length());
    }

    @Test
    public void thePermanentKeyInvitesFamilyIntoTheHouseOnceOnly() {
        Activity hub = hub(0);
        ((ViewPager) hub.findViewById(R.id.vp_meeting_approval)).setCurrentItem(1);
        // The pager is moved to item 1 first so the permanent key page is created; the binding is
        // taken from its view.
        VisitorAddBinding form = DataBindingUtil.bind(page(hub, VisitorAlwaysFragment.class));
        assertTrue(SignedIn.waitFor(() -> "Gate".contentEquals(form.keyTitleText.getText()))); // the page loads once shown
        for (int round = 0; round < 2; round++) { // the second time the server refuses: already invited
            form.visitorName.setText("Kin");
            form.shareContactEdit.setText("13900000002");
            ((TextView) form.getRoot().findViewById(R.id.ed_id_card_number)).setText(ID_CARD);
            // Each round submits the same name, phone and id card; round 0 waits for the success
            // toast, round 1 for a dialog holding the server's already-invited message.
            form.submitButton.performClick();
            assertTrue(SignedIn.waitFor(round == 0 ? () -> ShadowToast.showedToast("分享成功") : () -> ShadowDialog.getLatestDialog() != null
                    && OfficeScreensTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
                    .contains("13900000002 is already invited to this house")));
        }
        // Reads h1's family list, page 1 with 10 per page, through the app's API client; the
        // refused round added nothing, so exactly one entry remains.
        List<KeyInvitedEmployFamilyBean> sent = ApiClient.getInstance().getNoticeApi().listFamilies(1, 10, "h1")
                .toBlocking().single().data.DataList;
        assertEquals(1, sent.size());
        assertEquals("Kin", sent.get(0).targetUserName);
        assertEquals("13900000002", sent.get(0).targetMobileNo);
    }

    @Test
    public void theLongTermPasswordOfAHouseWithoutAChosenKeyShowsNoCode() {
        Activity hub = hub(0);
        ((ViewPager) hub.findViewById(R.id.vp_meeting_approval)).setCurrentItem(1);
        VisitorAddBinding form = DataBindingUtil.bind(page(hub, VisitorAlwaysFragment.class));
        assertTrue(SignedIn.waitFor(() -> "Gate".contentEquals(form.keyTitleText.getText())));
        // Clears queued starts, so any activity seen afterwards came from the taps below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Chooses the long-term password option and taps share with no key chosen; no screen may
        // start.
        form.getRoot().findViewById(R.id.layout_forever_pwd).performClick();
        form.getRoot().findViewById(R.id.tv_visitor_share).performClick();
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void thePermanentKeyByQrGetsItsTokenAndStopsAtTheNativeSecret() {
        Activity hub = hub(0);
        ((ViewPager) hub.findViewById(R.id.vp_meeting_approval)).setCurrentItem(1);
        VisitorAddBinding form = DataBindingUtil.bind(page(hub, VisitorAlwaysFragment.class));
        assertTrue(SignedIn.waitFor(() -> "Gate".contentEquals(form.keyTitleText.getText())));
        // Tapping the second row must show the top frame before the token is awaited.
        form.secondRowLayout.performClick();
        assertEquals(View.VISIBLE, form.topFrameLayout.getVisibility());
        // the token is asked for 50 ms on; once issued it is encrypted for the QR code: the main thread fails there
        Throwable[] stopped = new Throwable[1];
        // The main thread's handler is swapped so the exception thrown while idling is recorded
        // instead of ending the test; finally restores it whatever happens.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> stopped[0] = e);
        try {
            assertTrue(SignedIn.waitFor(() -> {
                // Advances the main looper 50 ms at a time, matching the delay before the token
                // request, until the handler has caught something.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return stopped[0] != null;
            }));
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        // The caught exception's cause must be an UnsatisfiedLinkError naming getAESHexString; the
        // failure message is that cause.
        assertTrue(String.valueOf(stopped[0].getCause()), stopped[0].getCause() instanceof UnsatisfiedLinkError
                && stopped[0].getCause().getMessage().contains("getAESHexString"));
    }

    @Test
    public void anOfflinePasswordIsComputedFromTheAuthIdTheLegacyLockReports() {
        String mac = "8C:DE:52:0F:1E:31";
        // The second argument repeats the MAC's hex digits behind a prefix; 123456 is the password
        // typed again on the pair screen.
        StandInLock lock = new StandInLock(mac, "TSL_8CDE520F1E31", "123456");
        lock.keyCategory = 0; // a door lock (type 0)
        // Installed into the app so pairing and door opening below reach this lock.
        LockRadio.install(RuntimeEnvironment.getApplication(), lock);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A pair_lock deep link carrying the MAC opens the found-lock screen, from which pairing
        // starts.
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + mac), new Bundle(), new Intent(), host);
        Activity found = SignedIn.next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = SignedIn.next(found);
        pair.findViewById(R.id.pair_ll_admin).performClick(); // paired as its manager, who may share it
        MeetingScreensTest.inDialog(pair.getString(R.string.key_is_admin)).performClick();
        ((PasswordEditText) pair.findViewById(R.id.pair_et_pair_password)).getText().append("123456");
        pair.findViewById(R.id.pair_btn_confirm).performClick();
        CommonKeyDao keys = CommonKeyDao.getInstance(RuntimeEnvironment.getApplication());
        KeyBean[] key = new KeyBean[1];
        // Waits until the paired key is among LockDatabase's non-special keys and CommonKeyDao
        // holds a record under the MAC.
        assertTrue(SignedIn.waitFor(() -> {
            LockDatabase.getInstance().getNonSpecialKeys().stream().filter(k -> mac.equals(k.mac)).forEach(k -> key[0] = k);
            return key[0] != null && keys.findById(mac) != null;
        }));
        // Drains the activities pairing started, so the key list is the next one SignedIn.next
        // sees from host.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the screens the pairing opened
        }

        // only the legacy text replies carry the auth id: the door opened once by a lock answering in that protocol
        LockManager.getInstance(host).cancelConnection(mac);
        // Dropping the connection and turning the new protocol off makes the next open use the
        // legacy replies.
        lock.newProtocol = false;
        SignedIn.open(new Intent(host, OpenDoorActivity.class).putExtra("wraperKey", new WraperKey(key[0]).setOpenMode(1))
                .putExtra("isUseNetwork", true));
        // The stored auth id must equal the uuid of the first phone the lock recorded.
        assertTrue(SignedIn.waitFor(() -> lock.phones.get(0).uuid.equals(keys.findById(mac).getAuthId())));
        assertEquals(1, keys.findById(mac).getLocalAuthCount()); // the lock's count of authorisations

        // the hub, opened by the share button of this key's row in the key list
        KeyManageFragment.openKeyList(host);
        Activity list = SignedIn.next(host);
        assertTrue(SignedIn.waitFor(() -> SignedIn.find(list.getWindow().getDecorView(), key[0].name) != null));
        View row = SignedIn.find(list.getWindow().getDecorView(), key[0].name);
        // Climbs from the view showing the key's name to the first ancestor that holds the share
        // button.
        while (row.findViewById(R.id.ll_key_share) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_key_share).performClick();
        // The share opens the hub from the key list; open keeps its controller for tearDown.
        View page = page(open(list), VisitorTempFragment.class);
        // Chooses the ukey option and shares with no visitor fields filled.
        page.findViewById(R.id.layout_temp_ukey).performClick();
        page.findViewById(R.id.visitor_share).performClick();
        // The code screen is the next activity the hub started.
        Activity shown = SignedIn.next(hub.get());
        StringBuilder code = new StringBuilder();
        // The ten boxes are read in order into one string.
        for (int box : new int[]{R.id.share_tv_authorize_code_1, R.id.share_tv_authorize_code_2, R.id.share_tv_authorize_code_3,
                R.id.share_tv_authorize_code_4, R.id.share_tv_authorize_code_5, R.id.share_tv_authorize_code_6,
                R.id.share_tv_authorize_code_7, R.id.share_tv_authorize_code_8, R.id.share_tv_authorize_code_9,
                R.id.share_tv_authorize_code_10}) {
            code.append(((TextView) shown.findViewById(box)).getText());
        }
        // six digits from the pairing secret, chip id and auth id, then the authorisation's number (at least 3, plus
        // one: 004), then the check digit: the others xor-ed, modulo 9
        assertTrue(code.toString(), code.toString().matches("[0-8]{6}004[0-8]"));
        // For example digits 123456004 xor to 3 (1^2=3, ^3=0, ^4=4, ^5=1, ^6=7, the zeros keep 7,
        // ^4=3), and 3 % 9 = 3 must be the tenth digit; digits 0 to 8 xor to at most 15, so the
        // modulo only folds 9 to 15.
        int check = 0;
        for (int i = 0; i < 9; i++) {
            check ^= code.charAt(i) - '0';
        }
        assertEquals(check % 9, code.charAt(9) - '0');
        // The stored count moves from 1 to 4, matching the 004 inside the code.
        assertEquals(4, keys.findById(mac).getLocalAuthCount());
        // Showing the code also finishes the hub.
        assertTrue(hub.get().isFinishing());
    }
}
