/*
 * Covers family invitations and lock shares from both sides against a StandInServer seeded with
 * one city, village v1, house h1 and the lock AABBCCDDEEFF. On the owner's side, shares are
 * created through the API with invite or createAuth. The test then walks My keys, share records
 * and a project row, revokes from the list and checks the server state afterward. On the guest's
 * side, the owner is registered and invites through the owner's token, then the app signs in as
 * the guest and opens the invitation from the waiting-keys link to accept or refuse it. row finds
 * a list row by climbing from the guest's name to the view that holds a revoke button.
 */
package com.dorsario.lock.key;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A house holder's family invitation: its share record and revoking it, the invited phone accepting or refusing it; a lock's share records (the older one's tabs) and revoking a share. */
@RunWith(RobolectricTestRunner.class)
public class FamilyShareScreensTest {

    static final String OWNER = "13800000001";
    static final String GUEST = "13800000002";
    /**
     * The door id joins the seeded village, house and lock address with colons: v1, h1 and
     * AABBCCDDEEFF.
     */
    static final String DOOR = "v1:h1:AABBCCDDEEFF";
    StandInServer server;
    Activity host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Garden", "1 Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.addLock("v1", "AABBCCDDEEFF", "Gate", "cipher", 0);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /** The owner holds house 101 and invites the guest (named Guest) to it. */
    private void invite(LockApiService owner) {
        // The owner applies for house h1 and the server approves it, so the owner holds the house
        // before inviting.
        assertTrue(owner.applyForVillage("v1", "b1", "f1", "h1", "", "Owner").toBlocking().single().isSuccess());
        server.approve("86", OWNER, "h1");
        // Family members are sent as JSON mapping phone to display name, here the guest as Guest.
        assertTrue(owner.createFamily(OWNER, "Owner", "", "{\"" + GUEST + "\":\"Guest\"}", "86", "v1", "Garden", "b1",
                "Block 1", "h1", "101", "101", "").toBlocking().single().isSuccess());
    }

    /** My keys, share records, then the row showing project: its records screen. */
    private Activity shareRecords(String project) {
        KeyManageFragment.openKeyList(host);
        Activity keys = SignedIn.next(host);
        keys.findViewById(R.id.ll_share_record).performClick();
        Activity projects = SignedIn.next(keys);
        // Waits for the project row before clicking it; on failure the message lists the screen's
        // texts.
        assertTrue(KeyScreensTest.texts(projects).toString(), waitFor(() -> SignedIn.find(projects.getWindow().getDecorView(), project) != null));
        SignedIn.click(projects.getWindow().getDecorView(), project);
        return SignedIn.next(projects);
    }

    @Test
    public void theShareRecordListsTheInvitationAndRevokesIt() {
        SignedIn.register(server, GUEST, SignedIn.PASSWORD);
        SignedIn.as(server, OWNER);
        invite(ApiClient.getInstance().getNoticeApi());

        Activity records = shareRecords("Garden");
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.share_record_personal_vp)).setCurrentItem(1);
        View root = records.getWindow().getDecorView();
        assertTrue(KeyScreensTest.texts(records).toString(), waitFor(() -> SignedIn.find(root, "Guest") != null));

        row(root).findViewById(R.id.btn_revoke).performClick();
        // Polls the API until the first invitation in v1's history reaches state "3" after the
        // revoke click.
        assertTrue(waitFor(() -> "3".equals(ApiClient.getInstance().getNoticeApi().listInviteHistory("v1")
                .toBlocking().single().data.get(0).state)));
        // The revoked row stays listed but now shows its cover layer.
        assertTrue(waitFor(() -> SignedIn.find(root, "Guest") != null
                && row(root).findViewById(R.id.rl_cover_layer).getVisibility() == View.VISIBLE));
    }

    @Test
    public void anAcceptedInvitationIsRevokedFromTheShareRecord() {
        // The guest's token lets the test accept as the guest while the app stays signed in as the
        // owner.
        String guest = SignedIn.register(server, GUEST, SignedIn.PASSWORD).token;
        SignedIn.as(server, OWNER);
        LockApiService keys = ApiClient.getInstance().getNoticeApi();
        invite(keys);
        // The first record of v1's invite history is the invitation just made.
        String id = keys.listInviteHistory("v1").toBlocking().single().data.get(0).id;
        assertTrue(SignedIn.api(LockApiService.class, guest).acceptFamily(id).toBlocking().single().isSuccess());

        Activity records = shareRecords("Garden");
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.share_record_personal_vp)).setCurrentItem(1);
        View root = records.getWindow().getDecorView();
        assertTrue(waitFor(() -> SignedIn.find(root, "Guest") != null));
        row(root).findViewById(R.id.btn_revoke).performClick();
        // An invitation the guest has already accepted reaches the same state "3" when revoked.
        assertTrue(waitFor(() -> "3".equals(keys.listInviteHistory("v1").toBlocking().single().data.get(0).state)));
    }

    /** The names the owner's shares of the door are sent to, in both of the lock's share lists at the server. */
    private static java.util.List<String> sharedTo() {
        LockApiService keys = ApiClient.getInstance().getNoticeApi();
        java.util.List<String> names = new java.util.ArrayList<>();
        // Both lists are read with 0, 0 and the door id, and their names are merged, so a share in
        // either list counts.
        keys.listThemAuths(0, 0, DOOR).toBlocking().single().data.DataList.forEach(a -> names.add(a.userToName));
        keys.listLocks(0, 0, DOOR).toBlocking().single().data.DataList.forEach(a -> names.add(a.userToName));
        return names;
    }

    @Test
    public void aLockShareRecordRevokesTheShareOfItsFamilyPage() {
        SignedIn.as(server, OWNER);
        LockApiService keys = ApiClient.getInstance().getNoticeApi();
        // Share times are epoch seconds: 0 and 0 give the permanent share, now to now + 86,400 the
        // one-day share.
        long now = System.currentTimeMillis() / 1000;
        // a permanent share and a one-day one: the family page lists the permanent one
        assertTrue(keys.createAuth(DOOR, "", OWNER, "{\"" + GUEST + "\":\"Family\"}", "Gate", "86", 0, 0, "code", "0", "")
                .toBlocking().single().isSuccess());
        assertTrue(keys.createAuth(DOOR, "", OWNER, "{\"13800000003\":\"Visitor\"}", "Gate", "86", now, now + 86400, "code",
                "0", "").toBlocking().single().isSuccess());

        // the older share record (a shared key's) lists the one-day share under its timed tab, the permanent one under forever
        KeyShareRecordFragment.start(host, DOOR, 0);
        Activity older = SignedIn.next(host);
        // Collects the texts shown in one tab, found by its fragment class.
        java.util.function.Function<Class<? extends android.support.v4.app.Fragment>, String> tab =
                t -> KeyScreensTest.texts(SignedIn.fragment(older, t).getView(), new java.util.ArrayList<>()).toString();
        assertTrue(waitFor(() -> tab.apply(KeyShareRecordTimeFragment.class).contains("Visitor")
                && tab.apply(KeyShareRecordForeverFragment.class).contains("Family")));
        // Each name appears only under its own tab.
        assertTrue(!tab.apply(KeyShareRecordTimeFragment.class).contains("Family") && !tab.apply(KeyShareRecordForeverFragment.class).contains("Visitor"));

        Activity records = shareRecords("Gate");
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.share_record_personal_vp)).setCurrentItem(1);
        // A one-element array, so the lambda below can hand the found page out.
        View[] page = new View[1];
        // Searches the child fragments of every fragment for the family-share page with a view,
        // and waits until that view holds a name field.
        assertTrue(waitFor(() -> {
            ((android.support.v4.app.FragmentActivity) records).getSupportFragmentManager().getFragments().stream()
                    .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                    .filter(f -> f instanceof KeyPersonalFamilyShareFragment && f.getView() != null)
                    .forEach(f -> page[0] = f.getView());
            return page[0] != null && page[0].findViewById(R.id.tv_name) != null;
        }));
        String name = ((android.widget.TextView) page[0].findViewById(R.id.tv_name)).getText().toString();
        // The family page shows only the permanent share, named Family.
        assertEquals("Family", name);

        View row = page[0].findViewById(R.id.tv_name);
        // Climbs from the name to the first ancestor holding a revoke button, which is the row.
        while (row.findViewById(R.id.btn_revoke) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_revoke).performClick();
        // After the revoke, Family is gone from both server lists and only the Visitor share
        // remains, hence one name.
        assertTrue(waitFor(() -> !sharedTo().contains(name)));
        assertEquals(1, sharedTo().size());
    }

    @Test
    public void aOneDayLockShareIsListedAmongTheVisitorsWithItsEndDate() {
        SignedIn.register(server, GUEST, SignedIn.PASSWORD);
        SignedIn.as(server, OWNER);
        // end is one day from now in seconds; the share runs from end - 86,400 to end.
        long end = System.currentTimeMillis() / 1000 + 86400;
        assertTrue(ApiClient.getInstance().getNoticeApi().createAuth(DOOR, "", OWNER, "{\"" + GUEST + "\":\"Guest\"}", "Gate", "86",
                end - 86400, end, "code", "0", "").toBlocking().single().isSuccess());

        Activity records = shareRecords("Gate");
        View root = records.getWindow().getDecorView(); // the visitor tab comes first
        assertTrue(KeyScreensTest.texts(records).toString(), waitFor(() -> SignedIn.find(root, "Guest") != null));
        // The label is a fixed prefix plus DateUtils.formatTime of end in milliseconds, hence end
        // * 1000L.
        assertEquals("有效期至" + DateUtils.formatTime(end * 1000L),
                ((android.widget.TextView) row(root).findViewById(R.id.tv_expire_time)).getText().toString());
    }

    /** The list row showing the invited guest. */
    private static View row(View root) {
        // Callers first wait until Guest is shown; from that text view, the loop climbs to the
        // first ancestor that has a revoke button.
        View row = SignedIn.find(root, "Guest");
        while (row.findViewById(R.id.btn_revoke) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The guest opens the keys waiting for them (the app's link) and the invitation's detail. */
    private Activity invitationDetail() {
        // The owner is only registered, and the token is kept, so the owner's API calls still work
        // after the app signs in as the guest.
        String token = SignedIn.register(server, OWNER, SignedIn.PASSWORD).token;
        invite(SignedIn.api(LockApiService.class, token));
        SignedIn.as(server, GUEST);
        // The waiting-keys link, opened from host.
        LauncherActivity.handleUri(Uri.parse("terminus://app/key/remote/receiving/manager/path"), new Bundle(), new Intent(), host);
        Activity waiting = SignedIn.next(host);
        ListView list = waiting.findViewById(android.R.id.list);
        // Waits until a row from Owner is shown before tapping the first row.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && SignedIn.find(list, "Owner") != null));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap starts the detail screen for a result; the test opens that intent itself.
        Intent started = shadowOf(waiting).peekNextStartedActivityForResult().intent;
        return SignedIn.open(started);
    }

    @Test
    public void anAcceptedInvitationOpensTheHouseDoors() {
        Activity detail = invitationDetail();
        detail.findViewById(R.id.receive_btn_receive).performClick();
        // The accept and refuse bar is hidden once the answer has gone through.
        assertTrue(waitFor(() -> detail.findViewById(R.id.receive_ll_receive).getVisibility() == View.GONE));
        // After accepting, the guest's key to the door verifies at the server.
        assertTrue(ApiClient.getInstance().getNoticeApi().verifyKey(DOOR, GUEST).toBlocking().single().isSuccess());
    }

    @Test
    public void aRefusedInvitationGivesNoKey() {
        Activity detail = invitationDetail();
        detail.findViewById(R.id.receive_btn_reject).performClick();
        assertTrue(waitFor(() -> detail.findViewById(R.id.receive_ll_receive).getVisibility() == View.GONE));
        // After refusing, verifyKey gives error code -8 and the guest's received-lock list is
        // empty.
        assertEquals(-8, ApiClient.getInstance().getNoticeApi().verifyKey(DOOR, GUEST).toBlocking().single().errorCode);
        assertTrue(ApiClient.getInstance().getNoticeApi().listReceivedLocks(1, 20, GUEST, false)
                .toBlocking().single().data.DataList.isEmpty());
    }
}
