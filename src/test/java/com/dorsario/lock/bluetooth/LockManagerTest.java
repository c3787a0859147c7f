/*
 * Exercises LockManager and the firmware tools against a StandInLock installed through LockRadio,
 * with Robolectric's Bluetooth shadows carrying the traffic. Most tests pair first; several then
 * call cancelConnection, so the next operation opens a new link. Requests report through a
 * LockRadio.Outcome, whose await blocks until a result or error is set. Network tests start a
 * StandInServer, point ServerHosts at it and clear the override in a finally block. The classic
 * firmware tests run startUpdate on their own thread and reach its static socket field by
 * reflection.
 */
package com.dorsario.lock.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.domain.KeyDomain;
import com.dorsario.lock.protocol.KeyLogListResponse;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.standin.lock.LockRadio;
import com.dorsario.standin.lock.StandInLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/**
 * Runs with the plain Application class, so the app's own application class is not created for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LockManagerTest {

    /**
     * The MAC of the lock that every test installs; the fob created later uses its own address.
     */
    static final String MAC = "8C:DE:52:A1:B2:C3";
    Context context;
    StandInLock lock;
    LockManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        lock = new StandInLock(MAC, "TSL_8CDE52A1B2C3", "123456");
        // Installed before the manager is fetched; copyAKeyToAKeyFob fetches the manager again
        // after installing the fob.
        LockRadio.install(context, lock);
        manager = LockManager.getInstance(context);
    }

    private PairLockResponse pair(String newPassword) {
        LockRadio.Outcome outcome = new LockRadio.Outcome();
        // Empty strings fill the unused fields; 123456 matches the password the StandInLock was
        // created with.
        manager.addRemoteKeyFull(lock.name, MAC, "", "13800000000", "", "123456", newPassword, true, outcome);
        outcome.await();
        assertNull("pair error " + outcome.error, outcome.error);
        return (PairLockResponse) outcome.result;
    }

    @Test
    public void scanFindsTheLock() {
        // The installed lock is expected to be the first device the scan records.
        BluetoothScanner.getInstance(context).startScan();
        assertEquals(MAC, BluetoothScanner.getInstance(context).getDevices().get(0).getAddress());
    }

    @Test
    public void pairThenOpenWithThePairedKey() {
        PairLockResponse paired = pair("654321");
        // Pairing registers exactly one phone on the lock and stores the key locally under the
        // MAC.
        assertEquals(1, lock.phones.size());
        assertNotNull(CommonKeyDao.getInstance(context).findById(MAC));

        LockRadio.Outcome open = new LockRadio.Outcome();
        manager.addRemoteKey(MAC, "13800000000", 0, null, open);
        open.await();
        assertNull("open error " + open.error, open.error);
        // A single entry in openLog shows the lock opened exactly once.
        assertEquals(1, lock.openLog.size());
    }

    private LockRadio.Outcome open() {
        LockRadio.Outcome open = new LockRadio.Outcome();
        manager.addRemoteKey(MAC, "13800000000", 0, null, open);
        // Returns the outcome itself, so callers can read either its result or its error.
        return open.await();
    }

    @Test
    public void aSecondRequestWhileTheLinkIsStillConnectingIsToldToTryLater() {
        pair("654321");
        // Drops the link, so the first request below has to connect again and is still connecting
        // when the second is made.
        manager.cancelConnection(MAC);
        LockRadio.Outcome first = new LockRadio.Outcome();
        manager.addRemoteKey(MAC, "13800000000", 0, null, first);
        LockRadio.Outcome second = new LockRadio.Outcome();
        manager.addRemoteKey(MAC, "13800000000", 0, null, second);
        // The second request fails with 100002 while the first goes on to open; openLog shows only
        // one open reached the lock.
        assertEquals(Integer.valueOf(100002), second.await().error);
        assertNull("open error " + first.await().error, first.error);
        assertEquals(1, lock.openLog.size());
    }

    @Test
    public void openWithAnotherSecretIsRefused() {
        pair("654321");
        // Changes the secret the lock holds for the paired phone, so the phone's stored secret no
        // longer matches.
        lock.phones.get(0).secret = "777777";
        LockRadio.Outcome open = open();
        // The lock refuses with 4001 and logs no open.
        assertEquals(Integer.valueOf(4001), open.error);
        assertTrue(lock.openLog.isEmpty());
    }

    @Test
    public void openWithAServerKeyCipherStopsAtTheNativeSecret() {
        try {
            // A 64-character hex cipher. shareKey calls into a native library that is not loaded
            // under Robolectric, so it throws UnsatisfiedLinkError.
            manager.shareKey("0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF", "13800000000",
                    new LockRadio.Outcome());
            fail("the cipher is decoded with the native remote key");
        } catch (UnsatisfiedLinkError expected) {
            // Nothing reached the lock before the failure.
            assertTrue(lock.received.isEmpty());
        }
    }

    @Test
    public void pairTheCardHeldAgainstTheLock() {
        pairWithLegacyLock();
        LockRadio.Outcome none = new LockRadio.Outcome();
        // With no card held against the lock, this call ends with error 100004.
        manager.deleteKeyRecord(MAC, none);
        none.await();
        assertEquals(Integer.valueOf(100004), none.error);

        // With a card held, the same call succeeds and the lock stores that card number as its
        // first card.
        lock.heldCard = "A1B2C3D4";
        LockRadio.Outcome paired = new LockRadio.Outcome();
        manager.deleteKeyRecord(MAC, paired);
        paired.await();
        assertNull(paired.error);
        assertEquals("A1B2C3D4", lock.cards.get(0).number);
    }

    /** Pairs, then has the lock answer in the legacy text protocol from the next connection on. */
    private void pairWithLegacyLock() {
        pair("654321");
        // Ends the link, so the next operation reconnects and meets the legacy protocol.
        manager.cancelConnection(MAC);
        lock.newProtocol = false;
    }

    @Test
    public void openAndReadTheOpenLogInTheLegacyProtocol() {
        pairWithLegacyLock();
        com.dorsario.lock.protocol.OpenLockResponse opened = (com.dorsario.lock.protocol.OpenLockResponse) open().result;
        // The paired phone opens as a manager, and the chip id starts with the MAC without colons.
        assertTrue(opened.getManager());
        assertEquals("8CDE52A1B2C3", opened.getChipId().substring(0, 12));
        LockRadio.Outcome log = new LockRadio.Outcome();
        // In the legacy protocol this call returns the lock's open log as a KeyLogListResponse,
        // per the cast below.
        manager.deleteKey(MAC, log);
        log.await();
        KeyDomain records = ((KeyLogListResponse) log.result).getResult();
        assertEquals("VTCQ3.0", records.version);
        // One record: the open just made.
        assertEquals(1, records.dataList.size());
        assertEquals("13800000000 open", records.dataList.get(0).name);
    }

    /** Runs the report service on the record of the last open, whatever other reports were started. */
    private void runReportService() {
        // A single-element array, so the lambda can store the intent it finds.
        android.content.Intent[] opened = new android.content.Intent[1];
        com.dorsario.lock.SignedIn.waitFor(() -> { // the open's record (2003) is queued once its callback has run; the pairing's (2002) may come later
            // Drains every service start queued so far; each poll keeps the last matching record
            // seen.
            for (android.content.Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                android.os.Parcelable record = i.getParcelableExtra("extra.data");
                if (record instanceof DBKeyLogBean && ((DBKeyLogBean) record).result == 2003) {
                    opened[0] = i;
                }
            }
            return opened[0] != null;
        });
        android.content.Intent report = opened[0];
        assertNotNull(report);
        // handleIntent runs the service's work synchronously on this thread.
        Robolectric.buildIntentService(com.dorsario.lock.library.report.ReportService.class, report).handleIntent();
    }

    @Test
    public void openLogsAreQueuedOfflineAndUploadedWithTheNext() throws Exception {
        pair("654321");
        // This first report runs before any server is started, and the record stays in the queue,
        // as the next lines check.
        assertNull(open().error);
        runReportService();
        com.dorsario.lock.database2.KeyReportDB queue = com.dorsario.lock.database2.KeyReportDB.getInstance(context);
        assertEquals(1, queue.getRecentRecords(10).size());
        assertEquals(2003, queue.getRecentRecords(10).get(0).result);

        com.dorsario.stub.server.StandInServer server = new com.dorsario.stub.server.StandInServer().start();
        com.dorsario.lock.network.ServerHosts.setOverride(server.baseUrl());
        try {
            // A second open with the server up; its report makes a single upload, after which the
            // queue is empty.
            assertNull(open().error);
            runReportService();
        } finally {
            com.dorsario.lock.network.ServerHosts.setOverride(null);
            server.stop();
        }
        assertEquals(1, server.lockLogUploads().size());
        // The upload names the lock by its MAC without colons.
        assertTrue(server.lockLogUploads().get(0).contains(MAC.replace(":", "")));
        assertTrue(queue.getRecentRecords(10).isEmpty());
    }

    @Test
    public void aFirstSyncOnMobileSendsTheQueuedLogsOldestFirst() throws Exception {
        com.dorsario.lock.database2.KeyReportDB queue = com.dorsario.lock.database2.KeyReportDB.getInstance(context);
        // Times 1000 and 2000 mark which record is older; the upload below must list them in that
        // order.
        queue.insertRecord(new DBKeyLogBean(1000L, 2002, "older"));
        queue.insertRecord(new DBKeyLogBean(2000L, 2003, "newer"));
        // Registered by hand, since this test makes no pairing or open before the service runs.
        com.dorsario.lock.library.report.ReportManager.getInstance(context).register(DBKeyLogBean.class,
                new com.dorsario.lock.library.report.LockLogReportFactory(context));
        com.dorsario.stub.server.StandInServer server = new com.dorsario.stub.server.StandInServer().start();
        com.dorsario.lock.network.ServerHosts.setOverride(server.baseUrl());
        try { // the test's network is mobile; nothing was uploaded before
            // This action runs the service over the records already queued rather than over a new
            // one.
            Robolectric.buildIntentService(com.dorsario.lock.library.report.ReportService.class,
                    new android.content.Intent("com.dorsario.lock.library.action.RESUME_REPORT")).handleIntent();
        } finally {
            com.dorsario.lock.network.ServerHosts.setOverride(null);
            server.stop();
        }
        // A single upload carries both records, oldest first.
        assertEquals(java.util.Arrays.asList("[older, newer]"), server.lockLogUploads());
        assertTrue(queue.getRecentRecords(10).isEmpty());
    }

    @Test
    public void checkForAndApplyABleFirmwareUpdate() throws Exception {
        pair("654321");
        manager.cancelConnection(MAC);
        // Set after the link was dropped, so the lock meets the coming firmware link in download
        // mode.
        lock.downloadMode = true;
        byte[] image = new byte[64];
        image[4] = 0x02;   // flags: image A
        image[6] = 16;     // length in 4-byte words
        // Bytes 12 to 63 carry their own index as a recognisable payload; 16 words of 4 bytes make
        // the declared length the full 64 bytes.
        for (int i = 12; i < image.length; i++) {
            image[i] = (byte) i;
        }
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            // The zip entry's name is the file name checked after the update is unpacked.
            out.putNextEntry(new java.util.zip.ZipEntry("A_v2.bin"));
            out.write(image);
        }
        com.dorsario.stub.server.StandInServer server = new com.dorsario.stub.server.StandInServer().start();
        server.publishFirmware(true, zip.toByteArray());
        com.dorsario.lock.network.ServerHosts.setOverride(server.baseUrl());
        try {
            // Fetches the published zip and unpacks its entry into upgrade/fw/ble, as the next
            // assertion checks.
            com.dorsario.lock.library.util.FirmwareUpdater.checkForUpdate(context, 2);
        } finally {
            com.dorsario.lock.network.ServerHosts.setOverride(null);
            server.stop();
        }
        assertTrue(new java.io.File(context.getFilesDir(), "upgrade/fw/ble/A_v2.bin").exists());

        // Builds the service and registers its binder, so any bindService call for
        // BluetoothLeService gets this instance.
        com.dorsario.lock.library.firmware.BluetoothLeService service =
                Robolectric.buildService(com.dorsario.lock.library.firmware.BluetoothLeService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context, com.dorsario.lock.library.firmware.BluetoothLeService.class),
                service.onBind(null));
        // A plain host activity for the helper.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // state[0] turns true when the image header arrives, state[1] when programming completes.
        boolean[] state = new boolean[2];
        com.dorsario.lock.library.firmware.FirmwareUpgradeHelper helper =
                new com.dorsario.lock.library.firmware.FirmwareUpgradeHelper(MAC,
                        new com.dorsario.lock.library.firmware.FirmwareUpgradeHelper.UpgradeCallback() {
                            @Override
                            public void onImgHdrReceived() {
                                state[0] = true;
                            }

                            @Override
                            public void onProgress(int p) {
                            }

                            @Override
                            public void onComplete() {
                                state[1] = true;
                            }
                        });
        helper.attach(activity);
        helper.onResume();
        new LockRadio.Outcome().awaitUntil(() -> state[0]);
        assertTrue("image header", state[0]);
        // Programming starts only after the header has been received.
        helper.startProgramming();
        new LockRadio.Outcome().awaitUntil(() -> state[1]);
        assertTrue(state[1]);
        // The lock received exactly the 64 bytes built above and kept flag 0x02 from byte 4.
        assertTrue(java.util.Arrays.equals(image, lock.download.toByteArray()));
        assertEquals(0x02, lock.imageFlags);
    }

    @Test
    public void theFirmwareScreenWritesOneAtATime() throws Exception {
        pair("654321");
        manager.cancelConnection(MAC);
        lock.downloadMode = true;
        // the phone's GATT: until a write is reported, the next one is refused
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        // The shadow keeps LockRadio's interceptor in a private field, read here so the wrapper
        // can still hand each connection to the lock.
        java.lang.reflect.Field interceptor = org.robolectric.shadows.ShadowBluetoothDevice.class.getDeclaredField("bluetoothGattConnectionInterceptor");
        interceptor.setAccessible(true);
        org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor radio =
                (org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor) interceptor.get(Shadows.shadowOf(device));
        java.util.List<String> headerWrites = new java.util.ArrayList<>();
        Shadows.shadowOf(device).setGattConnectionInterceptor(gatt -> {
            // The lock side sets up first; the wrapper then replaces the callback it installed.
            radio.onNewGattConnection(gatt);
            org.robolectric.shadows.ShadowBluetoothGatt shadow = Shadows.shadowOf(gatt);
            android.bluetooth.BluetoothGattCallback air = shadow.getGattCallback();
            // Service discovery and descriptor writes pass straight through to the original
            // callback.
            shadow.setGattCallback(new android.bluetooth.BluetoothGattCallback() {
                @Override
                public void onServicesDiscovered(android.bluetooth.BluetoothGatt g, int status) {
                    air.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattDescriptor d, int status) {
                    air.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicWrite(android.bluetooth.BluetoothGatt g, android.bluetooth.BluetoothGattCharacteristic c, int status) {
                    // Copied now, since the characteristic's value can change before the posted
                    // callback runs.
                    byte[] value = c.getValue();
                    if (StandInLock.OAD_HEADER.equals(c.getUuid())) {
                        headerWrites.add(java.util.Arrays.toString(value));
                    }
                    // Further writes are refused as busy until this write is reported, so the
                    // screen must wait for each callback before writing again.
                    shadow.setWriteCharacteristicResult(android.bluetooth.BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                    // The report comes on a later main-looper turn; it restores success and the
                    // written value before calling the original callback.
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                        shadow.setWriteCharacteristicResult(android.bluetooth.BluetoothStatusCodes.SUCCESS);
                        c.setValue(value);
                        air.onCharacteristicWrite(g, c, status);
                    });
                }
            });
        });
        com.dorsario.lock.library.firmware.BluetoothLeService service =
                Robolectric.buildService(com.dorsario.lock.library.firmware.BluetoothLeService.class).create().get();
        service.close(); // the last test's link
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context, com.dorsario.lock.library.firmware.BluetoothLeService.class),
                service.onBind(null));
        Robolectric.buildActivity(com.dorsario.lock.library.firmware.FwUpdateActivity.class,
                new android.content.Intent().putExtra("mac", MAC)).setup();
        new LockRadio.Outcome().awaitUntil(() -> headerWrites.size() == 2 && lock.oadAuthorised);
        // The header characteristic was written twice, first with [0] and then with [1].
        assertEquals(java.util.Arrays.asList("[0]", "[1]"), headerWrites);
        assertTrue("the whole remote code", lock.oadAuthorised);
    }

    @Test
    public void copyAKeyToAKeyFob() {
        pair("654321");
        // A second device, set up as a key fob that speaks the legacy protocol, is installed after
        // the pairing with the lock.
        StandInLock fob = new StandInLock("8C:DE:52:F0:0B:01", "FOB_8CDE52F00B01", "000000");
        fob.keyFob = true;
        fob.newProtocol = false;
        LockRadio.install(context, fob);
        manager = LockManager.getInstance(context);
        LockRadio.Outcome copy = new LockRadio.Outcome();
        // Called with the fob's MAC and the lock's, this copies the paired key onto the fob.
        manager.renameKey(fob.mac, MAC, copy);
        copy.await();
        assertNull(copy.error);
        // The fob's first entry holds the lock's MAC without colons, the phone's uuid from pairing
        // and the password set at pairing.
        assertEquals(MAC.replace(":", ""), fob.fobKeys.get(0)[0]);
        assertEquals(lock.phones.get(0).uuid, fob.fobKeys.get(0)[1]);
        assertEquals("654321", fob.fobKeys.get(0)[2]);
    }

    @Test
    public void classicFirmwareUpdate() throws Exception {
        pair("654321");
        java.io.File code = new java.io.File(context.getFilesDir(), "fw_code_0101_0005.txt");
        // Two hex lines of 8 and 4 bytes, which should reach the lock joined as 12 bytes.
        java.nio.file.Files.write(code.toPath(), "0102030405060708\nA0B0C0D0\n".getBytes());
        com.dorsario.lock.library.firmware.FirmwareBean bean =
                com.dorsario.lock.library.firmware.ClassicFwUtils.buildUpdateInfo(MAC, context, code.getPath(), null);
        com.dorsario.lock.library.firmware.BluetoothFirmwareUpdater updater =
                new com.dorsario.lock.library.firmware.BluetoothFirmwareUpdater();
        // A copy-on-write list, so the waiting loop can read while the main-looper handler adds
        // message codes.
        java.util.List<Integer> messages = new java.util.concurrent.CopyOnWriteArrayList<>();
        updater.setHandler(new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        });
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        int[] result = {0};
        // startUpdate blocks until the transfer ends, so it runs on its own thread.
        Thread update = new Thread(() -> result[0] = updater.startUpdate(bean.getEpCode(), device, bean.getEppList(), bean.getCodeList()));
        java.lang.reflect.Field socketField = updater.getClass().getDeclaredField("socket");
        socketField.setAccessible(true);
        // socket is static, so it is cleared before the start; otherwise the poll could find a
        // socket from an earlier update.
        socketField.set(null, null);
        update.start();
        // Polls until startUpdate has opened its socket.
        while (socketField.get(null) == null) {
            Thread.sleep(5);
        }
        // The lock answers the update on that socket.
        LockRadio.serveClassic((android.bluetooth.BluetoothSocket) socketField.get(null), lock);
        update.join(10000);
        // Waits for message 1001 on the handler before the result is checked.
        new LockRadio.Outcome().awaitUntil(() -> messages.contains(1001));
        assertEquals(1, result[0]);
        assertTrue(lock.classicFinished);
        // Bytes 01 to 08 followed by A0 to D0: the two lines decoded from hex, in order.
        assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, (byte) 0xA0, (byte) 0xB0, (byte) 0xC0, (byte) 0xD0},
                lock.classicImage.toByteArray()));
    }

    @Test
    public void classicFirmwareUpdateEndsWhenTheLinkDrops() throws Exception {
        pair("654321");
        java.io.File code = new java.io.File(context.getFilesDir(), "fw_code_0101_0005.txt");
        java.nio.file.Files.write(code.toPath(), "0102030405060708\nA0B0C0D0\n".getBytes());
        com.dorsario.lock.library.firmware.FirmwareBean bean =
                com.dorsario.lock.library.firmware.ClassicFwUtils.buildUpdateInfo(MAC, context, code.getPath(), null);
        com.dorsario.lock.library.firmware.BluetoothFirmwareUpdater updater =
                new com.dorsario.lock.library.firmware.BluetoothFirmwareUpdater();
        // A handler that ignores messages; only the return value matters here.
        updater.setHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        int[] result = {0};
        Thread update = new Thread(() -> result[0] = updater.startUpdate(bean.getEpCode(), device, bean.getEppList(), bean.getCodeList()));
        java.lang.reflect.Field socketField = updater.getClass().getDeclaredField("socket");
        socketField.setAccessible(true);
        socketField.set(null, null);
        update.start();
        while (socketField.get(null) == null) {
            Thread.sleep(5);
        }
        // The lock accepts the update header, then the link drops.
        org.robolectric.shadows.ShadowBluetoothSocket socket = Shadows.shadowOf((android.bluetooth.BluetoothSocket) socketField.get(null));
        StringBuilder header = new StringBuilder();
        // Reads the update header one character at a time until it ends with the legacy end
        // marker.
        while (!header.toString().endsWith(StandInLock.LEGACY_END)) {
            header.append((char) socket.getOutputStreamSink().read());
        }
        // The last four characters are stripped before the lock is asked for its reply; closing
        // the feeder afterwards ends the link.
        socket.getInputStreamFeeder().write(lock.classicFirmware(header.substring(0, header.length() - 4)).getBytes());
        socket.getInputStreamFeeder().close();
        update.join(10000);
        // With the link dropped, startUpdate returns 255 within the join.
        assertEquals(255, result[0]);
    }

    /** Bluetooth that is off and stays off: the user refuses, or the system no longer lets apps turn it on. */
    @org.robolectric.annotation.Implements(android.bluetooth.BluetoothAdapter.class)
    public static class BluetoothThatStaysOff extends org.robolectric.shadows.ShadowBluetoothAdapter {
        @org.robolectric.annotation.Implementation
        protected boolean enable() {
            // Refuses every request to turn Bluetooth on.
            return false;
        }
    }

    @Test
    @Config(shadows = BluetoothThatStaysOff.class)
    public void classicFirmwareUpdateFailsWhenBluetoothCannotBeTurnedOn() throws Exception {
        android.bluetooth.BluetoothAdapter radio = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, and the shadow above keeps it off.
        Shadows.shadowOf(radio).setEnabled(false);
        com.dorsario.lock.library.firmware.BluetoothFirmwareUpdater updater =
                new com.dorsario.lock.library.firmware.BluetoothFirmwareUpdater();
        updater.setHandler(new android.os.Handler(android.os.Looper.getMainLooper()));
        java.lang.reflect.Field socketField = updater.getClass().getDeclaredField("socket");
        socketField.setAccessible(true);
        socketField.set(null, null);
        int[] result = {0};
        Thread update = new Thread(() -> result[0] = updater.startUpdate("UPDATA", radio.getRemoteDevice(MAC),
                java.util.Arrays.asList("0102030405060708"), null));
        update.start();
        // startUpdate has 30 seconds to give up while Bluetooth stays off; 255 is the result the
        // test asserts.
        update.join(30000);
        assertEquals(255, result[0]);
    }

    @Test
    public void programmingWithoutADownloadedImageDoesNotCrash() {
        com.dorsario.lock.library.firmware.FirmwareUpgradeHelper helper =
                new com.dorsario.lock.library.firmware.FirmwareUpgradeHelper(MAC, null);
        helper.attach(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        helper.startProgramming(); // nothing was downloaded to upgrade/fw/ble/
    }
}
