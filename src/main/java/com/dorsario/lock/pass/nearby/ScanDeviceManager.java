/*
 * Process-wide singleton that holds the current SearchHelper and switches between Bluetooth
 * searching and location searching. The first mode depends on whether Bluetooth is enabled, and a
 * Bluetooth state receiver is registered. Flag events with value true call startBluetoothScan or
 * startLocationScan when the current helper is of the other kind. Each switch takes the manager's
 * lock and then clears the old helper; the callback builds the new helper, hands it the saved
 * listener and unlocks. The other public methods pass through to the current helper.
 */
package com.dorsario.lock.pass.nearby;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import app.event.EventBus;

import com.baidu.mapapi.model.LatLng;
import com.dorsario.lock.key.TerminusBluetoothScanner;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.pass.domain.FlagHolder;
import com.dorsario.lock.pass.domain.KeyCategory;
import com.dorsario.lock.pass.domain.SectionWrapKeys;
import com.dorsario.lock.pass.domain.WraperKey;

import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScanDeviceManager {

    private static volatile ScanDeviceManager sInstance;
    private final Context mContext;

    private boolean bluetoothMode = true;

    private ScanDeviceManager(Context context) {
        mContext = context.getApplicationContext();
        if (OpenDoorPermissions.isBluetoothEnabled()) {
            searchHelper = new BluetoothSearchHelper(mContext);
            bluetoothMode = true;
        } else {
            searchHelper = new LocationSearchHelper(mContext);
            bluetoothMode = false;
        }
        registerStateReceiver();
        // Only flags with value true cause a switch, and only when the helper is of the other
        // kind, so repeated flags do not rebuild a helper of the same kind.
        EventBus.getDefault().observe(FlagHolder.class)
                .subscribe(data -> {
                    if (data.value) {
                        if (TerminusBluetoothScanner.getInstance().isBluetoothEnabled()) {
                            if (null != searchHelper && !(searchHelper instanceof BluetoothSearchHelper)) {
                                startBluetoothScan();
                            }
                        } else {
                            if (null != searchHelper && !(searchHelper instanceof LocationSearchHelper)) {
                                startLocationScan();
                            }
                        }
                    }
                });
    }

    private void registerStateReceiver() {
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(stateReceiver, stateFilter);
    }

    private BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

    /**
     * Double-checked locking on the volatile sInstance. The context argument is used only by the
     * call that creates the instance.
     */
    public static ScanDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScanDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new ScanDeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    SearchHelper searchHelper;
    protected final Lock lock = new ReentrantLock();

    final void startBluetoothScan() {
        Log.d("ScanDeviceManager",
                "startBluetoothScan: ");
        lock.lock();
        searchHelper.clearData(() -> {
            bluetoothMode = true;
            searchHelper = new BluetoothSearchHelper(mContext);
            if (null != mListener) {
                searchHelper.setListener(mListener);
            }
            BluetoothScanner scanner = BluetoothScanner.getInstance(mContext);
            // A scan is started only when none is already running and Bluetooth is enabled.
            if (!scanner.isDiscovering()) {
                if (TerminusBluetoothScanner.getInstance().isBluetoothEnabled()) {
                    scanner.startScan();
                }
            }
            lock.unlock();
        });
    }

    final void startLocationScan() {
        Log.d("ScanDeviceManager",
                "startLocationScan: ");
        lock.lock();
        searchHelper.clearData(() -> {
            bluetoothMode = false;
            searchHelper = new LocationSearchHelper(mContext);
            if (null != mListener) {
                searchHelper.setListener(mListener);
            }
            lock.unlock();
        });
    }

    public void clearListener() {
        lock.lock();
        mListener = null;
        searchHelper.clearListener();
        lock.unlock();
    }

    private SearchListener mListener;

    public Map<KeyCategory, SectionWrapKeys> getSections() {
        return searchHelper.getSections();
    }

    public boolean isKeyRemoteLimited(KeyBean key) {
        return searchHelper != null ? searchHelper.isKeyRemoteLimited(key) : false;
    }

    public void release() {
        searchHelper.stop();
        cleanup();
        // After release, the next getInstance builds a new manager and a new helper.
        sInstance = null;
    }

    private void cleanup() {

    }

    public LatLng getLocation() {
        return null != searchHelper ? searchHelper.lastLocation : null;
    }

    /** The keys the current search found nearby. */
    public List<WraperKey> getNearbyKeys() {
        // Returns a new empty list when there is no helper.
        return searchHelper != null ? searchHelper.getNearbyKeys() : new ArrayList<>();
    }

    public Map<String, WraperKey> getKeyMap() {
        // Returns the helper's live validKeys map, so changes made by the search thread show
        // through.
        return searchHelper.getKeyMap();
    }

    public void setListener(SearchListener listener) {
        lock.lock();
        mListener = listener;
        searchHelper.setListener(mListener);
        lock.unlock();
    }

}
