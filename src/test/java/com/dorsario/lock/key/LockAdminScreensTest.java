/*
 * Runs a paired lock's admin jobs through the key screens: reset, rename, pair and keypad
 * passwords, cards, fingerprints, the open log and the phones paired on the lock. Before each
 * test, setUp pairs through the pair screen as admin with password 123456, so lock.phones starts
 * with one entry. The helpers reach screens from the key list by finding the paired key's row by
 * its text "TSL_B2C3", opening its option dialog, then picking either the last option (details) or
 * a named one after an identity check. Tests that need data available only in the legacy text
 * protocol first cancel the LockManager connection, then clear lock.newProtocol. Results are
 * checked on the lock's own fields and on toasts.
 */
package com.dorsario.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.dialog.CommonDialog;

import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.lock.SignedIn;
import com.dorsario.tjjrj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A paired lock's admin jobs (reset, pair password, paired phones) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LockAdminScreensTest {

    static final String MAC = DoorScreensTest.MAC;
    /**
     * Kept so tests can check what the lock recorded: phones, cards, fingerprints, openPassword
     * and received messages.
     */
    StandInLock lock;
    Activity host;

    /** Pairs through the pair screen as the lock's admin, keeping the pair password 123456. */
    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field db = com.dorsario.lock.database.LockDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        if (db.get(null) != null) { // the last test's database: closed, so no leak is logged
            // Reaches the singleton's private "database" field and closes it before the reference
            // is dropped.
            java.lang.reflect.Field open = db.getDeclaringClass().getDeclaredField("database");
            open.setAccessible(true);
            ((android.database.sqlite.SQLiteDatabase) open.get(db.get(null))).close();
        }
        db.set(null, null);
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C3", "123456");
        lock.keyCategory = 0;
        LockRadio.install(RuntimeEnvironment.getApplication(), lock);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + MAC), new Bundle(), new Intent(), host);
        Activity found = SignedIn.next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = SignedIn.next(found);
        // Opens the role dialog; the admin entry is then clicked by its string.
        pair.findViewById(R.id.pair_ll_admin).performClick();
        SignedIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                pair.getString(R.string.key_is_admin)).performClick();
        ((PasswordEditText) pair.findViewById(R.id.pair_et_pair_password)).getText().append("123456");
        // Admin pairing also uses the password given to the StandInLock.
        pair.findViewById(R.id.pair_btn_confirm).performClick();
        DoorScreensTest.await(() -> shadowOf(pair).peekNextStartedActivity() != null);
        // Exactly one phone is on the lock after pairing; the reset and phone-list tests rely on
        // this.
        assertEquals(1, lock.phones.size());
        DoorScreensTest.drain(host);
    }

    /** The key list's row for the paired key, clicked: its option dialog's list. */
    private static ListView options(Activity list) {
        DoorScreensTest.await(() -> SignedIn.find(list.getWindow().getDecorView(), "TSL_B2C3") != null);
        View row = SignedIn.find(list.getWindow().getDecorView(), "TSL_B2C3");
        // Climbs from the matched text view to the nearest ancestor that holds the click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The option dialog is the latest one the row click opened.
        Dialog options = ShadowDialog.getLatestDialog();
        return options.findViewById(R.id.lv_key_option);
    }

    /** The key list, its row for the paired key, the option dialog, then "details". */
    private Activity detailScreen() {
        KeyManageFragment.openKeyList(host);
        Activity list = SignedIn.next(host);
        ListView items = options(list);
        // Relies on details being the final entry in the option list.
        shadowOf(items).performItemClick(items.getCount() - 1);
        Activity detail = SignedIn.next(list);
        // The reset row being shown marks the detail screen as loaded.
        DoorScreensTest.await(() -> detail.findViewById(R.id.view_rfs).isShown());
        return detail;
    }

    private static void ok(CommonDialog dialog) {
        // The OK button is found by the platform's own OK string.
        SignedIn.find(dialog.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(android.R.string.ok)).performClick();
    }

    /** Opens the reset dialogs on the detail screen and enters the admin password. */
    private static void reset(Activity detail, String password) {
        detail.findViewById(R.id.view_rfs).performClick();
        // The first top dialog is a confirmation; confirming it brings up the password input as
        // the new top dialog.
        ok(CommonDialog.getTopDialog());
        CommonDialog input = CommonDialog.getTopDialog();
        input.getEditText().setText(password);
        ok(input);
    }

    @Test
    public void resetWithTheAdminPasswordForgetsTheKey() {
        Activity detail = detailScreen();
        // A five-digit password is rejected at once with the password error toast, with no wait
        // needed.
        reset(detail, "12345");
        assertEquals(detail.getString(R.string.key_error_password_error), ShadowToast.getTextOfLatestToast());
        // Six digits but not the lock's password: the lock refuses, the app shows the message for
        // code 4001, and the phone stays paired.
        reset(detail, "000000");
        assertTrue(DoorScreensTest.await(() -> ShadowToast.showedToast(OpenResult.getErrorMessage(detail, 4001))));
        assertEquals(1, lock.phones.size());

        // With the right password the detail screen finishes, the lock forgets the phone and the
        // local key row is deleted.
        reset(detail, "123456");
        DoorScreensTest.await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertTrue(lock.phones.isEmpty());
        assertNull(CommonKeyDao.getInstance(detail).findById(MAC));
    }

    /** The key list's option named name, picked, and the admin password typed on the identity check it opens. */
    private Activity manage(int name) {
        KeyManageFragment.openKeyList(host);
        Activity list = SignedIn.next(host);
        ListView items = options(list);
        int at = 0;
        // Linear search for the option whose name equals the string; at equals the count when none
        // matches.
        while (at < items.getCount() && !host.getString(name).equals(((KeyOptionDialog.KeyOption) items.getItemAtPosition(at)).name)) {
            at++;
        }
        assertTrue(host.getString(name) + " offered", at < items.getCount());
        shadowOf(items).performItemClick(at);
        Activity verify = SignedIn.next(list);
        ((android.widget.EditText) verify.findViewById(R.id.gpv_passwordType)).setText("123456");
        // The identity check's field takes the admin password, and the screen it then starts is
        // returned.
        return SignedIn.next(verify);
    }

    @Test
    public void theAdminKeyManagesTheLocksCardsAndFingerprints() {
        Activity cards = manage(R.string.key_menu_card_manager);
        // Set before the click, so the lock has this card ready to report when the add screen asks
        // for one.
        lock.heldCard = "0A0B0C0D";
        cards.findViewById(R.id.root_container).performClick();
        SignedIn.next(cards);
        // Waits until the lock has stored exactly one card.
        DoorScreensTest.await(() -> lock.cards.size() == 1);
        assertEquals("0A0B0C0D", lock.cards.get(0).number);

        // Cancelling the open connection makes the next one follow the newProtocol flag changed
        // below.
        com.dorsario.lock.bluetooth.LockManager.getInstance(host).cancelConnection(MAC);
        lock.newProtocol = false; // fingerprints are kept in the legacy text protocol
        Activity prints = manage(R.string.key_menu_finger_print);
        // Waits for the fingerprint header to show its title before adding.
        DoorScreensTest.await(() -> prints.getString(R.string.finger_print_title).equals(
                ((android.widget.TextView) prints.findViewById(R.id.item_fingerprint_header)).getText().toString()));
        prints.findViewById(R.id.root_container).performClick();
        // The lock's first fingerprint slot turns true once one is enrolled.
        DoorScreensTest.await(() -> lock.fingerprints[0]);
        assertTrue(lock.fingerprints[0]);
    }

    @Test
    public void renameTheKey() {
        Activity detail = detailScreen();
        detail.findViewById(R.id.tv_key_name).performClick();
        // Saved for receiveResult after the editor saves.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity editor = SignedIn.next(detail);
        ((android.widget.EditText) editor.findViewById(R.id.et_content)).setText("Front door 12");
        // The save button is found by its string.
        SignedIn.find(editor.getWindow().getDecorView(), editor.getString(R.string.save)).performClick();
        shadowOf(detail).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        DoorScreensTest.drain(host);
        KeyManageFragment.openKeyList(host);
        Activity list = SignedIn.next(host);
        DoorScreensTest.await(() -> KeyScreensTest.texts(list).contains("Front door"));
        // List.contains matches whole strings: the list must hold exactly "Front door", although
        // "Front door 12" was typed.
        assertTrue(KeyScreensTest.texts(list).toString(), KeyScreensTest.texts(list).contains("Front door"));
    }

    /**
     * Appends, so the field must start empty for the typed text to be the whole value.
     */
    private static void type(Activity screen, int id, String text) {
        ((PasswordEditText) screen.findViewById(id)).getText().append(text);
    }

    @Test
    public void changeThePairPassword() {
        Activity detail = detailScreen();
        detail.findViewById(R.id.view_update_pair_pwd).performClick();
        Activity change = SignedIn.next(detail);
        type(change, R.id.key_update_password_pe_old_pwd, "123456");
        type(change, R.id.key_update_password_pe_new_pwd, "112233");
        // The re-entry differs from the new password in its last digit.
        type(change, R.id.key_update_password_pe_re_pwd, "112234");
        change.findViewById(R.id.key_update_password_btn_confirm).performClick();
        // A mismatch shows the re-enter hint toast.
        assertEquals(change.getString(R.string.pair_error_hint_re_password), ShadowToast.getTextOfLatestToast());

        ((PasswordEditText) change.findViewById(R.id.key_update_password_pe_re_pwd)).getText().replace(5, 6, "3");
        // Replacing index 5 to 6 turns "112234" into "112233", so both entries now match.
        change.findViewById(R.id.key_update_password_btn_confirm).performClick();
        // The new secret is stored on the lock's entry for the paired phone.
        DoorScreensTest.await(() -> "112233".equals(lock.phones.get(0).secret));
        assertEquals("112233", lock.phones.get(0).secret);
    }

    @Test
    public void changeTheKeypadOpenPassword() {
        // The key bean is built by hand, so the screen opens without going through the key list.
        com.dorsario.lock.key.bean.KeyBean key = new com.dorsario.lock.key.bean.KeyBean();
        key.id = MAC;
        key.mac = MAC;
        key.isTerminusKey = true;
        KeyUpdateOpenPasswordFragment.launch(host, key);
        Activity change = SignedIn.next(host);
        type(change, R.id.key_update_password_pe_old_pwd, "123456");
        type(change, R.id.key_update_password_pe_new_pwd, "445566");
        type(change, R.id.key_update_password_pe_re_pwd, "445567");
        change.findViewById(R.id.key_update_password_btn_confirm).performClick();
        // The lock's message count is taken after the mismatched confirm and checked again before
        // the matching one.
        int sent = lock.received.size();
        ((PasswordEditText) change.findViewById(R.id.key_update_password_pe_re_pwd)).getText().replace(5, 6, "6");
        assertEquals("a mismatch sends nothing", sent, lock.received.size());
        change.findViewById(R.id.key_update_password_btn_confirm).performClick();
        // The lock's keypad password changes only after the matching confirm.
        DoorScreensTest.await(() -> "445566".equals(lock.openPassword));
        assertEquals("445566", lock.openPassword);
    }

    @Test
    public void theControlScreenOfAKeyWithNoPairedRecordCloses() {
        com.dorsario.lock.key.bean.KeyBean key = new com.dorsario.lock.key.bean.KeyBean();
        key.id = "112233445566";
        key.mac = "112233445566";
        key.name = "Back door";
        Bundle args = new Bundle();
        args.putParcelable("extra_key", key);
        // The id and MAC are not the paired lock's, so no paired record exists for this key.
        host.startActivity(com.dorsario.component.base.TitleBarFragmentActivity.createIntent(host, key.name, args, KeyControlFragment.class));
        Activity control = SignedIn.next(host);
        // With no paired record, the control screen finishes as soon as it opens.
        assertTrue(control.isFinishing());
    }

    @Test
    public void theDetailOfAKeyWithNoPairedRecordListsItsOpenMethods() {
        com.dorsario.lock.key.bean.KeyBean key = new com.dorsario.lock.key.bean.KeyBean();
        key.id = "112233445566";
        key.mac = "112233445566";
        key.name = "Back door";
        key.isTerminusKey = true;
        Bundle args = new Bundle();
        args.putParcelable("extra_key", key);
        host.startActivity(com.dorsario.component.base.CommonFragmentActivity.createIntent(host, key.name, args, KeyDetailFragment.class));
        Activity detail = SignedIn.next(host);
        // The value text inside the supported-function row.
        android.widget.TextView functions = detail.findViewById(R.id.view_key_support_function).findViewById(R.id.tv_value);
        // The label must become exactly this literal for a key with no paired record.
        assertTrue(DoorScreensTest.await(() -> "蓝牙".equals(functions.getText().toString())));
    }

    @Test
    public void theOpenLogIsListed() {
        com.dorsario.lock.bluetooth.LockManager.getInstance(host).cancelConnection(MAC);
        lock.newProtocol = false; // the open log comes only in the legacy text protocol
        // One log entry; the assertion looks for its phone number on the records screen.
        lock.openLog.add("202612150800:13900000000 open");
        KeyUsedRecordFragment.start(host, MAC);
        Activity records = SignedIn.next(host);
        DoorScreensTest.await(() -> KeyScreensTest.texts(records).toString().contains("13900000000"));
        assertTrue(KeyScreensTest.texts(records).toString(), KeyScreensTest.texts(records).toString().contains("13900000000"));
    }

    @Test
    public void listDisableAndDeleteThePhonesPairedOnTheLock() {
        com.dorsario.lock.bluetooth.LockManager.getInstance(host).cancelConnection(MAC);
        lock.newProtocol = false; // the paired list comes only in the legacy text protocol
        KeyUsedRecordFragment.start(host, MAC);
        Activity records = SignedIn.next(host);
        DoorScreensTest.await(() -> KeyScreensTest.texts(records).toString().contains(records.getString(R.string.version_number) + "：")); // the open log page loads first (the lock is busy till then)
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.vp_key_used_record)).setCurrentItem(1);
        // Page 1 of the records pager holds the phones paired on the lock.
        View root = records.getWindow().getDecorView();
        // The Delete button appearing means the paired list has loaded.
        DoorScreensTest.await(() -> SignedIn.find(root, "Delete") != null);
        // The paired phone is listed as its name followed by "***".
        assertTrue(KeyScreensTest.texts(records).toString(), KeyScreensTest.texts(records).contains(lock.phones.get(0).name + "***"));

        SignedIn.find(root, "Disable").performClick();
        // the next request waits until the app has the answer (its progress closes), or that answer is read as the delete's
        DoorScreensTest.await(() -> !lock.phones.get(0).enabled && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, lock.phones.get(0).enabled);
        SignedIn.find(root, "Delete").performClick();
        // The Delete button vanishing means the only paired row was removed.
        DoorScreensTest.await(() -> SignedIn.find(root, "Delete") == null);
        assertTrue(lock.phones.isEmpty());
        // The delete ends with the success toast.
        assertTrue(DoorScreensTest.await(() -> ShadowToast.showedToast(records.getString(R.string.pair_record_hint_delete_success))));
    }
}
