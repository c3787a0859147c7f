/*
 * Robolectric tests for LsDeviceManager and PacketParser. Setup grants the Bluetooth connect and
 * scan permissions, enables the shadow adapter, fills a BandStandIn with step, heart rate, sleep
 * and walking data, attaches it through BandLink, and initialises the manager singleton; teardown
 * releases the manager and drains the main looper. The connection tests bind the band by adding
 * its LsDeviceInfo and then advertising it, and read what the dialog listener collected into
 * received, keyed by PacketProfile, and into states. The parser tests build a FrameMessage by hand
 * and call PacketParser directly, with no connection involved.
 */
package device.settings;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Looper;

import app.device.ble.protocol.UuidConstants;
import app.device.parse.ByteUtils;
import app.device.parse.PacketParser;

import com.calrovia.ble.bean.BatteryInfo;
import com.calrovia.ble.bean.DeviceLog;
import com.calrovia.ble.bean.GamingRecord;
import com.calrovia.ble.bean.HealthWalkingRecord;
import com.calrovia.ble.bean.HeartRateReadings;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.SleepReadings;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.FrameMessage;
import com.calrovia.standin.BandLink;
import com.calrovia.standin.BandStandIn;

import lib.device.ble.DeviceScanCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wearable SDK against the band stand-in: scan, bind and sync, settings, unbind; and a
 * scale's weight packet.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableSdkTest {
    /**
     * The band's address; the expected broadcast ID is this string with the colons removed.
     */
    static final String MAC = "C4:BE:84:12:34:56";
    BandStandIn band;
    /**
     * Keyed by profile, so a later packet of the same profile replaces the earlier one and only
     * the last value per profile is kept.
     */
    final Map<PacketProfile, Object> received = new ConcurrentHashMap<PacketProfile, Object>();
    /**
     * Connection states in the order the listener received them.
     */
    final List<DeviceConnectState> states = new ArrayList<DeviceConnectState>();

    /**
     * Only these two callbacks record anything; every result the connection tests check comes
     * through them.
     */
    final DeviceStatusListener dialog = new DeviceStatusListener() {
        @Override public void onConnectStateChanged(String mac, DeviceConnectState state) {
            states.add(state);
        }

        @Override public void onDataResult(Object data, PacketProfile profile, String srcData) {
            received.put(profile, data);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        band = new BandStandIn(MAC, "Mambo");
        // Arguments in the order the sync test reads them back: utc, steps, calories, distance.
        band.steps.add(new BandStandIn.Steps(1765000000L, 4321, 123.5f, 2900));
        band.heartRateUtc = 1765000000L;
        band.heartRates.addAll(Arrays.asList(72, 75, 80));
        band.sleepUtc = 1764990000L;
        // Five sleep values, which the sync test expects to see again as five sleep items.
        band.sleep.addAll(Arrays.asList(0, 3, 5, 2, 1));
        band.walkUtc = 1764995000L;
        band.walkSteps = 1500;
        band.walkCalories = 60.5f;
        band.walkMaxHr = 110;
        band.walkAvgHr = 95;
        band.walkDistance = 1100;
        band.walkMaxPitch = 120;
        band.walkAvgPitch = 105;
        BandLink.attach(band);
        LsDeviceManager.getInstance().init(app);
        LsDeviceManager.getInstance().initManager();
    }

    @After
    public void tearDown() {
        // Draining the looper after release lets the work queued by release run before the next
        // test's setup.
        LsDeviceManager.getInstance().release();
        idle();
    }

    static void idle() {
        // Idles the main looper 50 times over, a fixed bound that gives chains of posted work such
        // as connecting, discovering and syncing the passes they need.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sets the listener before addDevice so no state or data callback is missed; the band
     * advertises only after the add has been processed, and the second idle lets the connection
     * and the sync run their course.
     */
    LsDeviceInfo bindBand() {
        LsDeviceInfo info = new LsDeviceInfo();
        info.setMacAddress(MAC);
        info.setProtocolType("A5");
        LsDeviceManager.getInstance().setEventListener(dialog);
        LsDeviceManager.getInstance().addDevice(info);
        idle();
        BandLink.advertise(band);
        idle();
        return info;
    }

    @Test
    public void searchFindsTheBandFromItsBroadcast() {
        final List<LsDeviceInfo> found = new ArrayList<LsDeviceInfo>();
        LsDeviceManager.getInstance().startSearch(new DeviceScanCallback() {
            @Override public void onDeviceFound(LsDeviceInfo device) {
                found.add(device);
            }

            @Override public void onSearchMessage(String message, String value) {
            }
        }, null, null);
        // The search is started and processed before the band advertises, so the broadcast reaches
        // a scan that is already running.
        idle();
        BandLink.advertise(band);
        idle();

        // Exactly one device is expected, so a broadcast reported twice fails the test.
        assertEquals(1, found.size());
        assertEquals(MAC, found.get(0).getMacAddress());
        assertEquals("A5", found.get(0).getProtocolType());
        assertEquals("Mambo", found.get(0).getDeviceName());
        // The broadcast ID is the MAC without its colons: C4:BE:84:12:34:56 becomes C4BE84123456.
        assertEquals("C4BE84123456", found.get(0).getBroadcastID());
    }

    @Test
    public void boundBandConnectsAndSyncsStepsHeartRateSleepAndSport() {
        bindBand();

        assertEquals(DeviceConnectState.CONNECTED_SUCCESS, LsDeviceManager.getInstance().getDeviceConnectState(MAC));
        // Step data arrives as a list of PedometerData; the band holds one step record, so element
        // 0 is it.
        List<?> steps = (List<?>) received.get(PacketProfile.DAILY_MEASUREMENT_DATA);
        PedometerData day = (PedometerData) steps.get(0);
        assertEquals(4321, day.getWalkSteps());
        assertEquals(2900, day.getDistance());
        assertEquals(123.5f, day.getCalories(), 0.01f);
        assertEquals(1765000000L, day.getUtc());
        assertEquals(Arrays.asList(72, 75, 80), ((HeartRateReadings) received.get(PacketProfile.HEART_RATE_DATA)).getHeartRates());
        // The five sleep values given in setup come back as five items.
        assertEquals(5, ((SleepReadings) received.get(PacketProfile.SLEEP_DATA)).getSleepItems().size());
        HealthWalkingRecord walk = (HealthWalkingRecord) received.get(PacketProfile.SPORTS_STATUS_DATA);
        assertEquals(1500, walk.getSteps());
        assertEquals(105, walk.getAvgPitch());
        // band.confirmed has to hold exactly these four values, in this order, once the sync is
        // done.
        assertEquals(Arrays.asList(0x51, 0x53, 0x52, 0xE1), band.confirmed);
    }

    @Test
    public void settingsReachTheBandAndUnbindDisconnects() {
        bindBand();
        final List<String> results = new ArrayList<String>();
        ResultHandler handler = new ResultHandler() {
            @Override public void onSuccess(String result) {
                results.add("ok");
            }

            @Override public void onFailure(int code) {
                results.add("fail " + code);
            }
        };

        // Two settings sent back to back; both must succeed, and they must reach the band in order
        // as settings.get(0) and settings.get(1).
        LsDeviceManager.getInstance().setHeartRateDetectionMode(MAC, HeartRateDetectionMode.OPEN, handler);
        LsDeviceManager.getInstance().setMessageRemind(MAC, true, MessageType.WECHAT, handler);
        idle();

        assertEquals(Arrays.asList("ok", "ok"), results);
        assertArrayEquals(new byte[]{0x69, 0x04, 1, 0, 0, 23, 59}, band.settings.get(0));
        // The last byte is the ordinal of MessageType.WECHAT, so reordering that enum changes the
        // bytes sent to the band.
        assertArrayEquals(new byte[]{0x69, 0x03, 1, (byte) MessageType.WECHAT.ordinal()}, band.settings.get(1));

        // Passing null clears the bound devices, which disconnects the band; its state then reads
        // UNKNOWN.
        LsDeviceManager.getInstance().setDevices(null);
        idle();
        assertEquals(DeviceConnectState.UNKNOWN, LsDeviceManager.getInstance().getDeviceConnectState(MAC));
        // There is no idle() before the check, so the failure with code 3 for an unbound address
        // is reported during the call itself.
        LsDeviceManager.getInstance().setHeartRateDetectionMode(MAC, HeartRateDetectionMode.CLOSE, handler);
        assertEquals("fail 3", results.get(2));
    }

    @Test
    public void settingsTheBusyBandRefusesEachReportFailure() {
        bindBand();
        final List<String> results = new ArrayList<String>();
        ResultHandler handler = new ResultHandler() {
            @Override public void onSuccess(String result) {
                results.add("ok");
            }

            @Override public void onFailure(int code) {
                results.add("fail " + code);
            }
        };
        // The last gatt in the shadow device's list is the one made by the current connection.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();

        LsDeviceManager.getInstance().setHeartRateDetectionMode(MAC, HeartRateDetectionMode.OPEN, handler);
        LsDeviceManager.getInstance().setMessageRemind(MAC, true, MessageType.WECHAT, handler);
        LsDeviceManager.getInstance().setHeartRateDetectionMode(MAC, HeartRateDetectionMode.CLOSE, handler);
        // The busy result is set after the three calls and before idle; the expected outcome of
        // one success, two failures with code 3 and one setting on the band shows that the first
        // write has already gone out by this point and the two later ones are refused.
        shadowOf(gatts.get(gatts.size() - 1)).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        idle();

        assertEquals(Arrays.asList("ok", "fail 3", "fail 3"), results);
        assertEquals(1, band.settings.size());
    }

    @Test
    public void aScaleWhoseFeatureReadIsRefusedGoesOnToItsData() {
        final String mac = "C4:BE:84:00:00:02";
        // The scale's GATT layout: one primary data service holding the feature characteristic.
        final BluetoothGattService service = new BluetoothGattService(UuidConstants.DATA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // the feature characteristic indicates but is not readable, so the stack refuses its read
        BluetoothGattCharacteristic feature = new BluetoothGattCharacteristic(UuidConstants.FEATURE_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        // The client configuration descriptor lets the SDK turn on indications even though the
        // read of the characteristic is refused.
        feature.addDescriptor(new BluetoothGattDescriptor(UuidConstants.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(feature);
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // Runs when the SDK connects to this address: it adds the service to be discovered and
        // reports the connection.
        shadowOf(remote).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(mac);
        });
        final List<LsDeviceInfo> ready = new ArrayList<LsDeviceInfo>();
        LsDeviceManager.getInstance().setEventListener(new DeviceStatusListener() {
            // Called once the scale is ready; the test expects exactly one call, so the refused
            // read must not stall the setup.
            @Override public void onDeviceInfo(LsDeviceInfo device) {
                ready.add(device);
            }
        });
        LsDeviceInfo scale = new LsDeviceInfo();
        scale.setMacAddress(mac);
        scale.setProtocolType("A3");
        LsDeviceManager.getInstance().addDevice(scale);
        idle();
        // its broadcast: flags, then the data service as a 128-bit uuid
        ByteBuffer record = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        // Five bytes of headers and 16 bytes of uuid fill 21 of the 22 bytes; the last byte stays
        // zero.
        record.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        // The least significant half goes first because BLE advertisements carry a 128-bit uuid in
        // little-endian order, which is the order this buffer was set to.
        record.putLong(UuidConstants.DATA_SERVICE_UUID.getLeastSignificantBits()).putLong(UuidConstants.DATA_SERVICE_UUID.getMostSignificantBits());
        // The broadcast is handed straight to every LE scan callback the adapter has registered,
        // with an RSSI of -60.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(remote, -60, record.array());
        }
        idle();

        assertEquals(1, ready.size());
        assertEquals(mac, ready.get(0).getMacAddress());
    }

    @Test
    public void scaleWeightPacketParses() {
        band.weightKg = 62.35;
        band.weightUtc = 1765001234L;
        LsDeviceInfo scale = new LsDeviceInfo();
        scale.setMacAddress("C4:BE:84:00:00:01");
        scale.setBroadcastID("C4BE84000001");
        scale.setDeviceId("scale-1");
        FrameMessage message = new FrameMessage();
        message.setLsDevice(scale);
        message.setData(ByteUtils.toHexString(band.weightPacket()));

        // The command byte is masked with 0xff so that values above 0x7F stay positive before
        // profileFromCommand looks them up.
        WeightData_A3 weight = (WeightData_A3) PacketParser.parseDataByProfile(
                PacketParser.profileFromCommand(band.weightPacket()[0] & 0xff), message);

        assertNotNull(weight);
        // The weight is compared with a tolerance of 0.001, so 62.35 must survive the encoding.
        assertEquals(62.35, weight.getWeight(), 0.001);
        assertEquals(1765001234, weight.getUtc());
        // The device id comes from the LsDeviceInfo attached to the message, since it was set only
        // there.
        assertEquals("scale-1", weight.getDeviceId());
    }

    @Test
    public void deviceLogKeepsALongEntryAndTheLastOne() {
        FrameMessage message = new FrameMessage();
        message.setLsDevice(new LsDeviceInfo());
        // flag, then two entries (utc, length, inverted length, error code, content): 200 bytes, then "ABC" to the end
        message.setData("0F00000001" + "6944F2C0C8370007" + "41".repeat(200) + "6944F2C103FC0008414243");
        DeviceLog log = (DeviceLog) PacketParser.parseDataByProfile(PacketProfile.DEVICE_LOG_INFO, message);
        assertEquals(2, log.getEntries().size());
        // The second entry starts right after the long first one, so a wrong length read for the
        // first entry would misplace it.
        assertEquals("ABC", log.getEntries().get(1).getContent());
    }

    @Test
    public void aGamingRecordKeepsItsPitches() {
        FrameMessage message = new FrameMessage();
        message.setLsDevice(new LsDeviceInfo());
        // sports status: gaming, interval with the pitch bit, the record, then max and average pitch
        message.setData("E10D000001" + "00000A" + "0".repeat(32) + "7869");
        GamingRecord record = (GamingRecord) PacketParser.parseDataByProfile(PacketProfile.SPORTS_STATUS_DATA, message);
        assertEquals(120, record.getMaxPitch());
        assertEquals(105, record.getAvgPitch());
    }

    @Test
    public void aHeartRateMeasurementInSixteenBitsParses() {
        LsDeviceInfo device = new LsDeviceInfo();
        device.setDeviceId("band-1");
        FrameMessage message = new FrameMessage();
        message.setLsDevice(device);
        message.setServiceName(UuidConstants.HEART_RATE_SERVICE);
        message.setCharacteristicName(UuidConstants.HEART_RATE_MEASUREMENT);
        // flags with the 16-bit value bit, then 72 bpm as uint16 (low byte first)
        message.setData("014800");
        // The service and characteristic set on the message pick the standard heart rate
        // measurement layout.
        HeartRateReadings rate = (HeartRateReadings) PacketParser.parseDataByProfile(PacketProfile.REAL_TIME_MEASURE_DATA, message);
        assertEquals(72, rate.getHeartRate());
    }

    @Test
    public void aBatteryPacketEndingAfterItsStatusParses() {
        // Seven bytes with only the last one non-zero; the parser reads it as level 1 and, since
        // nothing follows, reports the voltage as -1.
        BatteryInfo battery = PacketParser.parseBatteryInfo(new byte[]{0, 0, 0, 0, 0, 0, 1});
        assertEquals(1, battery.getBatteryLevel());
        assertEquals(-1f, battery.getVoltage(), 0f);
    }
}
