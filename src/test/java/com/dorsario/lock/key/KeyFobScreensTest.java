/*
 * Pairs a phone with a StandInLock through the pair-lock link, then copies that key to a second
 * StandInLock flagged as a key fob on the legacy protocol. It walks the key chain flow: target key
 * selection, product screen, then search screen. Because the search uses the legacy LE scan, the
 * test delivers the fob's advertisement to each registered LeScanCallback by hand. It then picks
 * the device, confirms the add dialog and relays the search screen's result to the product screen.
 * Finally it checks that the fob holds exactly one key, built from the lock's MAC without colons
 * and the first paired phone's uuid.
 */
package com.dorsario.lock.key;

import static com.dorsario.lock.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.dorsario.lock.SignedIn;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.keychain.TargetKeySelectFragment;
import com.dorsario.lock.views.PasswordEditText;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.tjjrj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Copying the key of a paired lock to a key fob found by its Bluetooth search. */
@RunWith(RobolectricTestRunner.class)
public class KeyFobScreensTest {

    @Test
    public void aPairedKeyIsCopiedToTheFobFound() throws Exception {
        java.lang.reflect.Field db = LockDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        // Clears the LockDatabase singleton, so the key list below holds only this test's pairing.
        db.set(null, null);
        StandInLock lock = new StandInLock(DoorScreensTest.MAC, "TSL_8CDE52A1B2C3", "123456");
        lock.keyCategory = 0; // a home door (the gate types from 95 on are not copied)
        LockRadio.install(RuntimeEnvironment.getApplication(), lock);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + lock.mac), new Bundle(), new Intent(), host);
        Activity found = SignedIn.next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = SignedIn.next(found);
        ((PasswordEditText) pair.findViewById(R.id.pair_et_pair_password)).getText().append("123456");
        pair.findViewById(R.id.pair_btn_confirm).performClick();
        // Waits until both the key is stored and the pair screen has started its next screen.
        assertTrue(waitFor(() -> !LockDatabase.getInstance().getKeys().isEmpty() && shadowOf(pair).peekNextStartedActivity() != null));
        DoorScreensTest.drain(host);

        StandInLock fob = new StandInLock("8C:DE:52:F0:0B:01", "KEY_8CDE52F00B01", "000000");
        fob.keyFob = true;
        fob.newProtocol = false;
        // install returns the device the radio reports for the fob; marking it bonded on its
        // shadow makes the adapter list it as already bonded.
        BluetoothDevice device = LockRadio.install(RuntimeEnvironment.getApplication(), fob);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // Both scanner singletons are reset, so this search creates new ones.
        for (Class<?> scanner : new Class<?>[]{TerminusBluetoothScanner.class, BleScanner.class}) { // the last test's
            java.lang.reflect.Field field = scanner.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }

        TargetKeySelectFragment.launch(host);
        Activity select = SignedIn.next(host);
        ((ListView) select.findViewById(R.id.lv_target_keys)).setItemChecked(0, true);
        // Row 0 of the target list is checked before Next; it is the only key paired in this test.
        select.findViewById(R.id.btn_target_next).performClick();
        Activity product = SignedIn.next(select);
        // peek leaves the intent queued for SignedIn.next and keeps it for receiveResult at the
        // end.
        Intent searching = shadowOf(product).peekNextStartedActivityForResult().intent;
        Activity search = SignedIn.next(product);
        ListView devices = search.findViewById(R.id.search_list_view);
        // the fob's advertisement, to the legacy LE scan the search runs (the stand-in radio answers the new scanner only)
        assertTrue(waitFor(() -> !shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty()));
        for (android.bluetooth.BluetoothAdapter.LeScanCallback scan : shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // Each callback gets the fob's device with a signal of -60 and an empty scan record.
            scan.onLeScan(device, -60, new byte[0]);
        }
        // The fob is the only device fed to the scan, so exactly one row is expected.
        assertTrue(waitFor(() -> devices.getAdapter().getCount() == 1));
        devices.performItemClick(null, 0, 0);
        // The add button is found in the dialog by its text, and SignedIn.click reports whether it
        // was found.
        assertTrue(SignedIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                search.getString(R.string.key_chain_product_model_add)));
        // Robolectric does not pass results between activities by itself, so the search screen's
        // result code and intent are handed back under the saved request intent.
        shadowOf(product).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // Waits until the fob holds one key and the start button is enabled.
        assertTrue(waitFor(() -> fob.fobKeys.size() == 1 && product.findViewById(R.id.init_btn_start).isEnabled()));
        // The key's first field is the lock's MAC with colons removed; for a MAC like the fob's
        // own, "8C:DE:52:F0:0B:01" becomes "8CDE52F00B01".
        assertEquals(lock.mac.replace(":", ""), fob.fobKeys.get(0)[0]);
        assertEquals(lock.phones.get(0).uuid, fob.fobKeys.get(0)[1]);
    }
}
