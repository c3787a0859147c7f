/*
 * Runs a block-by-block firmware image upload to one BLE device from an Activity. attach registers
 * a receiver for GATT broadcasts, and onResume binds BluetoothLeService. After service discovery
 * the receiver picks four characteristics by position, enables notifications and writes a
 * parameter string. A "SUCC" status notification triggers an image-header request, and the reply
 * fills deviceHdr. startProgramming then loads the other image, writes its header and answers each
 * block request the device sends by notification, posting progress and completion to the UI
 * thread.
 */
package com.dorsario.lock.library.firmware;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.crypto.ByteUtils;
import com.dorsario.lock.library.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FirmwareUpgradeHelper {
    private BluetoothGattService fwService, ctrlService;
    private List<BluetoothGattCharacteristic> fwCharacteristics, ctrlCharacteristics;
    private ServiceConnection mServiceConnection;
    private IntentFilter mFilter;

    /**
     * Image header characteristic of the firmware service
     */
    private BluetoothGattCharacteristic headerChar = null;

    /**
     * Image block characteristic of the firmware service
     */
    private BluetoothGattCharacteristic blockChar = null;

    /**
     * Connection parameter characteristic of the control service
     */
    private BluetoothGattCharacteristic paramChar = null;

    /**
     * Status characteristic of the control service
     */
    private BluetoothGattCharacteristic statusChar = null;

    /**
     * Image read from disk; one read fills at most 256 KiB, and the header fields and every
     * 16-byte block are taken from here.
     */
    private final byte[] fileBuf = new byte[256 * 1024];    // whole image file
    /**
     * One block packet: a 2-byte little-endian block index, then 16 image bytes.
     */
    private final byte[] blockBuf = new byte[16 + 2];

    /**
     * fileHdr describes the loaded file and deviceHdr the image reported by the device;
     * startProgramming uses deviceHdr's flags to choose which file to load.
     */
    private ImgHdr fileHdr = new ImgHdr(), deviceHdr = new ImgHdr();

    private GattEventReceiver mReceiver;
    private Timer mTimer = null;

    private TransferState transfer = new TransferState();
    private TimerTask mTimerTask = null;
    private boolean servicesReady = false;
    /**
     * Gates sendBlock: startProgramming sets it, and a disconnect clears it so late block
     * notifications are ignored.
     */
    private boolean programming = false;
    BluetoothLeService bleService;
    Activity mActivity;
    final String deviceAddress;
    final UpgradeCallback mCallBack;
    /**
     * Key "A" or "B" to the last matching file scanImageFiles found; it is never cleared, so
     * entries from earlier scans remain.
     */
    Map<String, File> fileMap = new HashMap<>();

    /**
     * Only stores the address and callback; attach must run before onResume, loadImage or
     * onDestroy, since they all use mActivity.
     */
    public FirmwareUpgradeHelper(String deviceAddress, UpgradeCallback callBack) {
        this.deviceAddress = deviceAddress;
        this.mCallBack = callBack;
    }

    /**
     * Load firmware image from the files directory
     *
     * @param areaId img name (A or B)
     */
    private boolean loadImage(String areaId) {
        try {
            scanImageFiles(new File(mActivity.getFilesDir(), "upgrade/fw/ble/"));
            File file = fileMap.get(areaId);
            if (file == null) {
                Log.w("FwUpgradeHelper", "File open failed: " + areaId + "\n");
                return false;
            }
            FileInputStream fil = new FileInputStream(file);
            // A single read call, so the buffer holds whatever that call returned, up to its
            // capacity.
            fil.read(fileBuf, 0, fileBuf.length);
            fil.close();
        } catch (IOException e) {
            Log.w("FwUpgradeHelper", "File open failed: " + areaId + "\n");
            return false;
        }

        // Header is taken from bytes 4–5 (flags), 6–7 (length) and 8–11 (uid); bit 0 of flags set
        // means image B, clear means A.
        fileHdr.flags = ByteUtils.toShort(fileBuf[5], fileBuf[4]);
        fileHdr.len = ByteUtils.toShort(fileBuf[7], fileBuf[6]);
        fileHdr.imgType = (fileHdr.flags & 1) == 1 ? 'B' : 'A';
        System.arraycopy(fileBuf, 8, fileHdr.uid, 0, 4);

        Log.i("FwUpgradeHelper", "file ImgHdr: " + fileHdr);
        if (fileHdr.imgType == deviceHdr.imgType) {
        }

        return true;
    }

    /**
     * Request image info from peer
     */
    private void requestImageInfo() {
        // r starts non-zero so the loop runs at least once; each try writes 0 and, only if that
        // returned 0, writes 1; it stops when that second write returns 0 or after 5 tries.
        int r = 1;
        int retries = 0;

        while (r != 0 && retries < 5) {
            retries++;
            r = bleService.writeByte(headerChar, (byte) 0);
            if (r == 0) {
                r = bleService.writeByte(headerChar, (byte) 1);
            }
        }

        Log.i("FwUpgradeHelper", "getTargetImageInfo " + retries);
    }

    /**
     * Writes the chunks in order with a 20 ms pause before each, since they are sent without
     * response; String.getBytes uses the platform default charset.
     */
    private void writeParameters() {
        String code;
        List<String> chunks = buildParamChunks();
        for (String chunk : chunks) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            code = chunk;
            byte[] bytes = code.getBytes();
            paramChar.setValue(bytes);
            bleService.writeCharacteristic(paramChar);
        }

    }

    /**
     * Splits the remote code plus a 4-char trailer into 17-char slices, the last holding the rest;
     * for a 40-char total, sliceCount is 3 and the slices are 0–17, 17–34 and 34–40.
     */
    private List<String> buildParamChunks() {
        String remoteCode = Utils.buildRemoteCode(mActivity, deviceAddress, false);
        Log.i("FwUpgradeHelper", "Conn Parameter: " + remoteCode);

        remoteCode += (char) 0x0B + "|}~";

        List<String> chunks = new ArrayList<>();
        int length = remoteCode.length();
        final int maxLen = 17;
        int sliceCount = 0;
        // Ceiling division, so an exact multiple of 17 gets no empty trailing slice.
        if (length % maxLen == 0) {
            sliceCount = length / maxLen;
        } else {
            sliceCount = length / maxLen + 1;
        }

        for (int i = 0; i < sliceCount; i++) {
            String slice;
            if (i + 1 == sliceCount) {
                slice = remoteCode.substring(i * maxLen, remoteCode.length());
            } else {
                int start = i * maxLen;
                slice = remoteCode.substring(start, start + maxLen);
            }
            chunks.add(slice);
        }
        return chunks;
    }

    private class TransferState {
        /**
         * byte offset of the next(current) block to be sent
         */
        int blockOffset = 0;

        /**
         * next block index to sent
         */
        short blockIndex = 0;

        /**
         * total number of transfer blocks
         */
        short blockCount = 0;

        int sentBlocks = 0;

        void reset() {
            blockOffset = 0;
            blockIndex = 0;
            sentBlocks = 0;
            // blockCount is the header length read as unsigned and divided by 4, e.g. len 0x1000
            // gives 1024; it must be reset after loadImage has filled fileHdr.
            blockCount = (short) ((fileHdr.len & 0xFFFF) / 4);
        }
    }

    private class ImgHdr {
        short flags;
        short len;
        byte[] uid = new byte[4];
        Character imgType;

        @Override
        public String toString() {
            return "ImgHdr{" +
                    "len=" + len +
                    ", imgType=" + imgType +
                    '}';
        }
    }

    /**
     * Drives the session: connect leads to service discovery, discovery to setup and the parameter
     * write, and notifications to the header reply, block requests or status.
     */
    class GattEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.example.ti.ble.common.ACTION_GATT_CONNECTED".equals(action)) {
                // The default here is failure, so a connect broadcast without a status extra does
                // not start discovery.
                int status = intent.getIntExtra("com.example.ti.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BluetoothLeService.getGatt().discoverServices();
                }
            } else
                if ("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED".equals(action)) {
                    // A disconnect stops block sending, then closes and reconnects to the same
                    // address; programming stays off until startProgramming runs again.
                    programming = false;
                    bleService.close();
                    bleService.connect(deviceAddress);
            } else {
                // For all other actions a missing status extra counts as success.
                int status = intent.getIntExtra("com.example.ti.ble.common.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);

                if ("com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        List<BluetoothGattService> allServices = bleService.getSupportedGattServices();
                        for (int i = 0; i < allServices.size(); i++) {
                            BluetoothGattService bluetoothGattService = allServices.get(i);
                            if ("f000ffc0-0451-4000-b000-000000000000".equals(bluetoothGattService.getUuid().toString())) {
                                fwService = bluetoothGattService;
                            } else if ("000018f0-0000-1000-8000-00805f9b34fb".equals(bluetoothGattService.getUuid().toString())) {
                                ctrlService = bluetoothGattService;
                            }
                        }

                        if (fwService != null) {
                            fwCharacteristics = fwService.getCharacteristics();
                        }

                        if (ctrlService != null) {
                            ctrlCharacteristics = ctrlService.getCharacteristics();
                        }
                        // Setup runs only if the firmware service has exactly 2 characteristics
                        // and the control service has at least 3.
                        servicesReady = fwCharacteristics != null && ctrlCharacteristics != null
                                && fwCharacteristics.size() == 2 && ctrlCharacteristics.size() >= 3;
                        if (servicesReady) {
                            int idx = 0;
                            // Characteristics are taken by list position, not UUID: firmware 0 and
                            // 1 are header and block, control 0 and 1 are status and parameter.
                            headerChar = fwCharacteristics.get(0);
                            blockChar = fwCharacteristics.get(1);
                            statusChar = ctrlCharacteristics.get(idx);
                            paramChar = ctrlCharacteristics.get(1);
                            blockChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            bleService.setCharacteristicNotification(blockChar, true);
                            bleService.setCharacteristicNotification(headerChar, true);
                            bleService.setCharacteristicNotification(statusChar, true);
                            paramChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            writeParameters();
                        }
                    }
                } else if ("com.example.ti.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
                    final byte[] val = intent.getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
                    final String uuidStr = intent.getStringExtra("com.example.ti.ble.common.EXTRA_UUID");
                    if (LockManager.isDebugEnabled()) {
                        Log.d("FwUpgradeHelper", uuidStr + ", " + ByteUtils.toHexString(val, val.length) + ", " + new String(val));
                    }
                    // Notifications are routed by comparing the UUID with the three
                    // characteristics, so they must already have been assigned at discovery.
                    if (uuidStr.equals(headerChar.getUuid().toString())) {
                        // Only flags, type and length come from notification bytes 0–3;
                        // deviceHdr.uid is not updated here.
                        deviceHdr.flags = ByteUtils.toShort(val[1], val[0]);
                        deviceHdr.imgType = (deviceHdr.flags & 1) == 1 ? 'B' : 'A';
                        deviceHdr.len = ByteUtils.toShort(val[3], val[2]);
                        Log.i("FwUpgradeHelper", "device ImgHdr: " + deviceHdr);
                        mCallBack.onImgHdrReceived();
                    } else if (uuidStr.equals(blockChar.getUuid().toString())) {
                        if (programming) {
                            // The requested block id is little-endian: bytes {0x05, 0x01} give
                            // 261.
                            sendBlock((0xff & val[0]) + ((0xff & val[1]) << 8));
                        }
                    } else if (uuidStr.equals(statusChar.getUuid().toString())) {
                        // Any status text containing "SUCC" starts the header request.
                        if (new String(val).contains("SUCC")) {
                            requestImageInfo();
                        }
                    }
                } else if ("com.example.ti.ble.common.ACTION_DATA_WRITE".equals(action)) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        Toast.makeText(context, "GATT error: status=" + status, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (LockManager.isDebugEnabled()) {
                        Log.w("FwUpgradeHelper", "Unknown action: " + action);
                    }
                }
            }
        }
    }

    /**
     * Cancels the timer task, drops keep-screen-on, unregisters the receiver and unbinds the
     * service; afterwards attach must run again before the helper is reused.
     */
    public void onDestroy() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer = null;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mServiceConnection != null) {
            mActivity.unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        mActivity = null;
    }

    public void onResume() {
        // find our BLE service
        if (bleService == null) {
            // Binds only while bleService is null.
            mServiceConnection = new UpgradeServiceConnection(this);
            Intent intent = new Intent(mActivity, BluetoothLeService.class);
            mActivity.bindService(intent, mServiceConnection, Activity.BIND_AUTO_CREATE);
        }
    }

    public void attach(Activity activity) {

        this.mActivity = activity;

        // make sure we stay awake
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mFilter = new IntentFilter();
        mFilter.addAction("com.example.ti.ble.common.ACTION_GATT_CONNECTED");
        mFilter.addAction("com.example.ti.ble.common.ACTION_GATT_DISCONNECTED");
        mFilter.addAction("com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED");
        mFilter.addAction("com.example.ti.ble.common.ACTION_DATA_NOTIFY");
        mFilter.addAction("com.example.ti.ble.common.ACTION_DATA_WRITE");
        mFilter.addAction("com.example.ti.ble.common.ACTION_DATA_READ");
        this.mReceiver = new GattEventReceiver();
        mActivity.registerReceiver(mReceiver, mFilter);
    }

    public void startProgramming() {
        // Loads the image the device is not reporting: device flag bit 0 set selects file "A",
        // clear selects "B".
        if (!loadImage((deviceHdr.flags & 1) == 1 ? "A" : "B")) {
            return;
        }

        Log.i("FwUpgradeHelper", "Programming started\n");

        programming = true;

        // 12-byte header packet: flags and length little-endian, uid at bytes 4–7, bytes 8–11 left
        // zero.
        byte[] buf = new byte[12];
        buf[0] = ByteUtils.lowByte(fileHdr.flags);
        buf[1] = ByteUtils.highByte(fileHdr.flags);
        buf[2] = ByteUtils.lowByte(fileHdr.len);
        buf[3] = ByteUtils.highByte(fileHdr.len);
        System.arraycopy(fileHdr.uid, 0, buf, 4, 4);
        headerChar.setValue(buf);
        bleService.writeCharacteristic(headerChar);
        // Reset comes after loadImage because blockCount is derived from fileHdr.len; blocks are
        // then sent only as the device requests them.
        transfer.reset();
    }

    private void sendBlock(int id) {
        if (!programming)
            return;

        // Uses blockIndex as advanced by the last successful send, so requests after the final
        // block are ignored.
        if (transfer.blockIndex >= transfer.blockCount) {
            return;
        }

        programming = true;

        transfer.blockIndex = (short) id;
        // The device's id overrides local state, e.g. id 261 gives offset 4176.
        transfer.blockOffset = id * 16;

        blockBuf[0] = ByteUtils.lowByte(transfer.blockIndex);
        blockBuf[1] = ByteUtils.highByte(transfer.blockIndex);
        System.arraycopy(fileBuf, transfer.blockOffset, blockBuf, 2, 4 * 4);

        blockChar.setValue(blockBuf);

        if (LockManager.isDebugEnabled())
            Log.d("FwUpgradeHelper", String.format("TX Block %02x%02x", blockBuf[1], blockBuf[0]));

        // Index and offset advance only when writeValue returns true; a failed write leaves them
        // as they were.
        if (bleService.writeValue(blockChar)) {

            transfer.blockIndex++;
            transfer.blockOffset += 16;
            // Integer percent, e.g. 300 of 1024 blocks gives 29.
            int p = transfer.blockIndex * 100 / transfer.blockCount;
            if (LockManager.isDebugEnabled())
                Log.d("FwUpgradeHelper", p + "");
            // Progress is posted only when the index reaches a multiple of 100, not on every
            // block.
            if (transfer.blockIndex % 100 == 0) {
                mActivity.runOnUiThread(new ProgressRunnable(this, p));
            }

            if (transfer.blockIndex == transfer.blockCount) {
                mActivity.runOnUiThread(new CompletionRunnable(this));
            }
        }
    }

    /**
     * onImgHdrReceived runs on the broadcast receiver; onProgress and onComplete are reached
     * through runnables posted with runOnUiThread.
     */
    public interface UpgradeCallback {
        void onImgHdrReceived();

        void onProgress(int p);

        void onComplete();
    }

    /**
     * Recurses into subdirectories and returns quietly when the path is missing or not a
     * directory.
     */
    void scanImageFiles(File file) {
        File[] f = file.listFiles();
        if (f == null) {
            return;
        }
        for (int i = 0; i < f.length; i++) {
            if (f[i].isDirectory()) {
                scanImageFiles(f[i]);
            } else {
                // The name needs at least one character between the letter and ".bin", so
                // "A_v2.bin" matches while "A.bin" and "a_v2.bin" do not.
                if (f[i].getName().matches("A.+\\.bin$")) {
                    fileMap.put("A", f[i]);
                } else if (f[i].getName().matches("B.+\\.bin$")) {
                    fileMap.put("B", f[i]);
                }
            }
        }
    }
}
