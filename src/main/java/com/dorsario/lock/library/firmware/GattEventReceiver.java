/*
 * Drives the firmware-image transfer for FwUpdateActivity from GATT broadcasts. When services are
 * discovered it finds the image and control services by UUID, takes the two image characteristics
 * and the control parameter characteristic, and queues the image-info request, the parameter write
 * and a queue-processing step. Header notifications record the device's image version, type and
 * length and load the file of the other image type; block notifications carry the index of the
 * next block the device wants. Each write result calls onWriteDone.
 */
package com.dorsario.lock.library.firmware;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.crypto.ByteUtils;

import java.util.List;

class GattEventReceiver extends BroadcastReceiver {
    final FwUpdateActivity activity;

    GattEventReceiver(FwUpdateActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A missing status counts as success here.
        final int status = intent.getIntExtra(
                "com.example.ti.ble.common.EXTRA_STATUS",
                BluetoothGatt.GATT_SUCCESS);

        // Handle GATT actions
        if ("com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED"
                .equals(action)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> ol = activity.bleService.getSupportedGattServices();
                for (int ii = 0; ii < ol.size(); ii++) {
                    BluetoothGattService s = ol.get(ii);
                    if ("f000ffc0-0451-4000-b000-000000000000".equals(s
                            .getUuid().toString())) {
                        activity.fwService = s;
                    } else if ("000018f0-0000-1000-8000-00805f9b34fb"
                            .equals(s.getUuid().toString())) {
                        activity.ctrlService = s;
                    }
                }
                // Both services must be found, else servicesReady is cleared and setup stops; as
                // activity fields, services found in an earlier discovery stay set.
                if (activity.fwService == null || activity.ctrlService == null) {
                    activity.servicesReady = false;
                    return;
                }
                activity.fwCharacteristics = activity.fwService
                        .getCharacteristics();
                activity.ctrlCharacteristics = activity.ctrlService
                        .getCharacteristics();
                // Ready only with exactly two image characteristics and at least three control
                // characteristics; image index 0 is the header, 1 the block, and control index 1
                // the parameter characteristic.
                activity.servicesReady = (activity.fwCharacteristics
                        .size() == 2)
                        && (activity.ctrlCharacteristics.size() >= 3);
                if (activity.servicesReady) {
                    activity.headerChar = activity.fwCharacteristics
                            .get(0);
                    activity.blockChar = activity.fwCharacteristics
                            .get(1);
                    // Blocks go out without response, and block notifications are enabled because
                    // the device requests each block through them.
                    activity.blockChar
                            .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    activity.bleService.setCharacteristicNotification(
                            activity.blockChar, true);
                    activity.paramChar = activity.ctrlCharacteristics
                            .get(1);
                    activity.requestImageInfo();
                    activity.writeParameters();
                    // Queued last, after the image-info request and the parameter write.
                    activity.write(activity.bleService::processQueue);

                }
            }
        }
        if ("com.example.ti.ble.common.ACTION_DATA_NOTIFY".equals(action)) {
            byte[] value = intent
                    .getByteArrayExtra("com.example.ti.ble.common.EXTRA_DATA");
            String uuidStr = intent
                    .getStringExtra("com.example.ti.ble.common.EXTRA_UUID");
            if (uuidStr
                    .equals(activity.headerChar.getUuid().toString())) {
                activity.deviceHdr.version = ByteUtils.toShort(value[1], value[0]);
                // Bit 0 of the version picks the type: set means B, clear means A, and the file
                // loaded next is the one of the other type.
                activity.deviceHdr.imageType = ((activity.deviceHdr.version & 0x0001) == 1) ? 'B'
                        : 'A';
                activity.deviceHdr.len = ByteUtils.toShort(value[3], value[2]);
                activity.showImageInfo(activity.currentImageLabel,
                        activity.deviceHdr);
                activity.loadFile(
                        ((activity.deviceHdr.version & 0x0001) == 1) ? "SensorTagImgA.bin"
                                : "SensorTagImgB.bin", true);

            }
            if (uuidStr
                    .equals(activity.blockChar.getUuid().toString())) {
                // Requested blocks are sent only while programming is set; at other times the
                // notification is just logged.
                if (activity.programming) {
                    // Index from two little-endian bytes: value[0] 0x05 and value[1] 0x01 give
                    // 0x0105 = 261; the masks stop sign extension of the bytes.
                    int nBlock = (value[1] << 8 & 0xff00)
                            + (value[0] & 0xff);
                    activity.sendBlock(nBlock);
                }
                if (LockManager.isDebugEnabled())
                    Log.d("FwUpdateActivity", String.format("NB: %02x%02x", value[1], value[0]));
            }
        } else if ("com.example.ti.ble.common.ACTION_DATA_WRITE".equals(action)) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Toast.makeText(context, "GATT error: status=" + status,
                        Toast.LENGTH_SHORT).show();
            }
            // Runs for every write result, failed ones included, after any error toast.
            activity.onWriteDone();
        }
    }
}
