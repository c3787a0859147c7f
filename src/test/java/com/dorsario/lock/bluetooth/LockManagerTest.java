package com.dorsario.lock.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.domain.KeyDomain;
import com.dorsario.lock.library.domain.NFCUser;
import com.dorsario.lock.library.domain.PairedKey;
import com.dorsario.lock.protocol.BitStatusResponse;
import com.dorsario.lock.protocol.KeyLogListResponse;
import com.dorsario.lock.protocol.PairedListResponse;
import com.dorsario.lock.protocol.NfcUserListResponse;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.protocol.ParkingLockResponse;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    static final String MAC = "8C:DE:52:A1:B2:C3";
    Context context;
    StandInLock lock;
    LockManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C3", "123456");
        LockRadio.install(context, lock);
        manager = LockManager.getInstance(context);
    }

    private PairLockResponse pair(String newPassword) {
        LockRadio.Outcome outcome = new LockRadio.Outcome();
        manager.addRemoteKeyFull(lock.name, MAC, "", "13800000000", "", "123456", newPassword, true, outcome);
        outcome.await();
        assertNull("pair error " + outcome.error, outcome.error);
        return (PairLockResponse) outcome.result;
    }

    @Test
    public void scanFindsTheLock() {
        BluetoothScanner.getInstance(context).startScan();
        assertEquals(MAC, BluetoothScanner.getInstance(context).getDevices().get(0).getAddress());
    }

    @Test
    public void pairThenOpenWithThePairedKey() {
        PairLockResponse paired = pair("654321");
        assertEquals(1, lock.phones.size());
        assertNotNull(CommonKeyDao.getInstance(context).findById(MAC));

        LockRadio.Outcome open = new LockRadio.Outcome();
        manager.addRemoteKey(MAC, "13800000000", 0, null, open);
        open.await();
        assertNull("open error " + open.error, open.error);
        assertEquals(1, lock.openLog.size());
    }

    private LockRadio.Outcome open() {
        LockRadio.Outcome open = new LockRadio.Outcome();
        manager.addRemoteKey(MAC, "13800000000", 0, null, open);
        return open.await();
    }

    @Test
    public void openWithAnotherSecretIsRefused() {
        pair("654321");
        lock.phones.get(0).secret = "777777";
        LockRadio.Outcome open = open();
        assertEquals(Integer.valueOf(4001), open.error);
        assertTrue(lock.openLog.isEmpty());
    }

    @Test
    public void openWithAServerKeyCipherStopsAtTheNativeSecret() {
        try {
            manager.shareKey("0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF", "13800000000",
                    new LockRadio.Outcome());
            fail("the cipher is decoded with the native remote key");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(lock.received.isEmpty());
        }
    }

    @Test
    public void changePasswordThenOpenWithTheNewOne() {
        pair("654321");
        LockRadio.Outcome change = new LockRadio.Outcome();
        manager.updatePassword(MAC, "654321", "112233", change);
        change.await();
        assertNull(change.error);
        assertEquals("112233", lock.phones.get(0).secret);
        assertNull(open().error);

        LockRadio.Outcome keypad = new LockRadio.Outcome();
        manager.updateOpenPassword(MAC, "112233", "445566", keypad);
        keypad.await();
        assertNull(keypad.error);
        assertEquals("445566", lock.openPassword);
    }

    @Test
    public void resetWithTheAdminPasswordForgetsTheKey() {
        pair("654321");
        LockRadio.Outcome wrong = new LockRadio.Outcome();
        manager.setKeyLog(MAC, "000000", wrong);
        wrong.await();
        assertEquals(Integer.valueOf(4001), wrong.error);

        LockRadio.Outcome reset = new LockRadio.Outcome();
        manager.setKeyLog(MAC, "123456", reset);
        reset.await();
        assertNull(reset.error);
        assertTrue(lock.phones.isEmpty());
        assertNull(CommonKeyDao.getInstance(context).findById(MAC));
    }

    @Test
    public void readTheParkingLock() {
        pair("654321");
        lock.parkingOpen = true;
        LockRadio.Outcome read = new LockRadio.Outcome();
        manager.clearKey(MAC, read);
        read.await();
        assertTrue(((ParkingLockResponse) read.result).isOpened());
    }

    @Test
    public void listAndDeleteNfcCards() {
        pair("654321");
        lock.cards.add(new StandInLock.Card(26, "A1B2C3D4", "front door"));
        lock.cards.add(new StandInLock.Card(27, "E5F60718", "garage"));
        LockRadio.Outcome list = new LockRadio.Outcome();
        manager.setKeyTime(MAC, "123456", list);
        list.await();
        java.util.List<NFCUser> users = ((NfcUserListResponse) list.result).getNfcUsers();
        assertEquals(2, users.size());
        assertEquals("garage", users.get(1).name);

        LockRadio.Outcome delete = new LockRadio.Outcome();
        manager.deleteNfcCard(MAC, "1A", delete);
        delete.await();
        assertNull(delete.error);
        assertEquals(1, lock.cards.size());
        assertEquals(27, lock.cards.get(0).index);
    }

    /** Pairs, then has the lock answer in the legacy text protocol from the next connection on. */
    private void pairWithLegacyLock() {
        pair("654321");
        manager.cancelConnection(MAC);
        lock.newProtocol = false;
    }

    @Test
    public void readTheOpenLog() {
        pair("654321");
        assertNull(open().error);
        manager.cancelConnection(MAC);
        lock.newProtocol = false;
        LockRadio.Outcome log = new LockRadio.Outcome();
        manager.deleteKey(MAC, log);
        log.await();
        KeyDomain records = ((KeyLogListResponse) log.result).getResult();
        assertEquals("VTCQ3.0", records.version);
        assertEquals(1, records.dataList.size());
        assertEquals("13800000000 open", records.dataList.get(0).name);
    }

    @Test
    public void enrolListAndDeleteFingerprints() {
        pairWithLegacyLock();
        LockRadio.Outcome enrol = new LockRadio.Outcome();
        manager.addKeyByIndex(MAC, 3, enrol);
        enrol.awaitUntil(() -> enrol.errors.contains(-3003));
        assertEquals(java.util.Arrays.asList(-3000, -3001, -3002, -3003), enrol.errors);

        LockRadio.Outcome list = new LockRadio.Outcome();
        manager.addKeyPeriod(MAC, "123456", 0, list);
        list.await();
        java.util.List<Boolean> slots = ((BitStatusResponse) list.result).getBitList();
        assertTrue(slots.get(3));
        assertFalse(slots.get(2));

        LockRadio.Outcome delete = new LockRadio.Outcome();
        manager.setKeyCount(MAC, 3, delete);
        delete.await();
        assertNull(delete.error);
        assertFalse(lock.fingerprints[3]);
    }

    @Test
    public void listThePairedPhones() {
        pairWithLegacyLock();
        LockRadio.Outcome list = new LockRadio.Outcome();
        manager.toggleKey(MAC, list);
        list.await();
        java.util.List<PairedKey> keys = ((PairedListResponse) list.result).getKeys();
        assertEquals(1, keys.size());
        assertEquals(lock.phones.get(0).uuid, keys.get(0).getKey());
    }

    @Test
    public void theOpenIsQueuedForUpload() {
        pair("654321");
        assertNull(open().error);
        android.content.Intent report = null;
        for (android.content.Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            report = i;
        }
        assertNotNull(report);
        Robolectric.buildIntentService(com.dorsario.lock.library.report.ReportService.class, report).handleIntent();
        java.util.List<com.dorsario.lock.library.domain.DBKeyLogBean> queued =
                com.dorsario.lock.database2.KeyReportDB.getInstance(context).getRecentRecords(10);
        assertEquals(1, queued.size());
        assertEquals(2003, queued.get(0).result);
        assertTrue(queued.get(0).data.contains(MAC.replace(":", "")));
    }
}
