/*
 * Runs one Bluetooth scan in the background for at most two minutes and stops it on request.
 * start() marks the helper running and queues a task. The task starts a scan if Bluetooth is on
 * and none is in progress, then waits on mLock until stop() or setCancelRequested(true) wakes it.
 * All flags are guarded by mLock, and the task holds that lock except while it waits.
 */
package com.dorsario.lock.key.opendoor;

import android.content.Context;
import android.util.Log;

import com.selrovel.protocol.task.TaskExecutor;

import com.dorsario.lock.key.TerminusBluetoothScanner;
import com.dorsario.lock.library.scan.BluetoothScanner;

public final class BootstrapScanHelper {
    private static BootstrapScanHelper sInstance;

    private final Context mContext;
    private final Object mLock = new Object();

    private boolean isRunning;
    private boolean cancelRequested;
    private long startTime;

    public BootstrapScanHelper(Context context) {
        mContext = context;
    }

    public static BootstrapScanHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BootstrapScanHelper.class) {
                if (sInstance == null) {
                    sInstance = new BootstrapScanHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void setCancelRequested(boolean cancel) {
        synchronized (mLock) {
            if (isRunning) {
                cancelRequested = cancel;
                // This is the milliseconds left in the two-minute window: 30 s after start it is
                // 120000 - 30000 = 90000. The task is woken here only once that window has run
                // out; before then the flag is just stored, and the task reads it when its wait
                // ends.
                long wait = 120 * 1000 - System.currentTimeMillis() + startTime;
                if (cancel && wait <= 0) {
                    mLock.notify();
                }
            }
        }
    }

    public boolean isRunning() {
        synchronized (mLock) {
            return isRunning;
        }
    }

    public void start() {
        synchronized (mLock) {
            // startTime is reset on every call, even while a task runs. The task reads it once,
            // when it computes its wait.
            startTime = System.currentTimeMillis();
            if (!isRunning) {
                isRunning = true;
                // The task needs mLock, so it cannot begin until this call returns and releases
                // the lock.
                TaskExecutor.getInstance().execute(() -> {
                    synchronized (mLock) {
                        BluetoothScanner scanner = BluetoothScanner.getInstance(mContext);

                        // 蓝牙已开启但当前未在扫描时主动启动扫描
                        if (!scanner.isDiscovering()) {
                            if (TerminusBluetoothScanner.getInstance().isBluetoothEnabled()) {
                                scanner.startScan();
                            }
                        }

                        // 最多等待两分钟, 被唤醒或超时后按需停止扫描
                        try {
                            long wait = 120*1000 - System.currentTimeMillis() + startTime;
                            if (wait > 0) {
                                mLock.wait(wait);
                                Log.e("BootstrapSacnHelper", "notify");
                                // The scan stops only after stop() or a cancel request. A plain
                                // timeout with neither leaves the scan running, though isRunning
                                // still drops to false.
                                if (!isRunning || cancelRequested) {
                                    if (scanner.isDiscovering()) {
                                        scanner.stopScan();
                                    }
                                }
                                isRunning = false;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void stop() {
        synchronized (mLock) {
            if (isRunning) {
                isRunning = false;
                mLock.notify();
            }
        }
    }
}
