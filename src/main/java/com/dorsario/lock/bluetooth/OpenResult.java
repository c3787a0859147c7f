/*
 * Collects a lock's notification bytes and turns them into an error code. put appends chunks to an
 * 8 KB buffer, isPacketComplete decides whether a full reply has arrived, and parse reads it
 * without consuming it; parseTokenRequest reads a token reply instead. newProtocol selects between
 * two formats. One is a binary frame (two-byte header, length byte, one more byte, payload, CRC16)
 * whose payload is AES-decrypted with a key built from the address and password, then given to
 * parseProtobuf. The other is a text reply scanned for failure markers before the subclass's
 * parseResultCode runs.
 */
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

    /**
     * Stays -10000 until parse or parseTokenRequest assigns it, a value that matches neither
     * success code.
     */
    private int errorCode = -10000;
    private String deviceAddress;
    private boolean newProtocol = false;
    private String responseText;
    private String password;
    /**
     * Kept in write mode: position counts the bytes received since the last clear.
     */
    protected ByteBuffer buffer = ByteBuffer.allocate(8192);

    public OpenResult(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public static String getErrorMessage(Context context, int errorCode) {
        // Codes without a case, such as 3008 and the 2000xx codes of the connection tasks, return
        // this unknown_error text.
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

    private int parseCommonResponse(byte[] data) {
        try {
            // Returns the response code of a TSLCommonResponse protobuf, or -1 when the bytes do
            // not parse as one.
            return TSLPublic.TSLCommonResponse.parseFrom(data).getResponseCode();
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
        // Example: address "AA:BB:CC:DD:EE:FF" and password "123456" give "AABBCCDDEEFF123456",
        // and the last 16 bytes, "BBCCDDEEFF123456", form the key. Fewer than 16 bytes would make
        // the copy offset negative and throw.
        byte[] bytes = (this.deviceAddress.replace(":", "") + this.password).toUpperCase().getBytes();
        byte[] key = new byte[16];
        System.arraycopy(bytes, bytes.length - key.length, key, 0, key.length);
        return key;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isSuccess() {
        // Frames report success as 1001, text replies as 0.
        return isNewProtocol() ? getErrorCode() == 1001 : getErrorCode() == 0;
    }

    protected boolean isPacketComplete() {
        boolean complete = false;
        boolean isNewProtocol = isNewProtocol();
        // flip, copy, clear and position together read every received byte while leaving it in
        // place with the position at the end, so later chunks still append after it.
        this.buffer.flip();
        byte[] data = new byte[this.buffer.limit()];
        this.buffer.get(data);
        this.buffer.clear();
        this.buffer.position(data.length);
        if (isNewProtocol) {
            int indexOfBytes = Utils.indexOfBytes(data, new byte[]{0x43, 0x59});
            if (indexOfBytes == -1) {
                Log.d("BluetoothGatt", "isEnd: not have head{0x43, 0x59}");
                return false;
            }
            // The header and length byte must both be present before the frame size can be known.
            if (data.length < indexOfBytes + 3) {
                Log.d("BluetoothGatt", "isEnd: \n Length not available");
                return false;
            }
            // header (2) + length byte position data + payload + CRC16 (2)
            int byteUnsigned = ((data[indexOfBytes + 2] & 0xff) + 4) + 2;
            if (data.length < indexOfBytes + byteUnsigned) {
                Log.d("BluetoothGatt", "isEnd: \n Length not available");
                return false;
            }
            // Drops anything before the header and after the frame.
            data = Arrays.copyOfRange(data, indexOfBytes, indexOfBytes + byteUnsigned);
            byteUnsigned -= 2;
            int crc = Crc.crc16(data, byteUnsigned);
            int check = com.dorsario.lock.library.util.ByteUtils.readShortLE(data, byteUnsigned) & 0xFFFF;
            if (check == crc) {
                complete = true;
            }
            Log.i("BluetoothGatt", "crc16 value: " + crc + ", check " + check);
        } else {
            String str = new String(data);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "onCharacteristicChanged readed value: " + str);
            }
            // Any failure marker ends the reply at once; otherwise the subclass's isFinished
            // decides from the text.
            if (str.contains("LOSE") || str.contains("fails") || str.contains("FAILELSE") || str.contains("faila") || str.contains("failm") || str.contains("faild") || str.contains("failk") || str.contains("failb") || str.contains("failx") || str.contains("failf")) {
                complete = true;
            }
            if (!complete) {
                complete = isFinished(str);
            }
        }
        if (isNewProtocol) {
            Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + ByteUtils.toHexString(data, data.length));
            if (!complete) {
                Log.i("BluetoothGatt", "isEnd: CRC not available ");
            }
            return complete;
        }
        Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + new String(data));
        // These four response types accept the result as it is. Any other type also needs the text
        // not to end in two '0' characters (byte 48), so a reply ending in "00" stays incomplete.
        if ((this instanceof NfcUserListResponse) || (this instanceof CommonProtoResponse) || (this instanceof SuccessCheckResponse) || (this instanceof OpenLockResponse)) {
            return complete;
        }
        return complete && !(data[data.length - 1] == 48 && data[data.length - 2] == 48);
    }

    protected TSLLocalKey.TSLGenerateTokenRequest parseTokenRequest() {
        // Searches the whole 8192-byte backing array from index 0, and the length checks below
        // compare against that size.
        byte[] data = this.buffer.array();
        int headerIndex = Utils.indexOfBytes(data, new byte[]{67, 89});
        if (headerIndex == -1 || data.length < headerIndex + 4) {
            this.errorCode = 3002;
            return null;
        }
        // The payload starts two bytes after the length byte, the same layout parse uses, and is
        // not decrypted here.
        int indexOfBytes = headerIndex + 2;
        int byteUnsigned = data[indexOfBytes] & 0xff;
        if (data.length < indexOfBytes + 2 + byteUnsigned) {
            this.errorCode = 3002;
            return null;
        }
        byte[] payload = new byte[byteUnsigned];
        System.arraycopy(data, (indexOfBytes + 1) + 1, payload, 0, byteUnsigned);
        // The base parseProtobuf returns 0, so unless it is overridden the payload is parsed as a
        // token request; a nonzero code returns null with that code kept.
        this.errorCode = parseProtobuf(payload);
        TSLLocalKey.TSLGenerateTokenRequest tokenRequest = null;
        if (this.errorCode == 0) {
            TSLLocalKey.TSLGenerateTokenRequest parsedRequest;
            try {
                parsedRequest = TSLLocalKey.TSLGenerateTokenRequest.parseFrom(payload);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                // An unparsable payload yields null while errorCode stays 0.
                parsedRequest = tokenRequest;
            }
            if (parsedRequest != null) {
                Log.d("BluetoothGatt", "parseToken: " + parsedRequest.toString());
            }
            tokenRequest = parsedRequest;
        }
        return tokenRequest;
    }

    protected int parseProtobuf(byte[] data) {
        // Returns 0 unless a subclass overrides it to read a decrypted payload.
        return 0;
    }

    protected abstract boolean isFinished(String str);

    public void put(byte[] data) {
        put(data, 0, data.length);
    }

    public void parse() {
        byte[] aesKey;
        byte[] decrypt;
        boolean isNewProtocol = isNewProtocol();
        this.buffer.flip();
        byte[] data = new byte[this.buffer.limit()];
        this.buffer.get(data);
        this.buffer.clear();
        this.buffer.position(data.length);
        if (isNewProtocol) {
            int indexOfBytes = Utils.indexOfBytes(data, new byte[]{0x43, 0x59});
            // A missing header or length byte is reported as 3002, which getErrorMessage shows as
            // a parsing error.
            if (indexOfBytes == -1 || data.length < indexOfBytes + 3) {
                Log.e("BluetoothGatt", "parse: packet header or length not available");
                this.errorCode = 3002;
                return;
            }
            int dataLength = data[indexOfBytes + 2] & 0xff;//计算出密文数据长度
            if (data.length < indexOfBytes + 4 + dataLength) {
                Log.e("BluetoothGatt", "parse: packet length not available");
                this.errorCode = 3002;
                return;
            }
            // The ciphertext begins four bytes after the header's first byte and is as long as the
            // length byte says; the trailing CRC is not checked here.
            byte[] cipherText = Arrays.copyOfRange(data, indexOfBytes + 4, indexOfBytes + 4
                    + dataLength);
            aesKey = getAesKey();
            if (aesKey != null) {
                if (LockManager.isDebugEnabled()) {
                    Log.i("BluetoothGatt", "Aes decrypt key length:" + aesKey.length);
                }
                decrypt = AesCipher.decrypt(cipherText, aesKey);
            } else {
                decrypt = cipherText;
            }
            // When decryption gives null, the raw bytes are tried as a TSLCommonResponse, giving
            // its code or -1.
            if (aesKey != null && decrypt == null) {
                Log.e("BluetoothGatt", "parse: aes decrypt exception");
                this.errorCode = parseCommonResponse(cipherText);
            } else {
                Log.i("BluetoothGatt", "parse data:" + ByteUtils.toHexString(decrypt, decrypt.length));
                this.errorCode = parseProtobuf(decrypt);
            }
            return;
        }
        String text = new String(data);
        // Order matters: "LOSE" wins over everything, and "fails" or "FAILELSE" give 4001 before
        // the single-letter markers are checked. Only text with none of these reaches the
        // subclass; for example, "faild" gives 4004.
        if (text.contains("LOSE")) {
            this.errorCode = 3008;
        } else if (!text.contains("fails") && !text.contains("FAILELSE")) {
            if (text.contains("faila")) {
                this.errorCode = 4002;
            } else if (text.contains("failm")) {
                this.errorCode = 4003;
            } else if (text.contains("faild")) {
                this.errorCode = 4004;
            } else if (text.contains("failf")) {
                this.errorCode = 4005;
            } else if (text.contains("failk")) {
                this.errorCode = 4009;
            } else if (text.contains("failb")) {
                this.errorCode = 6001;
            } else if (text.contains("failx")) {
                this.errorCode = 4010;
            } else {
                // Kept only for replies without a failure marker.
                this.responseText = text;
                this.errorCode = parseResultCode(text);
            }
        } else {
            this.errorCode = 4001;
        }
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", getClass().getSimpleName() + " ret: " + toString());
        }
    }

    protected abstract int parseResultCode(String str);

    public void setMacAddress(String macAddress) {
        this.deviceAddress = macAddress;
    }

    /**
     * The key's id in the local key store is the lock's MAC address.
     */
    public String getKeyId() {
        return this.deviceAddress;
    }

    public void setKeyId(String keyId) {
        // Shares the field with the MAC address, so it also changes the AES key that getAesKey
        // derives.
        this.deviceAddress = keyId;
    }

    protected void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    protected void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "Response{mErrCode=" + this.errorCode + "}";
    }

    protected void resetBuffer() {
        // Drops the received bytes so the next reply is read into an empty buffer; the handler
        // calls it before a resend and after a token reply.
        this.buffer.clear();
    }

    public void put(byte[] data, int offset, int length) {
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "Response.put offset=" + offset + ", length=" + length + ", limit=" + this.buffer.limit() + ", position=" + this.buffer.position() + ", remaining=" + this.buffer.remaining());
        }
        boolean isNewProtocol = isNewProtocol();
        if (this.buffer.remaining() < length) {
            // A chunk that does not fit discards everything collected so far and is stored from
            // offset 0. A chunk over 8192 bytes still overflows, and ByteBuffer.put throws.
            Log.i("BluetoothGatt", "buffer reset");
            this.buffer.clear();
        }
        this.buffer.put(data, offset, length);
        if (LockManager.isDebugEnabled()) {
            if (isNewProtocol) {
                // Logs only this chunk, not the whole buffer.
                Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + ByteUtils.toHexString(data, data.length));
                return;
            }
            Log.i("BluetoothGatt", "onCharacteristicChanged read data packet value: " + new String(data));
        }
    }
}
