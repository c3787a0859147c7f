/*
 * Robolectric tests for visitor passes against a local StandInServer, with HOST sending invites to
 * GUEST. Tests sign in as whichever account they need, create invites through CommunityService
 * with invite(), and open the sent and received lists through the app's own routes. listOf waits
 * for the current pager page to show an exact number of rows. check() opens a scanned pass through
 * LauncherActivity and returns the status text once the server has answered. The tests cover
 * revoking and then deleting a sent pass, opening a received pass and marking it seen, and the
 * status shown for a valid, an expired and a revoked pass.
 */
package com.dorsario.lock.community;

import static com.dorsario.lock.SignedIn.next;
import static com.dorsario.lock.community.CommunityScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.community.visitor.bean.CredentialBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** My passes (received and sent) and checking a scanned pass, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class VisitorPassScreensTest {
    /**
     * The sending and the receiving accounts.
     */
    static final String HOST = "13800000031", GUEST = "13800000032";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // No one signs in here; each test signs in as the account it needs.
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    static CredentialBean invite(CommunityService api, String visitor, long endSeconds) {
        // Starting an hour ago makes the pass already valid, so endSeconds alone decides whether
        // it has expired.
        long now = System.currentTimeMillis() / 1000;
        return api.createVisitorInvite(HOST, visitor, "Ann", now - 3600, endSeconds, "friend", "1", "v1", "b1", "f1",
                "h1", "0", "0", "0").toBlocking().single().data;
    }

    /** The list of the pager's shown page, once it holds count rows (lists load 200 ms after they open). */
    static ListView listOf(Activity screen, int count) {
        com.dorsario.component.tab.AppViewPager pager = screen.findViewById(R.id.vp_visitor_list);
        // A one-element array lets the lambda hand the found list out.
        ListView[] list = new ListView[1];
        assertTrue("list of " + count, SignedIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Looked up again on every round, so a page view created while waiting is still found.
            list[0] = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()))
                    .getView().findViewById(android.R.id.list);
            // The child count must match exactly, so a count of 0 waits for an empty list.
            return list[0].getAdapter() != null && list[0].getAdapter().getCount() == count && list[0].getChildCount() == count;
        }));
        return list[0];
    }

    static List<CredentialBean> sent() {
        // Uses the signed-in account's client.
        return ApiClient.getInstance().getMessageApi().getInviteHistory(null).toBlocking().single().data.dataList;
    }

    @Test
    public void sentPassIsRevokedThenDeleted() {
        SignedIn.as(server, HOST);
        invite(ApiClient.getInstance().getMessageApi(), GUEST, System.currentTimeMillis() / 1000 + 3600);
        Activity screen = open("/my/credential/send/path");
        View row = listOf(screen, 1).getChildAt(0);
        TextView button = row.findViewById(R.id.btn_opretion);
        // A pass that is still valid offers the recover action.
        assertEquals(screen.getString(R.string.key_receiving_key_recovery), button.getText().toString());

        button.performClick();
        assertTrue(SignedIn.waitFor(() -> screen.getString(R.string.already_recovered)
                .equals(((TextView) row.findViewById(R.id.statusTv)).getText().toString())));
        // Revoking moves the server's record to state 3.
        assertEquals(3, sent().get(0).state);

        button.performClick(); // a revoked pass is deleted from the list and from the server's history
        assertTrue(SignedIn.waitFor(() -> sent().isEmpty()));
        listOf(screen, 0);
    }

    @Test
    public void receivedPassOpensItsDetailAndIsMarkedSeen() {
        // HOST is registered and gets its own client from the token, so HOST sends the invite
        // while the app signs in as GUEST.
        CommunityService host = SignedIn.api(CommunityService.class, SignedIn.register(server, HOST, SignedIn.PASSWORD).token);
        invite(host, GUEST, System.currentTimeMillis() / 1000 + 3600);
        SignedIn.as(server, GUEST);
        Activity screen = open("/my/credential/receive/path");
        ListView list = listOf(screen, 1);
        // A pass that has not yet been opened shows "NEW".
        assertEquals("NEW", ((TextView) list.getChildAt(0).findViewById(R.id.statusTv)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = next(screen);
        assertTrue(SignedIn.waitFor(() -> "Ann".equals(((TextView) detail.findViewById(R.id.visitor_name_et)).getText().toString())));
        assertEquals(HOST, ((TextView) detail.findViewById(R.id.key_phone_tv)).getText().toString());
        // Opening the detail records the view on the server, as HOST's own client reads it.
        assertEquals("1", host.getInviteInfo(sent(host).get(0).shareId).toBlocking().single().data.view);
    }

    static List<CredentialBean> sent(CommunityService api) {
        return api.getInviteHistory(null).toBlocking().single().data.dataList;
    }

    /** Opens a scanned pass as the scanner hands it to LauncherActivity; returns the status text shown. */
    static String check(String credential) {
        // The credential is appended to the query without encoding.
        String url = "terminus://visitor_invite?Credential=" + credential;
        Bundle extras = new Bundle();
        // The scanner's result extra carries the same URL as the link.
        extras.putString("extra.qrcode_result", url);
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse(url), extras, new android.content.Intent(), host);
        Activity screen = next(host);
        TextView status = screen.findViewById(R.id.sendStatusTv);
        // The loading image hides once the server's check has answered.
        assertTrue(SignedIn.waitFor(() -> screen.findViewById(R.id.loadingImg).getVisibility() == View.INVISIBLE));
        return status.getText().toString();
    }

    @Test
    public void scannedPassIsCheckedOnTheServer() {
        SignedIn.as(server, HOST);
        CommunityService api = ApiClient.getInstance().getMessageApi();
        CredentialBean valid = invite(api, GUEST, System.currentTimeMillis() / 1000 + 3600);
        // The end lies a minute in the past, so this pass has expired.
        CredentialBean expired = invite(api, GUEST, System.currentTimeMillis() / 1000 - 60);
        CredentialBean revoked = invite(api, GUEST, System.currentTimeMillis() / 1000 + 3600);
        // Revoked on the server before the check.
        api.cancelInvite(revoked.shareId).toBlocking().single();
        // Never set up; it serves only to read string resources.
        Activity any = org.robolectric.Robolectric.buildActivity(Activity.class).get();

        // A valid pass shows the visitor's name given in invite().
        assertEquals("Ann may enter", check(valid.credential));
        assertEquals(any.getString(R.string.qrcode_check_overdue), check(expired.credential));
        assertEquals(any.getString(R.string.qrcode_check_fail), check(revoked.credential));
    }
}
