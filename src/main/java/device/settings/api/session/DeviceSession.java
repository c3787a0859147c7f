/*
 * Keeps one shared record of the phone's Bluetooth side. init stores the application context and
 * the adapter, and isSessionReady and isPermitted derive readiness from them. startScan and
 * stopScan keep the callback of the running LE scan, so isScanning only asks whether a callback is
 * stored. The user flag is set from outside and only stored.
 */
package device.settings.api.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * The phone's Bluetooth side of the SDK: the adapter, LE scanning, and whether the SDK was set up
 * (context) and given a user.
 */
public class DeviceSession {
    private static final DeviceSession INSTANCE = new DeviceSession();

    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private boolean userReady;

    public static DeviceSession getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager the default adapter is used. Both can be null on a phone
        // without Bluetooth, which leaves isSessionReady false.
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public boolean isSessionReady() {
        return context != null && adapter != null;
    }

    public void setUserReady(boolean ready) {
        this.userReady = ready;
    }

    public boolean isUserReady() {
        return userReady;
    }

    /** Set up, with Bluetooth switched on. */
    public boolean isPermitted() {
        // isSessionReady is checked first, so the adapter is never null when isEnabled runs.
        return isSessionReady() && adapter.isEnabled();
    }

    public synchronized boolean isScanning() {
        return scanCallback != null;
    }

    @SuppressWarnings("deprecation")
    public synchronized boolean startScan(BluetoothAdapter.LeScanCallback callback) {
        if (!isPermitted() || callback == null) {
            return false;
        }
        // The callback is kept only when the adapter accepts the scan, so a refused start leaves
        // isScanning false.
        if (adapter.startLeScan(callback)) {
            scanCallback = callback;
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public synchronized void stopScan() {
        if (scanCallback != null && adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        // Cleared even when there is no adapter, so isScanning turns false in every case.
        scanCallback = null;
    }
}
