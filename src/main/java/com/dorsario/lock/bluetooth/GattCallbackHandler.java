/*
 * Runs one request/response exchange with a lock over a BLE GATT connection. A connect event
 * schedules service discovery, and enableNotification picks the write characteristic and
 * subscribes to replies. The descriptor-write callback then sends a token request or the first
 * request packet, and each write acknowledgement sends the next packet. Notifications are appended
 * to the OpenResult until it reports a complete reply, which is parsed and handed to
 * ResultCallback. gattState is shared with ConnectWaitTask, ServiceDiscoveryTask and
 * StateCheckTask on LockManager.executor, and its compare-and-set steps let each stage advance
 * once and keep a timeout and a callback from both reporting.
 */
package com.dorsario.lock.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.crypto.ByteUtils;
import com.dorsario.lock.library.util.Utils;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(18)
public class GattCallbackHandler extends BluetoothGattCallback {

    private Iterator<byte[]> packetIterator;
    /**
     * Default write target; enableNotification replaces it with 2af8 or 2af1 depending on what the
     * discovered service offers.
     */
    private String characteristicUuid = "00002af1-0000-1000-8000-00805f9b34fb";
    private BluetoothGattService service;
    long startTime = 0;//开始写入命令的时间。
    /**
     * Starts at 0 and becomes 1 on connect, 2 when the service is found, 3 when notifications are
     * on or a request (re)starts, 4 after the first write acknowledgement, 5 after the last, and 7
     * when a reply is complete; the tasks put 1 or 2 back to 0 on failure.
     */
    final AtomicInteger gattState = new AtomicInteger(0);
    /**
     * Latest newState from onConnectionStateChange, read later by ServiceDiscoveryTask on an
     * executor thread.
     */
    int connectionState;
    /**
     * True from sending the token request until its reply is handled; write acknowledgements are
     * ignored meanwhile.
     */
    private boolean tokenRequestPending = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private BaseLockPacket mRequest;
    private OpenResult mResponse;
    ResultCallback mCallBack;

    public GattCallbackHandler(Context context, BaseLockPacket request, OpenResult response, ResultCallback callBack) {
        this.mRequest = request;
        this.mResponse = response;
        this.mCallBack = callBack;
        this.mContext = context;
    }

