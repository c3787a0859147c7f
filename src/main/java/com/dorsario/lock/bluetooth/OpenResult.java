package com.dorsario.lock.bluetooth;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.crypto.AesCipher;
import com.dorsario.lock.crypto.ByteUtils;
import com.dorsario.lock.crypto.Crc;
import com.dorsario.lock.protocol.CommonProtoResponse;
import com.dorsario.lock.protocol.NfcUserListResponse;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.lock.protocol.SuccessCheckResponse;
import com.dorsario.lock.library.util.Utils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class OpenResult {

    private int errorCode = -10000;
    private String deviceAddress;
    private boolean newProtocol = false;
    private String responseText;
    private String password;
    protected ByteBuffer buffer = ByteBuffer.allocate(8192);

    public OpenResult(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public static String getErrorMessage(Context context, int errorCode) {
        String string = context.getString(StringRes.unknown_error);
        switch (errorCode) {
            case 100001:
                return context.getString(StringRes.successfully_opened_the_door);
            case 100002:
                return context.getString(StringRes.try_again_late);
            case 100003:
                return context.getString(StringRes.unsupported_operation);
            case 100004:
                return context.getString(StringRes.device_returns_data_format_error);
            case 110000:
                return context.getString(StringRes.retrying);
            case 110001:
                return context.getString(StringRes.connection_timed_out);
            case 110002:
                return context.getString(StringRes.connection_timed_out_);
            case 110003:
                return context.getString(StringRes.scan_timed_out);
            case 3002:
                return context.getString(StringRes.error_parsing_error);
            case 3006:
                return context.getString(StringRes.device_error_not_ble);
            case 4001:
                return context.getString(StringRes.key_error_password_error);
            case 4002:
                return context.getString(StringRes.the_door_lock_has_been_cleared);
            case 4003:
                return context.getString(StringRes.the_interior_has_been_locked);
            case 4004:
                return context.getString(StringRes.the_key_is_disabled);
            case 4005:
                return context.getString(StringRes.key_matching_is_full);
            case 4009:
                return context.getString(StringRes.please_press_set_key);
            case 4010:
                return context.getString(StringRes.error_no_permission);
            case 4011:
                return context.getString(StringRes.error_time_out);
            case 4012:
                return context.getString(StringRes.admin_exist);
            case 5001:
                return context.getString(StringRes.unsupported_request);
            case 6001:
                return context.getString(StringRes.password_format_error);
            case 7004:
                return context.getString(StringRes.error_finger_print_count_overflow);
            case 8001:
                return context.getString(StringRes.bluetooth_is_not_available);
            default:
                if (LockManager.isDebugEnabled()) {
                    Log.e("BluetoothGatt", "unknown code: " + errorCode);
                    return string;
                }
                return string;
        }
    }

    private int parseCommonResponse(byte[] bArr) {
        try {
            return TSLPublic.TSLCommonResponse.parseFrom(bArr).getResponseCode();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public String getMacAddress() {
        return this.deviceAddress;
    }

    protected boolean isNewProtocol() {
        return this.newProtocol;
    }

    protected byte[] getAesKey() {
        byte[] bytes = (this.deviceAddress.replace(":", "") + this.password).toUpperCase().getBytes();
        byte[] bArr = new byte[16];
        System.arraycopy(bytes, bytes.length - bArr.length, bArr, 0, bArr.length);
        return bArr;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isSuccess() {
        return isNewProtocol() ? getErrorCode() == 1001 : getErrorCode() == 0;
    }

    protected boolean isPacketComplete() {
        boolean z = false;
        boolean isNewProtocol = isNewProtocol();
        this.buffer.flip();
        byte[] bArr = new byte[this.buffer.limit()];
        this.buffer.get(bArr);
        this.buffer.clear();
        this.buffer.position(bArr.length);
        if (isNewProtocol) {
            int indexOfBytes = Utils.indexOfBytes(bArr, new byte[]{0x43, 0x59});
            if (indexOfBytes == -1) {
                Log.d("BluetoothGatt", "isEnd: not have head{0x43, 0x59}");
                return false;
            }
            if (bArr.length < indexOfBytes + 3) {
                Log.d("BluetoothGatt", "isEnd: \n Length not available");
                return false;
            }
            // header (2) + length byte position data + payload + CRC16 (2)
            int byteUnsigned = ((bArr[indexOfBytes + 2] & 0xff) + 4) + 2;
            if (bArr.length < indexOfBytes + byteUnsigned) {
                Log.d("BluetoothGatt", "isEnd: \n Length not available");
                return false;
            }
            bArr = Arrays.copyOfRange(bArr, indexOfBytes, indexOfBytes + byteUnsigned);
            byteUnsigned -= 2;
            int crc = Crc.crc16(bArr, byteUnsigned);
            int check = com.dorsario.lock.library.util.ByteUtils.readShortLE(bArr, byteUnsigned) & 0xFFFF;
            if (check == crc) {
                z = true;
            }
            Log.i("BluetoothGatt", "crc16 value: " + crc + ", check " + check);
        } else {
            String str = new String(bArr);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "onCharacteristicChanged readed value: " + str);
            }
            if (str.contains("LOSE") || str.contains("fails") || str.contains("FAILELSE") || str.contains("faila") || str.contains("failm") || str.contains("faild") || str.contains("failk") || str.contains("failb") || str.contains("failx") || str.contains("failf")) {
                z = true;
            }
            if (!z) {
                z = isFinished(str);
            }
        }
        if (isNewProtocol) {
            Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + ByteUtils.toHexString(bArr, bArr.length));
            if (!z) {
                Log.i("BluetoothGatt", "isEnd: CRC not available ");
            }
            return z;
        }
        Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + new String(bArr));
        if ((this instanceof NfcUserListResponse) || (this instanceof CommonProtoResponse) || (this instanceof SuccessCheckResponse) || (this instanceof OpenLockResponse)) {
            return z;
        }
        return z && !(bArr[bArr.length - 1] == 48 && bArr[bArr.length - 2] == 48);
    }

    protected TSLLocalKey.TSLGenerateTokenRequest parseTokenRequest() {
        byte[] bArr = this.buffer.array();
        int headerIndex = Utils.indexOfBytes(bArr, new byte[]{67, 89});
        if (headerIndex == -1 || bArr.length < headerIndex + 4) {
            this.errorCode = 3002;
            return null;
        }
        int indexOfBytes = headerIndex + 2;
        int byteUnsigned = bArr[indexOfBytes] & 0xff;
        if (bArr.length < indexOfBytes + 2 + byteUnsigned) {
            this.errorCode = 3002;
            return null;
        }
        byte[] bArr2 = new byte[byteUnsigned];
        System.arraycopy(bArr, (indexOfBytes + 1) + 1, bArr2, 0, byteUnsigned);
        this.errorCode = parseProtobuf(bArr2);
        TSLLocalKey.TSLGenerateTokenRequest tSLGenerateTokenRequest = null;
        if (this.errorCode == 0) {
            TSLLocalKey.TSLGenerateTokenRequest tSLGenerateTokenRequest2;
            try {
                tSLGenerateTokenRequest2 = TSLLocalKey.TSLGenerateTokenRequest.parseFrom(bArr2);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                tSLGenerateTokenRequest2 = tSLGenerateTokenRequest;
            }
            if (tSLGenerateTokenRequest2 != null) {
                Log.d("BluetoothGatt", "parseToken: " + tSLGenerateTokenRequest2.toString());
            }
            tSLGenerateTokenRequest = tSLGenerateTokenRequest2;
        }
        return tSLGenerateTokenRequest;
    }

    protected int parseProtobuf(byte[] bArr) {
        return 0;
    }

    protected abstract boolean isFinished(String str);

    public void put(byte[] bArr) {
        put(bArr, 0, bArr.length);
    }

    public void parse() {
        byte[] aesKey;
        byte[] decrypt;
        boolean isNewProtocol = isNewProtocol();
        this.buffer.flip();
        byte[] bArr = new byte[this.buffer.limit()];
        this.buffer.get(bArr);
        this.buffer.clear();
        this.buffer.position(bArr.length);
        if (isNewProtocol) {
            int indexOfBytes = Utils.indexOfBytes(bArr, new byte[]{0x43, 0x59});
            if (indexOfBytes == -1 || bArr.length < indexOfBytes + 3) {
                Log.e("BluetoothGatt", "parse: packet header or length not available");
                this.errorCode = 3002;
                return;
            }
            int dataLength = bArr[indexOfBytes + 2] & 0xff;//计算出密文数据长度
            if (bArr.length < indexOfBytes + 4 + dataLength) {
                Log.e("BluetoothGatt", "parse: packet length not available");
                this.errorCode = 3002;
                return;
            }
            byte[] bArr4 = Arrays.copyOfRange(bArr, indexOfBytes + 4, indexOfBytes + 4
                    + dataLength);
            aesKey = getAesKey();
            if (aesKey != null) {
                if (LockManager.isDebugEnabled()) {
                    Log.i("BluetoothGatt", "Aes decrypt key length:" + aesKey.length);
                }
                decrypt = AesCipher.decrypt(bArr4, aesKey);
            } else {
                decrypt = bArr4;
            }
            if (aesKey != null && decrypt == null) {
                Log.e("BluetoothGatt", "parse: aes decrypt exception");
                this.errorCode = parseCommonResponse(bArr4);
            } else {
                Log.i("BluetoothGatt", "parse data:" + ByteUtils.toHexString(decrypt, decrypt.length));
                this.errorCode = parseProtobuf(decrypt);
            }
            return;
        }
        String str2 = new String(bArr);
        if (str2.contains("LOSE")) {
            this.errorCode = 3008;
        } else if (!str2.contains("fails") && !str2.contains("FAILELSE")) {
            if (str2.contains("faila")) {
                this.errorCode = 4002;
            } else if (str2.contains("failm")) {
                this.errorCode = 4003;
            } else if (str2.contains("faild")) {
                this.errorCode = 4004;
            } else if (str2.contains("failf")) {
                this.errorCode = 4005;
            } else if (str2.contains("failk")) {
                this.errorCode = 4009;
            } else if (str2.contains("failb")) {
                this.errorCode = 6001;
            } else if (str2.contains("failx")) {
                this.errorCode = 4010;
            } else {
                this.responseText = str2;
                this.errorCode = parseResultCode(str2);
            }
        } else {
            this.errorCode = 4001;
        }
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", getClass().getSimpleName() + " ret: " + toString());
        }
    }

    protected abstract int parseResultCode(String str);

    public void setMacAddress(String str) {
        this.deviceAddress = str;
    }

    /**
     * The key's id in the local key store is the lock's MAC address.
     */
    public String getKeyId() {
        return this.deviceAddress;
    }

    public void setKeyId(String keyId) {
        this.deviceAddress = keyId;
    }

    protected void setNewProtocol(boolean z) {
        this.newProtocol = z;
    }

    protected void setPassword(String str) {
        this.password = str;
    }

    @Override
    public String toString() {
        return "Response{mErrCode=" + this.errorCode + "}";
    }

    protected void resetBuffer() {
        this.buffer.clear();
    }

    public void put(byte[] bArr, int i, int i2) {
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "Response.put offset=" + i + ", length=" + i2 + ", limit=" + this.buffer.limit() + ", position=" + this.buffer.position() + ", remaining=" + this.buffer.remaining());
        }
        boolean isNewProtocol = isNewProtocol();
        if (this.buffer.remaining() < i2) {
            Log.i("BluetoothGatt", "buffer reset");
            this.buffer.clear();
        }
        this.buffer.put(bArr, i, i2);
        if (LockManager.isDebugEnabled()) {
            if (isNewProtocol) {
                Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + ByteUtils.toHexString(bArr, bArr.length));
                return;
            }
            Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + new String(bArr));
        }
    }
}
