/*
 * Drives the key backup and restore screens end to end under Robolectric, against a StandInServer
 * for the network calls and a StandInLock installed on LockRadio for Bluetooth. Before each test,
 * setUp clears the lock database singleton, points ServerHosts at the server, installs the lock
 * and signs OWNER in. The helpers run in a fixed order: pair() stores a key row in CommonKeyDao
 * through the pair-lock link, syncScreen() opens the sync page for upload or download, and
 * confirm() answers the SMS dialog with the code the server recorded. The tests then check the
 * local key table, the dialogs left showing and what the server's download endpoint returns.
 */
package com.dorsario.lock.key;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorsario.component.editText.GridPasswordView;
import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.stub.server.StandInServer;
import com.dorsario.tjjrj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Backing up the keys paired on this phone to the server and restoring them, each confirmed by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class KeyBackupScreensTest {

    /**
     * Same lock address as DoorScreensTest; the pair link, the StandInLock and every CommonKeyDao
     * lookup here use it.
     */
    static final String MAC = DoorScreensTest.MAC;
    /**
     * The signed-in phone, and also the number whose SMS code confirm() reads back from the
     * server.
     */
    static final String OWNER = "13800000001";
    StandInServer server;
    Activity host;

    @Before
    public void setUp() throws Exception {
        // LockDatabase's private singleton is cleared by reflection, so this test opens a new
        // database instead of reusing the one left by an earlier test in the same process.
        java.lang.reflect.Field db = com.dorsario.lock.database.LockDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        server = new StandInServer().start();
        // Sends the app's requests to the local server; tearDown sets the override back to null.
        ServerHosts.setOverride(server.baseUrl());
        StandInLock lock = new StandInLock(MAC, "TSL_8CDE52A1B2C3", "123456");
        lock.keyCategory = 0;
        LockRadio.install(RuntimeEnvironment.getApplication(), lock);
        // Signing in comes before any screen opens, so the upload and download requests run under
        // the owner's session.
        SignedIn.as(server, OWNER);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }

    private void pair() {
        // Feeds the pair link as if it came from outside the app; the first screen it starts is
        // taken from host by SignedIn.next.
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + MAC), new Bundle(), new Intent(), host);
        Activity found = SignedIn.next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = SignedIn.next(found);
        ((PasswordEditText) pair.findViewById(R.id.pair_et_pair_password)).getText().append("123456");
        // The password typed just above matches the one given to the StandInLock in setUp.
        pair.findViewById(R.id.pair_btn_confirm).performClick();
        // Pairing counts as done only when both conditions hold: the key row exists in
        // CommonKeyDao and the pair screen has started its follow-up screen.
        assertTrue(waitFor(() -> CommonKeyDao.getInstance(host).findById(MAC) != null && shadowOf(pair).peekNextStartedActivity() != null));
        DoorScreensTest.drain(host);
    }

    /** The key list's sync row, on the upload (0) or download (1) page. */
    private Activity syncScreen(int page) {
        KeyManageFragment.openKeyList(host);
        Intent list; // screens the steps before started (the pairing's, late on a busy machine) are passed over
        do {
            // Each call takes the next intent host started, and any intent whose fragment extra is
            // not KeyManageFragment is thrown away.
            list = SignedIn.started(host);
        } while (!KeyManageFragment.class.equals(list.getSerializableExtra("extra.fragcls")));
        Activity keys = SignedIn.open(list);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // lists load 200 ms after they open
        keys.findViewById(R.id.ll_sync_key).performClick();
        // The sync screen is the one the sync row's click started from the key list.
        Activity sync = SignedIn.next(keys);
        ((ViewPager) sync.findViewById(R.id.vp_key_synchronized)).setCurrentItem(page);
        waitFor(() -> true);
        return sync;
    }

    /** Asks for the SMS code in the dialog the button opened and types the code sent (or, if not right, another). */
    private Dialog confirm(boolean right) {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asks the server to send a code; the wait below needs both that code and the button
        // turning disabled.
        dialog.findViewById(R.id.btn_verify).performClick();
        assertTrue(waitFor(() -> server.lastCode("86", OWNER) != null && !dialog.findViewById(R.id.btn_verify).isEnabled()));
        // For a wrong code only the first digit is flipped, so the length stays the same: "482913"
        // becomes "082913", and "082913" becomes "182913".
        String code = server.lastCode("86", OWNER);
        ((GridPasswordView) dialog.findViewById(R.id.gpv_passwordType)).setPassword(right ? code
                : (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        // The dialog is returned so callers can check whether it closed or shows an error.
        return dialog;
    }

    @Test
    public void pairedKeysAreBackedUpAndRestored() {
        pair();
        Activity sync = syncScreen(0);
        // Upload page, from syncScreen(0).
        sync.findViewById(R.id.btn_upload).performClick();
        Dialog verify = confirm(true);
        assertTrue(waitFor(() -> !verify.isShowing() && ShadowDialog.getLatestDialog() != verify
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // With the local row gone, only the server's backup can bring the key back.
        CommonKeyDao.getInstance(host).deleteById(MAC); // the key lost on this phone
        Activity restore = syncScreen(1);
        restore.findViewById(R.id.btn_download).performClick();
        confirm(true);
        // The restored row appears under the same MAC.
        assertTrue(waitFor(() -> CommonKeyDao.getInstance(host).findById(MAC) != null));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // After OK, the restore screen opens the key list again.
        assertEquals(KeyManageFragment.class, shadowOf(restore).getNextStartedActivity().getSerializableExtra("extra.fragcls"));
    }

    @Test
    public void aWrongCodeUploadsNothing() {
        pair();
        Activity sync = syncScreen(0);
        sync.findViewById(R.id.btn_upload).performClick();
        Dialog verify = confirm(false);
        TextView message = verify.findViewById(R.id.tv_message);
        assertTrue(waitFor(() -> sync.getString(R.string.verify_code_error_please_retry).equals(message.getText().toString())));
        // After a wrong code the SMS dialog stays open, so the user can retry.
        assertTrue(verify.isShowing());
        // Asks the server directly, through the app's own ApiClient, for the backed-up keys; an
        // empty list means the upload never reached it.
        assertTrue(com.dorsario.lock.network.service.ApiClient.getInstance().getNoticeApi().downloadLocalKeys("")
                .toBlocking().single().data.isEmpty());
    }

    @Test
    public void restoringWithNoBackupShowsNoData() {
        // No pair() here, so nothing is stored locally and nothing has been uploaded before the
        // download.
        Activity restore = syncScreen(1);
        restore.findViewById(R.id.btn_download).performClick();
        Dialog verify = confirm(true);
        // A result dialog with OK still comes up even though there is nothing to restore.
        assertTrue(waitFor(() -> !verify.isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null));
        assertNull(CommonKeyDao.getInstance(host).findById(MAC));
    }
}