    private void writeRequestData(BluetoothGatt gatt) {
        BluetoothGattCharacteristic requestChar = this.service.getCharacteristic(UUID.fromString(this.characteristicUuid));
        // Write type 1 is WRITE_TYPE_NO_RESPONSE.
        requestChar.setWriteType(1);
        // A new iterator on each call means a resend after error 3008 starts again from the first
        // packet. Only that first packet is written here; the rest go out from
        // onCharacteristicWrite.
        this.packetIterator = this.mRequest.iterator();
        byte[] data = this.packetIterator.next();
        if (data != null) {
            requestChar.setValue(data);
            boolean ret = gatt.writeCharacteristic(requestChar);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "writeCharacteristic data: " + ByteUtils.toHexString(data, data.length) + " ret: " + ret);
            }
        }
    }

    private void writeTokenRequest(BluetoothGatt gatt) {
        BluetoothGattCharacteristic tokenRequestChar = this.service.getCharacteristic(UUID.fromString(this.characteristicUuid));
        tokenRequestChar.setWriteType(1);
        byte[] sendData = Utils.buildFrameData(this.mRequest.buildTokenBytes(), "06");
        if (sendData != null) {
            // Set before the write so that onCharacteristicWrite skips the acknowledgement of this
            // frame.
            tokenRequestPending = true;
            tokenRequestChar.setValue(sendData);
            boolean ret = gatt.writeCharacteristic(tokenRequestChar);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "writeTokenRequestData data: " + ByteUtils.toHexString(sendData, sendData.length) + " ret: " + ret);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each notification chunk is appended, and isPacketComplete checks everything received so
        // far, so one reply may span many callbacks.
        this.mResponse.put(characteristic.getValue());
        characteristic.getValue();
        //直接把收到的文段赋给response
        //直到response组包完成有用的数据
        if (this.mResponse.isPacketComplete()) {
            this.gattState.set(7);//组包完成，将gattState变成7
            // The complete reply answers the token request. Its token is stored in the request,
            // the buffer is cleared so the next reply starts empty, and the real request is
            // written. Without a token, the error code set by parseTokenRequest is reported.
            if (this.mRequest.isChunked() && tokenRequestPending == true) {
                tokenRequestPending = false;

                TSLLocalKey.TSLGenerateTokenRequest tokenRequest = this.mResponse.parseTokenRequest();
                if (tokenRequest != null && tokenRequest.getReqToken() != null) {
                    this.mRequest.setToken(tokenRequest);
                    this.mResponse.resetBuffer();
                    writeRequestData(gatt);
                    return;
                }
                this.mCallBack.onFail(this.mResponse.getErrorCode());
            } else {
                this.mResponse.parse();//多次put之后 调用parse() 还原出之前的data
                if (this.mResponse.isSuccess()) {
                    this.mCallBack.onSuccess(this.mResponse);
                } else if (this.mResponse.getErrorCode() == 3008) {
                    this.gattState.set(3);
                    this.mResponse.resetBuffer();
                    writeRequestData(gatt);
                } else {
                    this.mCallBack.onFail(this.mResponse.getErrorCode());
                }
            }
        }

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // This is the acknowledgement of the token request frame; request packets are only sent
        // after its reply arrives.
        if (tokenRequestPending == true) {//token 请求还没写完，直接退出
            return;
        }

        final String uuid = characteristic.getUuid().toString();
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "onCharacteristicWrite: uuid=" + uuid + " status: " + status);
        }

        //每次开始写一包数据，AtomicInteger gattState preset value = 3
        //每次最后写完一包数据，gattState 将从3变成4
        //结束写数据，gattState将从4 变成5
        this.gattState.compareAndSet(3, 4);
        startTime = System.currentTimeMillis();

        // One packet goes out per acknowledgement: Android accepts one outstanding GATT operation
        // at a time, so the next write waits for this callback.
        if (this.packetIterator.hasNext()) {
            BluetoothGattCharacteristic charRequest = this.service.getCharacteristic(UUID.fromString(this.characteristicUuid));
            charRequest.setWriteType(1);
            byte[] data = this.packetIterator.next();
            charRequest.setValue(data);
            boolean ret = gatt.writeCharacteristic(charRequest);
            if (LockManager.isDebugEnabled() && ret) {
                Log.i("BluetoothGatt", "writeCharacteristic fenbao data: " + ByteUtils.toHexString(data, data.length) + " ret: " + ret);
            }
        } else if (this.gattState.compareAndSet(4, 5)) {
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "onCharacteristicWrite: write data completed");
                notifyStatus("已写完");
            }
        } else if (LockManager.isDebugEnabled()) {
            Log.e("BluetoothGatt", "onCharacteristicWrite: all have writed, should not receive again");
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.connectionState = newState;
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "status: " + status + " ,newState: " + this.connectionState);
        }
        // newState 2 is BluetoothProfile.STATE_CONNECTED and 0 is STATE_DISCONNECTED. The step
        // from 0 to 1 schedules discovery only once even if connect is reported again.
        if (newState == 2) {
            notifyStatus("已连接");
            if (this.gattState.compareAndSet(0, 1)) {
                LockManager.executor.schedule(new ServiceDiscoveryTask(this, gatt), 500, TimeUnit.MILLISECONDS);
            }
        } else if (newState == 0) {
            notifyStatus("已断开");
            LockManager.executor.schedule(new StateCheckTask(this), 500, TimeUnit.MILLISECONDS);
        } else if (LockManager.isDebugEnabled()) {
            Log.e("BluetoothGatt", "BluetoothGatt onConnectionStateChange not 0 nor 2");
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        final String uuid = descriptor.getUuid().toString();
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "onDescriptorWrite: " + uuid + " status: " + status);
        }
        // 00002902 is the standard Client Characteristic Configuration descriptor written by
        // enableNotification; status 0 is GATT_SUCCESS.
        if ("00002902-0000-1000-8000-00805f9b34fb".equals(uuid)) {
            if (status == 0) {
                // Moving from 2 to 3 ends ConnectWaitTask's wait; if the timeout already reset the
                // state to 0, nothing is sent.
                if (this.gattState.compareAndSet(2, 3)) {
                    if (this.mRequest.isAesEnabled() && this.mRequest.isChunked()) {
                        writeTokenRequest(gatt);
                    } else {
                        writeRequestData(gatt);
                    }
                }
            } else if (LockManager.isDebugEnabled()) {
                Log.e("BluetoothGatt", "BluetoothGatt onDescriptorWrite enableNotification false");
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "onServicesDiscovered");
        }
        // If the service is absent, gattState stays at 1 and this class takes the exchange no
        // further.
        this.service = gatt.getService(UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb"));
        if (this.service != null && this.gattState.compareAndSet(1, 2)) {
            enableNotification(gatt);
        }
    }

    void enableNotification(BluetoothGatt gatt) {
        Log.i("BluetoothGatt", "enableNotification");
        // the presence of the 2af8 characteristic selects the encrypted protocol
        if (this.service.getCharacteristic(UUID.fromString("00002af8-0000-1000-8000-00805f9b34fb")) != null) {
            this.characteristicUuid = "00002af8-0000-1000-8000-00805f9b34fb";
            this.mRequest.setAesEnabled(true);
            this.mResponse.setNewProtocol(true);
        } else {
            this.characteristicUuid = "00002af1-0000-1000-8000-00805f9b34fb";
            this.mRequest.setAesEnabled(false);
            this.mResponse.setNewProtocol(false);
        }

        // Replies arrive as notifications on 2af0 while requests go to characteristicUuid; without
        // 2af0 no descriptor is written and no wait task starts.
        BluetoothGattCharacteristic notificationCharacteristic = this.service.getCharacteristic(UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb"));
        if (notificationCharacteristic != null) {
            gatt.setCharacteristicNotification(notificationCharacteristic, true);
            BluetoothGattDescriptor descriptor = notificationCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean enableNotification = gatt.writeDescriptor(descriptor);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "writeDescriptor ret: " + enableNotification);
            }
            // The 5000-pause timeout starts once the descriptor write is queued and ends when
            // onDescriptorWrite moves the state past 2.
            LockManager.executor.submit(new ConnectWaitTask(this));
        }
    }

    /**
     * Needs a connection on which enableNotification already ran, since it relies on service and
     * characteristicUuid. The state is set straight to 3, skipping the connect, discovery and
     * descriptor steps.
     */
    public void startRequest(BluetoothGatt gatt, BaseLockPacket request, OpenResult response, ResultCallback callBack) {
        this.mRequest = request;
        this.mResponse = response;
        this.mCallBack = callBack;
        gattState.set(3);
        if(this.mRequest.isAesEnabled() && this.mRequest.isChunked()) {
            writeTokenRequest(gatt);
        } else {
            writeRequestData(gatt);
        }
    }

    private void notifyStatus(String status) {
    }
}
