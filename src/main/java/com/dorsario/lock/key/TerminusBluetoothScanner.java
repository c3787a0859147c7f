/*
 * Single shared Bluetooth scanner that chooses its mechanism from isBleSupported. Android 4.3+
 * devices with the BLE feature use BleScanner, and the scan stops itself after a timeout. Other
 * devices use classic discovery, with a broadcast receiver registered when the scanner is built.
 * startScan can switch the adapter on first and wait for STATE_ON, and it reports failures through
 * ScanCallback2.onScanFailed. It then records the callback and the scanning flag, which stopScan
 * later clears. The timeout arrives as message 1 on a WeakHandler whose callback is this object.
 */
package com.dorsario.lock.key;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.lib.core.handler.WeakHandler;

import rx.Subscription;

public class TerminusBluetoothScanner implements WeakHandler.HandlerCallback {
    private BluetoothAdapter bluetoothAdapter;

    private BleScanner leScanner;

    ScanCallback2 scanCallback;

    private Subscription scanSubscription;

    private BleScanner.BleScanCallback leScanCallback = new BleScanForwarder(this);

    private BroadcastReceiver discoveryReceiver = new BluetoothScanReceiver(this);

    private final WeakHandler handler;

    /**
     * True from a successful startScan until stopScan runs; stopScan checks it, so repeat calls do
     * nothing.
     */
    boolean scanning = false;

    private Context mContext;
    private static TerminusBluetoothScanner instance;

    private TerminusBluetoothScanner(Context context) {
        // Only the application context is kept, so the static instance never holds an Activity.
        mContext = context.getApplicationContext();
        handler = new WeakHandler(this);
        init();
    }

    /**
     * Lazily created from Logger's application context, with no locking.
     */
    public static TerminusBluetoothScanner getInstance() {
        if (instance == null) {
            instance = new TerminusBluetoothScanner(Logger.getAppContext());
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void init() {
        // startScan and stopScan repeat this check and rely on it giving the same answer. Only
        // this branch sets leScanner; the other prepares just the receiver path.
        if (isBleSupported()) {
            BluetoothManager service = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = service.getAdapter();
            leScanner = BleScanner.getInstance(mContext);
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            mContext.registerReceiver(discoveryReceiver, intentFilter);
        }
    }

    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }

    public boolean isBleSupported() {
        // API level 18 is JELLY_BEAN_MR2, the level named in init's @TargetApi.
        return (Build.VERSION.SDK_INT >= 18) && mContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    public boolean isBluetoothEnabled() {
        // A null adapter means the device has no Bluetooth, which is reported as disabled.
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    // Called when the scan timeout message arrives.
    @Override
    public void handleMessage(Message msg) {
        stopScan();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void stopScan() {
        // The guard makes stopScan a no-op on repeat calls, and keeps a late timeout from touching
        // a scan that already ended.
        if (!scanning) {
            return;
        }
        scanning = false;
        if (isBleSupported()) {
            leScanner.stopScan();
        } else {
            bluetoothAdapter.cancelDiscovery();
        }
        if (scanCallback != null) {
            // onScanStopped fires only when a scan was actually running.
            scanCallback.onScanStopped();
        }
        if (scanSubscription != null && scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
        }

    }

    public void startScan(ScanCallback2 callback) {
        // The default timeout is 120000 ms, that is, two minutes; only the BLE path uses it.
        startScan(callback, 120000);
    }

    public void startScan(ScanCallback2 callback, long delayMillis) {
        //蓝牙为空
        if (bluetoothAdapter == null) {
            // A null adapter means no Bluetooth hardware: the failure is reported and no state
            // changes.
            if (callback != null) {
                callback.onScanFailed(ScanFailType.BLUETOOTH_DISENABLE);
            }
            return;
        }
        boolean start = false;
        //蓝牙未开启
        if (!bluetoothAdapter.isEnabled()) {
            // enable() only starts turning the adapter on. A true result defers the scan
            // until the adapter reports STATE_ON, unless it is on already.
            start = bluetoothAdapter.enable();
            if (start && !bluetoothAdapter.isEnabled()) {
                final ScanCallback2 pendingCallback = callback;
                final long pendingDelay = delayMillis;
                mContext.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Intermediate states such as STATE_TURNING_ON match neither branch, so
                        // the receiver stays registered until the adapter settles on or off.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                        if (state == BluetoothAdapter.STATE_ON) {
                            mContext.unregisterReceiver(this);
                            // The receiver unregisters before the retry. The retry sees an enabled
                            // adapter and goes straight to scanning, with the same callback and
                            // timeout.
                            startScan(pendingCallback, pendingDelay);
                        } else if (state == BluetoothAdapter.STATE_OFF) {
                            mContext.unregisterReceiver(this);
                            if (pendingCallback != null) {
                                pendingCallback.onScanFailed(ScanFailType.BLUETOOTH_DISENABLE);
                            }
                        }
                    }
                }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                return;
            }
        }
        // Passing here means the adapter was already on, or enable() returned true and it came on
        // at once; this catches the remaining case, where enable() returned false.
        if (!bluetoothAdapter.isEnabled() && !start) {
            if (callback != null) {
                callback.onScanFailed(ScanFailType.BLUETOOTH_DISENABLE);
            }
            return;
        }
        //扫描开始
        scanCallback = callback;
        // A new scan replaces any earlier callback, so only the latest caller gets onScanStopped.
        this.scanning = true;
        if (isBleSupported()) {
            leScanner.startScan(leScanCallback);
            if (scanSubscription != null && scanSubscription.isUnsubscribed()) {
                scanSubscription.unsubscribe();
            }
            // Removing any pending message 1 first stops an earlier scan's timeout from cutting
            // this scan short. The new timeout calls stopScan through handleMessage after
            // delayMillis.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayMillis);

        } else {
            // Classic discovery gets no timeout message, so delayMillis has no effect on this
            // path.
            bluetoothAdapter.startDiscovery();
        }
        if (scanCallback != null) {
            // onScanStarted is called after the scan request has been issued, on both paths.
            scanCallback.onScanStarted();
        }
    }

    /**
     * BLUETOOTH_DISENABLE covers a missing adapter, an adapter that could not be enabled, and one
     * that turned off while startScan waited for it.
     */
    public static enum ScanFailType{
        BLUETOOTH_DISENABLE;
    }

    /**
     * onScanStarted and onScanStopped bracket a running scan, while onScanFailed is sent in place
     * of both when no scan could start.
     */
    public interface ScanCallback2 {
        void onDeviceFound(BluetoothDevice device, int  rssi);

        void onScanStarted();

        void onScanStopped();

        void onScanFailed(ScanFailType failType);
    }

}
