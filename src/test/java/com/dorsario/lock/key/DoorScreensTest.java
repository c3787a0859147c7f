/*
 * Exercises the door screens with a StandInLock installed on the Bluetooth shadows. The tests
 * cover pairing through a link or through the radar search screen, the password rules, the listing
 * of a paired key, radar icons across repeated scans and the upgrade of a version 4 key database.
 * setUp resets the database singleton by reflection, installs a lock with a fixed MAC, name and
 * password, and builds a host activity. Screens are walked with SignedIn.next, and await moves the
 * main looper's clock while polling so that timers and posted callbacks run. pairScreen and pair
 * are public and static, so other test classes can call them too.
 */
package com.dorsario.lock.key;

import static com.dorsario.lock.SignedIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;
import com.dorsario.tjjrj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The door jobs through the app's screens, against the stand-in lock on the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class DoorScreensTest {

    /**
     * The lock's address: the pairing link, the scan results and the radar all refer to the lock
     * by this value.
     */
    static final String MAC = "8C:DE:52:A1:B2:C3";
    StandInLock lock;
    Activity host;

    @Before
    public void setUp() throws Exception {
        // Nulls the private static sInstance, so the next access builds a new LockDatabase instead
        // of reusing one from an earlier test.
        java.lang.reflect.Field db = com.dorsario.lock.database.LockDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        // The third argument is the password the lock accepts: pairing with 123456 succeeds and
        // 000000 is refused.
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C3", "123456");
        LockRadio.install(RuntimeEnvironment.getApplication(), lock);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper, its clock moving on, until done holds or 30 s pass. */
    static boolean await(java.util.function.BooleanSupplier done) {
        // A wall-clock deadline 30,000 ms ahead, independent of how far the looper's clock is
        // moved.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each turn moves the looper's clock by 50 ms, so a 2 s timer fires after 40 turns.
            // The 10 ms real sleep gives other threads time to post their results.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever is already due before done is read for the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Drops the screens started so far (the main screen a login opens). */
    static void drain(Activity from) {
        // Each call removes one queued start, so the loop ends once the queue is empty.
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void pairALockFoundByItsLink() {
        // handleUri starts the lock-found screen from host; next opens it.
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + MAC), new Bundle(), new Intent(), host);
        Activity found = next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = next(found);
        ((com.dorsario.lock.views.PasswordEditText) pair.findViewById(R.id.pair_et_pair_password)).getText().append("123456");
        pair.findViewById(R.id.pair_btn_confirm).performClick();
        // Waits until the lock records the phone and the pair screen starts its next screen; the
        // asserts below check the outcome, not await's return.
        await(() -> !lock.phones.isEmpty() && shadowOf(pair).peekNextStartedActivity() != null);
        // Exactly one phone entry: a single confirm pairs once.
        assertEquals(1, lock.phones.size());
        assertEquals(KeyPairSuccessFragment.class,
                shadowOf(pair).getNextStartedActivity().getSerializableExtra("extra.fragcls"));
    }

    /** The pairing screen of the lock at MAC, found by its link from host. */
    public static Activity pairScreen(Activity host) {
        LauncherActivity.handleUri(Uri.parse("terminus://pair_lock?mac=" + MAC), new Bundle(), new Intent(), host);
        Activity found = next(host);
        found.findViewById(R.id.tv_pair_key).performClick();
        return next(found);
    }

    /** Types the pairing password and confirms. */
    public static void pair(Activity pair, String password) {
        com.dorsario.lock.views.PasswordEditText edit = pair.findViewById(R.id.pair_et_pair_password);
        // Cleared first, so a later call replaces the earlier password instead of extending it.
        edit.getText().clear();
        edit.getText().append(password);
        pair.findViewById(R.id.pair_btn_confirm).performClick();
    }

    @Test
    public void aKeysGroupIsKeptWhenTheAppUpdatesAVersion4KeyDatabase() {
        // version 4's key_list: the group columns were appended after the temp columns
        android.database.sqlite.SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("v4.db", 0, null);
        old.execSQL("CREATE TABLE key_list (id TEXT PRIMARY KEY UNIQUE,name TEXT,type Integer,source Integer,cipher TEXT,is_shareable Integer,key_group TEXT,key_enalbe Integer,last_time Integer,key_mac TEXT,auth_type Integer,start_time Integer,end_time Integer,user_from TEXT,user_from_name TEXT,sort Integer,state Integer,lock_code TEXT,is_show Integer,create_time Integer,temp1 TEXT,temp2 TEXT,temp3 Integer,temp4 Integer,group_id Integer,group_name TEXT,flag Integer)");
        old.execSQL("CREATE TABLE office_info (id TEXT PRIMARY KEY ,name TEXT,v_address TEXT)");
        // One row with only id, name and the group columns set: group 7, named Home; every other
        // column stays null.
        old.execSQL("INSERT INTO key_list (id,name,group_id,group_name) VALUES (?,'Front door',7,'Home')", new Object[]{MAC});
        // With version 4 on disk, opening through KeyDatabaseHelper at LockDatabase.VERSION lets
        // SQLiteOpenHelper run its upgrade when that version is newer.
        old.setVersion(4);
        old.close();
        android.database.sqlite.SQLiteDatabase db = new com.dorsario.lock.database.KeyDatabaseHelper(RuntimeEnvironment.getApplication(),
                "v4.db", com.dorsario.lock.database.LockDatabase.VERSION).getWritableDatabase();
        // The group must survive the upgrade unchanged: id 7, name Home.
        android.database.Cursor key = db.rawQuery("SELECT group_id, group_name FROM key_list WHERE id = ?", new String[]{MAC});
        assertTrue(key.moveToFirst());
        assertEquals(7, key.getInt(0));
        assertEquals("Home", key.getString(1));
        key.close();
        db.close();
    }

    @Test
    public void pairingNeedsASixDigitPasswordTheLockAccepts() {
        Activity pair = pairScreen(host);
        // Three digits are turned away on the screen with the length hint.
        pair(pair, "123");
        assertEquals(pair.getString(R.string.pair_error_hint_pair_length), ShadowToast.getTextOfLatestToast());
        pair(pair, "000000");
        // 000000 has six digits and passes the screen, but the lock refuses it; the expected toast
        // is the app's message for result 4001.
        assertTrue(await(() -> ShadowToast.showedToast(com.dorsario.lock.bluetooth.OpenResult.getErrorMessage(pair, 4001))));
        assertTrue(lock.phones.isEmpty());
    }

    @Test
    public void thePairedKeyIsListedAsAPersonalKey() {
        // With keyCategory 0, the paired key is expected under the personal keys as TSL_B2C3, the
        // TSL_ prefix plus the MAC's last two bytes, not the full TSL_8CDE52A1B2C3.
        lock.keyCategory = 0;
        KeyManageFragment.openKeyList(host); // Me → My keys → Apply key → Pair by Bluetooth
        Activity keys = next(host);
        keys.findViewById(R.id.ll_apply_key).performClick();
        Activity apply = next(keys);
        ((android.support.v4.view.ViewPager) apply.findViewById(R.id.vp_key_list)).setCurrentItem(1);
        apply.findViewById(R.id.btn_pair_bt).performClick();
        Activity search = next(apply);
        android.bluetooth.BluetoothAdapter radio = ((android.bluetooth.BluetoothManager) search.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        assertTrue(await(() -> TerminusBluetoothScanner.getInstance().isScanning())); // a legacy LE scan, the stand-in radio answers the new scanner only
        // Delivers one scan result for the lock, with an empty scan record, to every registered
        // legacy LE callback.
        for (android.bluetooth.BluetoothAdapter.LeScanCallback scan : shadowOf(radio).getLeScanCallbacks()) {
            scan.onLeScan(radio.getRemoteDevice(MAC), -60, new byte[0]);
        }
        // Clicks the radar icon bearing the lock's name once it appears.
        assertTrue(await(() -> com.dorsario.lock.SignedIn.click(search.getWindow().getDecorView(), lock.name))); // on the radar
        Activity found = next(search);
        found.findViewById(R.id.tv_pair_key).performClick();
        Activity pair = next(found);
        pair(pair, "123456");
        await(() -> shadowOf(pair).peekNextStartedActivity() != null);
        // Drops the screens host started during pairing, so next(host) below returns the fresh key
        // list.
        drain(host);
        KeyManageFragment.openKeyList(host);
        Activity list = next(host);
        // Waits first, then asserts separately, so a failure prints the texts found.
        await(() -> KeyScreensTest.texts(list).contains("TSL_B2C3"));
        assertTrue(KeyScreensTest.texts(list).toString(), KeyScreensTest.texts(list).contains("TSL_B2C3"));
    }

    @Test
    public void aLockFoundAgainByTheNextScanShowsOnceOnTheRadarAndTheNewOnesToo() throws Exception {
        KeyManageFragment.openKeyList(host); // Me → My keys → Apply key → Pair by Bluetooth
        Activity keys = next(host);
        keys.findViewById(R.id.ll_apply_key).performClick();
        Activity apply = next(keys);
        ((android.support.v4.view.ViewPager) apply.findViewById(R.id.vp_key_list)).setCurrentItem(1);
        apply.findViewById(R.id.btn_pair_bt).performClick();
        Activity search = next(apply);
        android.bluetooth.BluetoothAdapter radio = ((android.bluetooth.BluetoothManager) search.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        // The radar container; each child holding a tv_key_number is one lock icon.
        android.view.ViewGroup radar = search.findViewById(R.id.fl_key_layout);
        java.util.function.ToIntFunction<String> icons = name -> { // a lock with no name shows its address
            int n = 0;
            for (int i = 0; i < radar.getChildCount(); i++) {
                android.widget.TextView shown = radar.getChildAt(i).findViewById(R.id.tv_key_number);
                // Counts the icons whose number text equals name exactly.
                n += shown != null && name.contentEquals(shown.getText()) ? 1 : 0;
            }
            return n;
        };
        // Order: the lock, a new address, the lock again in the next scan, then another new
        // address. The lock must end on the radar once and each new address once.
        String[] found = {MAC, "8C:DE:52:00:00:0B", MAC, "8C:DE:52:00:00:0C"};
        for (int i = 0; i < found.length; i++) {
            if (i == 1) { // the scan ends after two minutes, the next starts ten seconds later
                // 131 s covers the 120 s scan and the 10 s gap, with one second to spare, so a new
                // scan has begun.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(131));
                assertTrue(await(() -> TerminusBluetoothScanner.getInstance().isScanning()));
            }
            for (android.bluetooth.BluetoothAdapter.LeScanCallback scan : shadowOf(radio).getLeScanCallbacks()) {
                scan.onLeScan(radio.getRemoteDevice(found[i]), -60, new byte[0]);
            }
            // A real 300 ms pause between results.
            Thread.sleep(300);
            if (i == 0) {
                assertTrue(await(() -> icons.applyAsInt(lock.name) > 0));
            } else if (i == 1) { // the next two are found while this one comes onto the radar
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
        // Stops waiting once a duplicate of the lock appears or the last address shows; a
        // duplicate would make the first count below 2.
        await(() -> icons.applyAsInt(lock.name) > 1 || icons.applyAsInt(found[3]) > 0);
        assertEquals(1, icons.applyAsInt(lock.name));
        assertEquals(1, icons.applyAsInt(found[1]));
        // The new addresses carry no name, so they are counted by address.
        assertEquals(1, icons.applyAsInt(found[3]));
    }
}
