/*
 * Checks key jobs kept on the server through the app's screens: expired keys listed apart, shake
 * sensitivity saved, and applications for a flat waiting for approval. setUp starts a
 * StandInServer, seeds one city, village, house and lock, and points ServerHosts at the server.
 * Each test signs in itself, because some must first register or act as another user. texts()
 * collects the visible text of a screen, pick() drives a picker screen and relays its result to
 * the screen that opened it, and applyForFlat101() chains picks through the apply form. texts and
 * pick are static and package-visible, and LockAdminScreensTest reuses texts.
 */
package com.dorsario.lock.key;

import static com.dorsario.lock.SignedIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The key jobs held on the server, through the app's screens, signed in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KeyScreensTest {

    static final String OWNER = "13800000001";
    StandInServer server;
    Activity host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
        // The ids form one chain: city c1, village v1, building b1, floor f1 and house h1 ("101"),
        // with lock AABBCCDDEEFF in v1.
        server.addCity("c1", "City");
        server.addVillage("c1", "v1", "Garden", "1 Road");
        server.addHouse("v1", "b1", "Block 1", "f1", "Floor 1", "h1", "101");
        server.addLock("v1", "AABBCCDDEEFF", "Gate", "cipher", 0);
        host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    /**
     * Walks the view tree depth first and adds the text of every shown TextView, including
     * subclasses such as buttons and edit fields, to into, which is also returned.
     */
    static List<String> texts(View view, List<String> into) {
        // isShown is false when the view or any ancestor is hidden, so text on hidden views is
        // left out.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    static List<String> texts(Activity a) {
        // Starting at the decor view also takes in the title bar's text.
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void expiredKeysAreListedApart() {
        String guest = "13800000002";
        SignedIn.register(server, guest, SignedIn.PASSWORD);
        SignedIn.as(server, OWNER);
        com.dorsario.lock.network.service.LockApiService keys = ApiClient.getInstance().getNoticeApi();
        // As the owner, applies for house h1; the server's approve call then accepts that
        // application before the grant is made.
        assertTrue(keys.applyForVillage("v1", "b1", "f1", "h1", "", "Owner").toBlocking().single().isSuccess());
        server.approve("86", OWNER, "h1");
        // In seconds, to match the start and end times passed to createAuth.
        long now = System.currentTimeMillis() / 1000;
        // The grant runs from two hours ago to one hour ago, so it has already ended: with now =
        // 10000 the window is 2800 to 6400.
        keys.createAuth("v1:h1:AABBCCDDEEFF", "", OWNER, guest, "Gate", "86", now - 7200, now - 3600, "code", "0", "")
                .toBlocking().single();
        // Switches the session to the guest, who received the expired grant.
        SignedIn.logIn(guest, SignedIn.PASSWORD);
        SignedIn.waitFor(() -> guest.equals(com.dorsario.lock.login.SessionHelper.getCurrentPhone(host)));
        DoorScreensTest.drain(host);

        KeyManageFragment.openKeyList(host);
        Activity list = SignedIn.next(host);
        // The main key list must not show the expired key.
        assertFalse(texts(list).contains("Gate"));
        list.findViewById(com.dorsario.tjjrj.R.id.ll_overdue_key).performClick();
        Activity expired = SignedIn.next(list);
        SignedIn.waitFor(() -> texts(expired).contains("Gate"));
        // The collected text list is the failure message, so a failed run shows what the screen
        // held.
        assertTrue(texts(expired).toString(), texts(expired).contains("Gate"));
        // The expired row also shows the phone of the owner who made the grant.
        assertTrue(texts(expired).contains(OWNER));
    }

    @Test
    public void shakeSensitivityIsSavedOnTheServer() {
        SignedIn.as(server, OWNER);
        DoorScreensTest.drain(host);
        com.dorsario.lock.shake.ShakeSensitivityFragment.start(host);
        Activity screen = SignedIn.next(host);
        android.widget.SeekBar bar = screen.findViewById(com.dorsario.tjjrj.R.id.sb_shake);
        bar.setProgress(50);
        // setProgress from code does not call onStopTrackingTouch, so the listener taken from the
        // shadow is called by hand.
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        screen.findViewById(com.dorsario.tjjrj.R.id.btn_submit).performClick();
        // The server keeps the value under this hash of the upper-cased, trimmed manufacturer and
        // model; the test computes the same id to read it back.
        String mobileId = com.dorsario.lock.util2.HashUtil.hash(android.os.Build.MANUFACTURER.toUpperCase().trim()
                + android.os.Build.MODEL.toUpperCase().trim());
        SignedIn.waitFor(() -> server.shakeSensitivity(mobileId) != null);
        // The saved value must equal ShakeThresholds' critical value, as a string.
        assertEquals(String.valueOf(com.dorsario.lock.shake.ShakeThresholds.getInstance().getShakeCritical()),
                server.shakeSensitivity(mobileId));
    }

    /** Clicks the row showing text on the picker screen the parent started, and hands its result back. */
    static Activity pick(Activity parent, String text) {
        // peek keeps the request intent for receiveResult and leaves it queued for SignedIn.next.
        android.content.Intent started = org.robolectric.Shadows.shadowOf(parent).peekNextStartedActivityForResult().intent;
        Activity picker = SignedIn.next(parent);
        DoorScreensTest.await(() -> find(picker.getWindow().getDecorView(), text) != null);
        View row = find(picker.getWindow().getDecorView(), text);
        assertTrue(texts(picker).toString(), row != null);
        // The matched view may not hold the click listener itself, so the search climbs to the
        // nearest ancestor that does.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(picker);
        // The result is relayed only when the picker set one; a pick that opens another screen,
        // such as the building step, sets none yet.
        if (shadow.getResultIntent() != null) {
            org.robolectric.Shadows.shadowOf(parent).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        }
        // The picker is returned so the caller can continue from it, as the building-then-room
        // step does.
        return picker;
    }

    /** The apply screen: city, village, then building and room picked, and submitted; the next step's screen. */
    private Activity applyForFlat101() {
        KeyApplyFragment.start(host);
        Activity apply = SignedIn.next(host);
        apply.findViewById(com.dorsario.tjjrj.R.id.apply_rl_city).performClick();
        pick(apply, "City");
        apply.findViewById(com.dorsario.tjjrj.R.id.apply_rl_village).performClick();
        pick(apply, "Garden");
        assertTrue(texts(apply).toString(), texts(apply).contains("Garden"));
        // Each call removes one queued request, and the loop ends at null, so the peek below sees
        // only the room click's request.
        while (org.robolectric.Shadows.shadowOf(apply).getNextStartedActivityForResult() != null) {
            // the city and village picks' requests, answered
        }
        apply.findViewById(com.dorsario.tjjrj.R.id.apply_rl_room).performClick();
        // The building screen's result arrives only after the room pick, so its request code is
        // kept for callOnActivityResult.
        int buildingRequest = org.robolectric.Shadows.shadowOf(apply).peekNextStartedActivityForResult().requestCode;
        Activity buildings = pick(apply, "Block 1");
        org.robolectric.Shadows.shadowOf(apply).getNextStartedActivityForResult(); // the building pick's request: the room pick answers it
        // Picking "101" on the room screen started by the building screen sets the buildings
        // screen's result.
        pick(buildings, "101");
        // The building request was already taken off the queue, so the result goes in by request
        // code instead of receiveResult.
        org.robolectric.Shadows.shadowOf(apply).callOnActivityResult(buildingRequest,
                org.robolectric.Shadows.shadowOf(buildings).getResultCode(), org.robolectric.Shadows.shadowOf(buildings).getResultIntent());
        apply.findViewById(com.dorsario.tjjrj.R.id.apply_btn_submit).performClick();
        return SignedIn.next(apply);
    }

    /** The state shown on the user's application rows. */
    private List<String> applicationStates() {
        KeyApplyRecordFragment.start(host);
        Activity records = SignedIn.next(host);
        android.widget.ListView list = records.findViewById(android.R.id.list);
        // Waits until the records list has at least one row before reading the states.
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> states = new ArrayList<>();
        // The row helper from PersonalRoomScreensTest.
        for (View row : com.dorsario.lock.user.house.PersonalRoomScreensTest.rows(records)) {
            states.add(((TextView) row.findViewById(com.dorsario.tjjrj.R.id.apply_status)).getText().toString());
        }
        return states;
    }

    @Test
    public void anApplicationForACommunityKeyWaitsForApproval() {
        SignedIn.as(server, OWNER);
        DoorScreensTest.drain(host);
        Activity check = applyForFlat101();
        ((android.widget.EditText) check.findViewById(com.dorsario.tjjrj.R.id.applyNameEt)).setText("Owner");
        check.findViewById(com.dorsario.tjjrj.R.id.apply_btn_submit).performClick();
        // A finishing check screen means the submit was accepted.
        assertTrue(SignedIn.waitFor(check::isFinishing));
        String approved = host.getString(com.dorsario.tjjrj.R.string.key_apply_state_audited);
        List<String> pending = applicationStates();
        // Exactly one application exists, and its state is not yet the approved one.
        assertEquals(1, pending.size());
        assertFalse(pending.toString(), pending.contains(approved));

        // Once the server approves it, a fresh records screen shows that single row as approved.
        server.approve("86", OWNER, "h1");
        assertEquals(java.util.Collections.singletonList(approved), applicationStates());
    }

    @Test
    public void applyingForAHeldFlatConfirmsTheHoldersPhone() {
        String holder = "13800000002";
        // The holder registers and applies through the API with their own token, then is approved,
        // so flat h1 is already held before the owner applies.
        String token = SignedIn.register(server, holder, SignedIn.PASSWORD).token;
        SignedIn.api(com.dorsario.lock.network.service.LockApiService.class, token)
                .applyForVillage("v1", "b1", "f1", "h1", "", "Holder").toBlocking().single();
        server.approve("86", holder, "h1");
        SignedIn.as(server, OWNER);
        DoorScreensTest.drain(host);
        Activity check = applyForFlat101();
        // The check screen shows the holder's phone split around the hidden part: "13800" and "02"
        // of "13800000002".
        assertEquals("13800", ((TextView) check.findViewById(com.dorsario.tjjrj.R.id.phone_1)).getText().toString());
        assertEquals("02", ((TextView) check.findViewById(com.dorsario.tjjrj.R.id.phone_2)).getText().toString());
        ((android.widget.EditText) check.findViewById(com.dorsario.tjjrj.R.id.applyNameEt)).setText("Owner");
        int[] digits = {com.dorsario.tjjrj.R.id.et_1, com.dorsario.tjjrj.R.id.et_2, com.dorsario.tjjrj.R.id.et_3, com.dorsario.tjjrj.R.id.et_4};
        // The four fields take the hidden digits, which for "13800000002" are all 0.
        for (int digit : digits) {
            ((android.widget.EditText) check.findViewById(digit)).setText("0"); // holder's digits 6 to 9: 0000
        }
        check.findViewById(com.dorsario.tjjrj.R.id.apply_btn_submit).performClick();
        assertTrue(SignedIn.waitFor(check::isFinishing));
        // With the holder's digits right, the owner's application is approved without a separate
        // approve call.
        assertEquals(java.util.Collections.singletonList(host.getString(com.dorsario.tjjrj.R.string.key_apply_state_audited)),
                applicationStates());
    }
}
