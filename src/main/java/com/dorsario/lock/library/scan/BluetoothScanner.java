/*
 * Wraps one API-level DeviceScanner in a process-wide singleton and keeps scanning alive. The
 * constructor picks the implementation, starts a background GcThread and registers
 * BluetoothStateReceiver. startScan and stopScan set and clear the shared scanning flag. While the
 * flag is set, GcThread restarts the scan whenever no device activity has been recorded for over
 * 10 seconds; while it is clear, the thread waits on a condition that startScan signals.
 */
package com.dorsario.lock.library.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 蓝牙搜索封装类
 */
public class BluetoothScanner {

    private static BluetoothScanner instance;

    private DeviceScanner scanner;
    private final GcThread gcThread;
    private final Context mContext;
    /**
     * Read by GcThread and BluetoothStateReceiver; it records whether callers want scanning, not
     * whether discovery is running.
     */
    final AtomicBoolean scanning = new AtomicBoolean(false);

    private final Lock lock = new ReentrantLock();
    /**
     * startScan signals this to wake GcThread from its wait while scanning was off.
     */
    private final Condition condition = lock.newCondition();


    /**
     * 根据api等级封装scanner
     */
    private BluetoothScanner(Context context) {
        mContext = context;
        // API 21 and up uses Api21BluetoothScanner, API 18 to 20 uses Api18BluetoothScanner, and
        // older levels use LegacyScanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanner = new Api21BluetoothScanner(context);
            } else {
                scanner = new Api18BluetoothScanner(context);
            }
        } else {
            scanner = new LegacyScanner(context);
        }
        gcThread = new GcThread();
        gcThread.start();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver calls startScan when Bluetooth turns back on while the scanning flag is
        // set.
        context.registerReceiver(new BluetoothStateReceiver(this), filter);
    }

    /**
     * get实例
     */
    public static BluetoothScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothScanner.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton does not hold an
                    // activity.
                    instance = new BluetoothScanner(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void touch(String address) {
        scanner.touch(address);
    }

    public void removeDevice(String address) {
        scanner.removeDevice(address);
    }

    /**
     * 是否是包含的设备
     */
    public boolean isAllowed(String name) {
        return scanner.isAllowed(name);
    }

    /**
     * 判断蓝牙是否打开
     */
    public boolean isBluetoothEnabled() {
        // No adapter counts as disabled.
        return scanner.getAdapter() == null ? false : scanner.getAdapter().isEnabled();
    }

    public BluetoothAdapter getAdapter() {
        return scanner.getAdapter();
    }

    public boolean isDiscovering() {
        return scanner.isDiscovering();
    }

    /**
     * 获取扫描到的设备
     * @return scanDevice
     */
    public List<ScanDevice> getDevices() {
        return new ArrayList<>(scanner.getDevices());
    }

    /**
     * 开始扫描并唤醒GC线程
     */
    public void startScan() {
        scanning.set(true);
        // When discovery is already running the inner scanner's startScan is skipped; the flag is
        // still set and GcThread is still woken.
        if (!isDiscovering()) {
            scanner.startScan();
        }
        lock.lock();
        try {
            // signal is called while holding lock, as Condition requires.
            condition.signal();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void stopScan() {
        // Clearing the flag makes GcThread wait on the condition after its current sleep.
        scanning.set(false);
        scanner.stopScan();
        Runtime.getRuntime().gc();
    }

    public int rssiOf(String address) {
        return scanner.rssiOf(address);
    }

    private class GcThread extends Thread {

        public GcThread() {
        }

        @Override
        public void run() {
            while (true) {
                if (scanning.get()) {
                    long current = System.currentTimeMillis();
                    long lastUpdate = scanner.getUpdateTime();
                    // Example: a last update at 0 ms and a check at 12000 ms give 12000 > 10000,
                    // so the scan is stopped and started again.
                    if (current - lastUpdate > 10000) {
                        //检查10s扫描不到设备 重新启动扫描
                        stopScan();
                        startScan();
                    }
                }
                Runtime.getRuntime().gc();
                Log.i("BluetoothScanner", "GCThread run");
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The flag is checked again after each wakeup, so the thread resumes its checks
                // only once scanning is set.
                while (!scanning.get()) {
                    lock.lock();
                    try {
                        condition.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                }
            }
        }

    }


}
