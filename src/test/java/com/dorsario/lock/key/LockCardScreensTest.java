package com.dorsario.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import app.dialog.CommonDialog;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.key.fingerprint.IdentityVerifyFragment;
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
import org.robolectric.shadows.ShadowToast;

/** The lock's NFC cards and fingerprints, managed through the identity check and their list screens. */
@RunWith(RobolectricTestRunner.class)
public class LockCardScreensTest {

    /**
     * Same address as DoorScreensTest, so helpers from that test work on this lock unchanged.
     */
    static final String MAC = DoorScreensTest.MAC;
    StandInLock lock;
    Activity host;

    @Before
    public void setUp() {
        // The third argument, 123456, is the admin password that both the pairing below and the
        // verify helper supply.
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C3", "123456");
        // The lock is installed before pairing, because addRemoteKeyFull on the next line has to
        // reach it.
        LockRadio.install(RuntimeEnvironment.getApplication(), lock);
        LockRadio.Outcome paired = new LockRadio.Outcome();
        // Pairs with the admin password and reports through the Outcome passed last, which the
        // next step waits on.
        LockManager.getInstance(RuntimeEnvironment.getApplication())
                .addRemoteKeyFull(lock.name, MAC, "", "", "", "123456", "", true, paired);
        // paired: a late request of the test before may hand its refusal to the pairing's callback first
        paired.awaitUntil(() -> paired.result != null);
        // Card order in this list is the display order: the screen numbers the rows, so the first
        // card reads "1、front door" and the second "2、garage".
        lock.cards.add(new StandInLock.Card(26, "A1B2C3D4", "front door"));
        lock.cards.add(new StandInLock.Card(27, "E5F60718", "garage"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The identity check for card management (type 2), with the admin password typed in. */
    private Activity verify(String password) {
        // Type 2 opens the check for card management; the fingerprint tests call it with 1
        // instead.
        IdentityVerifyFragment.startVerify(host, MAC, 2);
        // The check screen is the one the host just started; the password goes into its field, and
        // the caller takes the next screen from the returned activity.
        Activity verify = SignedIn.next(host);
        ((EditText) verify.findViewById(R.id.gpv_passwordType)).setText(password);
        return verify;
    }

    @Test
    public void listDeleteAndAddCards() {
        // The right password lets the check screen move on to the card list.
        Activity verify = verify("123456");
        Activity list = SignedIn.next(verify);
        android.view.View root = list.getWindow().getDecorView();
        // Waits for the last row, so by the assert below both cards have loaded; the assert
        // message lists every text on screen for diagnosis.
        DoorScreensTest.await(() -> SignedIn.find(root, "2、garage") != null);
        assertTrue(KeyScreensTest.texts(list).toString(), SignedIn.find(root, "1、front door") != null);

        // The label's own view does not carry the remove button, so the loop climbs parents until
        // it reaches the row that does.
        android.view.View row = SignedIn.find(root, "1、front door");
        while (row.findViewById(R.id.btn_remove) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.btn_remove).performClick();
        // Deleting needs the confirmation in the top dialog; nothing is sent to the lock until the
        // update_ok button is clicked.
        SignedIn.find(CommonDialog.getTopDialog().getWindow().getDecorView(), list.getString(R.string.update_ok))
                .performClick();
        // The lock's list shrinks to one, and the card left is the second seeded one.
        DoorScreensTest.await(() -> lock.cards.size() == 1);
        assertEquals("garage", lock.cards.get(0).name);

        // The card the lock will read on the next add request.
        lock.heldCard = "0A0B0C0D";
        // Clears earlier started services, so the peek below only sees a service started after
        // this add.
        shadowOf(host.getApplication()).clearStartedServices();
        list.findViewById(R.id.root_container).performClick();
        // Adding opens a further screen; it is only run here, and its result is not used.
        SignedIn.next(list);
        DoorScreensTest.await(() -> lock.cards.size() == 2);
        // The new card is appended after "garage", at index 1.
        assertEquals("0A0B0C0D", lock.cards.get(1).number);
        // the answer is handled once its key log is reported: a stored card shows no failure
        DoorScreensTest.await(() -> shadowOf(host.getApplication()).peekNextStartedService() != null);
        assertFalse(ShadowToast.showedToast(list.getString(R.string.key_menu_card_fail)));

        list.findViewById(R.id.root_container).performClick(); // no card held: the lock refuses
        SignedIn.next(list);
        // The failure toast appears, and the count of 2 below shows the refusal stored no card.
        DoorScreensTest.await(() -> ShadowToast.showedToast(list.getString(R.string.key_menu_card_fail)));
        assertTrue(ShadowToast.showedToast(list.getString(R.string.key_menu_card_fail)));
        assertEquals(2, lock.cards.size());
    }

    @Test
    public void aWrongAdminPasswordIsRefusedOnTheCheckScreen() {
        // 000000 differs from the lock's admin password set in setUp.
        Activity verify = verify("000000");
        android.widget.TextView error = verify.findViewById(R.id.pwd_error);
        String refused = verify.getString(R.string.security_gesture_password_error);
        // A refusal shows the gesture-password error text, empties the field and starts no screen,
        // so the user stays on the check.
        DoorScreensTest.await(() -> refused.equals(error.getText().toString()));
        assertEquals(refused, error.getText().toString());
        assertEquals("", ((EditText) verify.findViewById(R.id.gpv_passwordType)).getText().toString());
        assertEquals(null, shadowOf(verify).peekNextStartedActivity());
    }

    @Test
    public void enrolAFingerprintInTheFirstFreeSlotAndDeleteOne() {
        // Cancels the lock's connection before the protocol flag changes, so the screens below
        // reach the lock through a new connection.
        LockManager.getInstance(host).cancelConnection(MAC);
        lock.newProtocol = false; // fingerprints are kept in the legacy text protocol
        // Slot 0 is taken, so the first free slot is 1, and that is where the enrolment below must
        // land.
        lock.fingerprints[0] = true;
        IdentityVerifyFragment.startVerify(host, MAC, 1);
        Activity verify = SignedIn.next(host);
        ((EditText) verify.findViewById(R.id.gpv_passwordType)).setText("123456");
        Activity list = SignedIn.next(verify);
        // The header shows the fingerprint title once the list has loaded.
        DoorScreensTest.await(() -> list.getString(R.string.finger_print_title).equals(header(list)));
        assertEquals(list.getString(R.string.finger_print_title), header(list));

        list.findViewById(R.id.root_container).performClick();
        // Enrolment filled slot 1, the first free one.
        DoorScreensTest.await(() -> lock.fingerprints[1]);
        assertTrue(lock.fingerprints[1]);

        android.widget.ListView rows = list.findViewById(android.R.id.list);
        shadowOf(rows).performItemClick(1); // the first fingerprint, below the header
        // The edit screen for that fingerprint, where it is deleted.
        Activity edit = SignedIn.next(list);
        edit.findViewById(R.id.fingerprint_btn_delete).performClick();
        SignedIn.find(CommonDialog.getTopDialog().getWindow().getDecorView(), edit.getString(R.string.update_ok))
                .performClick();
        // Only slot 0 is freed; the fingerprint enrolled in slot 1 stays.
        DoorScreensTest.await(() -> !lock.fingerprints[0]);
        assertEquals(false, lock.fingerprints[0]);
        assertTrue(lock.fingerprints[1]);
    }

    @Test
    public void deletingTheSecondFingerprintDropsItsRowFromTheList() {
        LockManager.getInstance(host).cancelConnection(MAC);
        lock.newProtocol = false;
        // Slots 0 and 2 are filled; a row is labelled with the title followed by its slot plus
        // one, so slot 0 reads "…1" and slot 2 reads "…3".
        lock.fingerprints[0] = true;
        lock.fingerprints[2] = true;
        IdentityVerifyFragment.startVerify(host, MAC, 1);
        Activity verify = SignedIn.next(host);
        ((EditText) verify.findViewById(R.id.gpv_passwordType)).setText("123456");
        Activity list = SignedIn.next(verify);
        android.view.View root = list.getWindow().getDecorView();
        String third = list.getString(R.string.finger_print_title) + 3;
        DoorScreensTest.await(() -> SignedIn.find(root, third) != null);

        android.widget.ListView rows = list.findViewById(android.R.id.list);
        // Position 0 is the header, 1 is slot 0, and 2 is slot 2.
        shadowOf(rows).performItemClick(2); // the second row: the fingerprint in slot 2
        Activity edit = SignedIn.next(list);
        edit.findViewById(R.id.fingerprint_btn_delete).performClick();
        SignedIn.find(CommonDialog.getTopDialog().getWindow().getDecorView(), edit.getString(R.string.update_ok))
                .performClick();
        DoorScreensTest.await(() -> !lock.fingerprints[2]);
        // After the lock frees slot 2, the list drops the "…3" row, while the "…1" row for slot 0
        // stays.
        DoorScreensTest.await(() -> SignedIn.find(root, third) == null);
        assertEquals(null, SignedIn.find(root, third));
        assertTrue(SignedIn.find(root, list.getString(R.string.finger_print_title) + 1) != null);
    }

    /**
     * Reads the list's header text, which the enrol test waits on to know the list is shown.
     */
    private static String header(Activity list) {
        return ((android.widget.TextView) list.findViewById(R.id.item_fingerprint_header)).getText().toString();
    }
}
