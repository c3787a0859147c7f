/*
 * Holds the single manager the app talks to and routes each operation to three shared parts:
 * DeviceSession for the adapter and readiness, a CallbackDispatcher that keeps the registered
 * devices by MAC together with their connection channels, and the ScanManager singleton for
 * scanning. init has to run before initManager, because initManager reads whether the session has
 * a context and an adapter. Registering puts a device in the dispatcher's map and starts syncing,
 * and disconnecting goes through the dispatcher one MAC at a time. The set… methods only forward
 * to the update… methods this class inherits.
 */
package device.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.calrovia.ble.bean.AutoRecognitionModule;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.callback.BleCallback;
import com.calrovia.ble.callback2.CallbackDispatcher;
import com.calrovia.ble.scan.ScanManager;

import device.settings.api.session.DeviceSession;
import device.settings.api.uuid.channel.ConnectionChannel;
import lib.device.ble.DeviceDataListener;
import lib.device.ble.DeviceScanCallback;

import java.util.List;

/**
 * The wearable SDK as the app uses it: search for bands, register (bind) one, keep it connected
 * and synced, push settings to it, read its battery, release (unbind) it.
 */
public class LsDeviceManager extends DeviceManager {
    /**
     * Created lazily by getInstance, and DeviceManager.getInstance returns this same object.
     */
    private static LsDeviceManager instance;

    private final CallbackDispatcher dispatcher = new CallbackDispatcher();

    private LsDeviceManager() {
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot create two
     * managers.
     */
    public static synchronized LsDeviceManager getInstance() {
        if (instance == null) {
            instance = new LsDeviceManager();
        }
        return instance;
    }

    /** Gives the SDK the app's context; the application does this once at start. */
    public void init(Context context) {
        DeviceSession.getInstance().init(context);
        // The dispatcher gets the application context rather than the context that was passed in.
        dispatcher.attach(context.getApplicationContext());
    }

    @Override
    public void initManager() {
        // initialized and ready become true only when DeviceSession has a context and an adapter,
        // that is, after init. When this is called before init, both stay false and the session's
        // user flag is cleared.
        initialized = DeviceSession.getInstance().isSessionReady();
        ready = initialized;
        DeviceSession.getInstance().setUserReady(initialized);
    }

    public void release() {
        // Disconnects first, while the devices are still registered. Only after that are the
        // device map and the status listener dropped.
        releaseConnection();
        dispatcher.devices().clear();
        dispatcher.setStatusListener(null);
        initialized = false;
    }

    /** Disconnects every device and stops scanning; the registered devices stay. */
    public void releaseConnection() {
        ScanManager.getInstance().stopScan();
        // Releases each channel by its MAC. The dispatcher's device map is not touched, so the
        // registrations made by addDevice remain.
        for (ConnectionChannel channel : dispatcher.channels()) {
            dispatcher.release(channel.macAddress);
        }
    }

    public boolean isBluetoothSupported() {
        // No default adapter means the phone has no Bluetooth at all. isBluetoothEnabled also
        // returns false in that case.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public DeviceConnectState getDeviceConnectState(String mac) {
        ConnectionChannel channel = dispatcher.channel(mac);
        // A MAC the dispatcher has no channel for reports UNKNOWN, so callers never get null.
        return channel != null ? channel.getConnectState() : DeviceConnectState.UNKNOWN;
    }

    public DeviceConnectState getConnectState(String mac) {
        return getDeviceConnectState(mac);
    }

    @Override
    public ManagerStatus getManagerStatus() {
        // A connected channel takes precedence over scanning. For example, one band connected
        // while a scan runs still gives DATA_RECEIVE. With nothing connected, the result is
        // SCANNING if the scanner runs and FREE otherwise.
        for (ConnectionChannel channel : dispatcher.channels()) {
            if (channel.getConnectState() == DeviceConnectState.CONNECTED_SUCCESS) {
                return ManagerStatus.DATA_RECEIVE;
            }
        }
        return ScanManager.getInstance().isRunning() ? ManagerStatus.SCANNING : ManagerStatus.FREE;
    }

    public void addListener(DeviceStatusListener listener) {
        // Despite its name, this makes the same call as setEventListener: both hand the listener
        // to the dispatcher's setStatusListener.
        dispatcher.setStatusListener(listener);
    }

    public void setEventListener(DeviceStatusListener listener) {
        dispatcher.setStatusListener(listener);
    }

    /** Searches for bands; each one of a known protocol goes to callback.onDeviceFound. */
    public void startSearch(final DeviceScanCallback callback, List deviceTypes, BroadcastType broadcastType) {
        ScanManager scanner = ScanManager.getInstance();
        // Each search sets a new scanner callback. Each found device is handed to the caller's
        // callback, and the stop of the scan arrives as the message "scan stopped".
        scanner.setCallback(new BleCallback() {
            @Override
            public void onDeviceFound(String macAddress, LsDeviceInfo device) {
                callback.onDeviceFound(device);
            }

            @Override
            public void onStopped() {
                callback.onSearchMessage("scan stopped", null);
            }
        });
        scanner.startScan(ScanMode.SCAN_FOR_BIND);
    }

    public void stopSearch() {
        ScanManager.getInstance().stopScan();
    }

    public void stopScan() {
        ScanManager.getInstance().stopScan();
    }

    /** Replaces the registered devices; null unregisters (unbinds) them all and disconnects. */
    public void setDevices(List<LsDeviceInfo> devices) {
        // Every registered device is released before the map is emptied, so a device missing from
        // the new list ends up disconnected.
        for (String mac : dispatcher.devices().keySet()) {
            dispatcher.release(mac);
        }
        dispatcher.devices().clear();
        if (devices != null) {
            for (LsDeviceInfo device : devices) {
                addDevice(device);
            }
        }
    }

    /** Registers (binds) a device: it is connected and synced whenever a scan finds it. */
    public void addDevice(LsDeviceInfo device) {
        // A device without a MAC cannot be used as a key, so it is ignored without any report.
        if (device == null || device.getMacAddress() == null) {
            return;
        }
        dispatcher.devices().put(device.getMacAddress(), device);
        // startSync runs on every add, so setDevices with three devices calls it three times.
        dispatcher.startSync();
    }

    /** Unregisters (unbinds) one device and disconnects it. */
    public void deleteDevice(String mac) {
        // Disconnects first and then drops the registration, the same order setDevices uses.
        dispatcher.release(mac);
        dispatcher.devices().remove(mac);
    }

    public void readBattery(String mac, DeviceDataListener listener) {
        dispatcher.readBattery(mac, listener);
    }

    public void setHeartRateDetectionMode(String mac, HeartRateDetectionMode mode, ResultHandler handler) {
        // The four set… methods only rename the inherited update… methods, and their results
        // arrive on the handler.
        updateHeartRateMode(mac, mode, handler);
    }

    public void setAutoRecognition(String mac, List<AutoRecognitionModule> modules, ResultHandler handler) {
        updateRecognitionList(mac, modules, handler);
    }

    public void setPedometerPages(String mac, List pages, ResultHandler handler) {
        updateCustomPages(mac, pages, handler);
    }

    public void setMessageRemind(String mac, boolean open, MessageType type, ResultHandler handler) {
        updateMessageRemind(mac, open, type, handler);
    }
}
