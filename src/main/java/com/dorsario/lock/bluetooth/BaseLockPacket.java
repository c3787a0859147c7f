/*
 * Turns a lock request into the bytes sent over Bluetooth, with subclasses supplying the message
 * text through getPayloadText. The constructor takes either a 64-character device key string,
 * parsed into MAC address, UUID and secret, or a plain MAC address. It also splits the request id
 * into a one-character prefix and the rest. getBody picks a path by the AES flag. The AES path
 * encrypts getEmptyPayload with a key built from the MAC and secret, then frames it with the
 * request id. The legacy path encrypts the first 48 characters of the payload text and appends an
 * end flag. The secret and AES flag must be set before getBody or iterator is called, and iterator
 * cuts the body into 17-byte pieces.
 */
package com.dorsario.lock.bluetooth;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.dorsario.lock.TSLLocalKey.TSLGenerateTokenRequest;
import com.dorsario.lock.crypto.AesCipher;
import com.dorsario.lock.library.domain.CipherKeyInfo;
import com.dorsario.lock.library.util.LegacyCipher;
import com.dorsario.lock.library.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Base class of packets sent to the lock.
 */
public abstract class BaseLockPacket {

    /**
     * These shared formatters produce 8, 6 and 10 digits; only the MMddHHmm one is used in this
     * class, through getTime.
     */
    protected final static SimpleDateFormat mdHmFormat = new SimpleDateFormat("MMddHHmm");
    protected final static SimpleDateFormat dhmFormat = new SimpleDateFormat("ddHHmm");
    protected final static SimpleDateFormat ymdHmFormat = new SimpleDateFormat("yyMMddHHmm");
    private final String prefix;
    private final String suffix;
    private final String macAddress;
    private final CipherKeyInfo keyEntity;
    /**
     * 通讯加密密钥
     */
    protected String mSecret;
    protected TSLGenerateTokenRequest token;
    protected String mId;
    private boolean aesEnabled = false;
    private String uuid;
    /**
     * 创建时间
     */
    private long createdTime;
    private String mIndex;

    public BaseLockPacket(String macAddress, String requestId) {

        this.mId = requestId;

        // A 64-character string is read as an encoded device key. Any other value, null included,
        // is kept as the MAC address itself, so uuid and secret stay null until setUuid and
        // setSecret are called.
        if (macAddress != null && macAddress.length() == 64) {
            keyEntity = Utils.parseDeviceKey(macAddress);
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "cipherToKeyEntity: " + keyEntity.toString());
            }
            this.macAddress = keyEntity.getMacAddress();
            this.uuid = keyEntity.getUuid();
            this.mSecret = keyEntity.getSecret();
            // requestId must be non-null and at least one character long, or substring throws; for
            // "A123" the prefix is "A" and the suffix is "123".
            this.prefix = requestId.substring(0, 1);
            this.suffix = requestId.substring(1);
        } else {
            keyEntity = null;
            this.macAddress = macAddress;
            this.prefix = requestId.substring(0, 1);
            this.suffix = requestId.substring(1);
        }

        // createdTime holds epoch milliseconds taken when the packet is built, not when it is
        // sent.
        this.createdTime = System.currentTimeMillis();
    }

    /**
     * 锁的加密密钥
     *
     * @return
     */
    protected byte[] buildAesKey() {

        // key需要和下面连接在一起的字符串
        final String keyRaw = this.macAddress.replace(":", "") + mSecret;

        // 这里的byte数组长度不足以正好AES128的所需长度，后面有些处理将它取到刚好16字节
        final byte[] keyOriginalArray = keyRaw.toUpperCase().getBytes();

        // 可能进行转换得到key
        byte[] keyForCipher = new byte[16];

        // 如果原始字节大于16的话，取最后16个字节作为key，这里是AES加密要求的
        System.arraycopy(keyOriginalArray, keyOriginalArray.length - keyForCipher.length, keyForCipher,
                0, keyForCipher.length);

        // The key is the last 16 bytes of the upper-cased MAC without colons plus the secret. A
        // 12-digit MAC with an 8-character secret gives 20 bytes, so the first 4 are dropped. The
        // text must be at least 16 bytes long, so with a 12-digit MAC the secret needs 4 or more
        // characters, or arraycopy throws.
        return keyForCipher;
    }

    protected byte[] getEmptyPayload() {
        return new byte[]{};
    }

    public CipherKeyInfo getKeyEntity() {
        return keyEntity;
    }

    protected String getPrefix() {
        return prefix;
    }

    public String getMacAddress() {
        return macAddress;
    }

    protected String getSuffix() {
        return suffix;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getAddress() {
        return macAddress;
    }

    protected byte[] buildTokenBytes() {
        final TSLGenerateTokenRequest.Builder builder = TSLGenerateTokenRequest.newBuilder();
        byte[] bytes = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x00};
        builder.setData(ByteString.copyFrom(bytes));
        return builder.build().toByteArray();
    }

    protected boolean isAesEnabled() {
        return aesEnabled;
    }

    protected void setAesEnabled(boolean aesEnabled) {
        this.aesEnabled = aesEnabled;
    }

    public void setToken(TSLGenerateTokenRequest token) {
        this.token = token;
    }

    public byte[] getBody() {
        Log.i("BluetoothGatt", "[DXD] getBody");
        // The AES path never calls getPayloadText; it sends whatever getEmptyPayload returns,
        // which is empty unless a subclass overrides it.
        if (this.isAesEnabled()) {
            byte[] key = this.buildAesKey();

            // enrypt payload with key
            byte[] emptyPaylod = null;
            if (key == null) {
                emptyPaylod = getEmptyPayload();
            } else {
                emptyPaylod = AesCipher.encrypt(getEmptyPayload(), key);
            }

            return Utils.buildFrameData(emptyPaylod, mId);
        } else {

            String sendUnparsed = getPayloadText();

            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "sendData before encode: " + sendUnparsed);
            }

            // With an 8-character secret the key is 8+8+8+4 = 28 characters; a secret shorter than
            // 4 characters makes substring throw, and a null secret throws here as well.
            String encodeKey = this.mSecret + this.mSecret + this.mSecret.substring(0, 4);
            // The payload text must be at least 48 characters long. Three 16-character blocks are
            // encrypted one by one, and anything after the first 48 characters is appended without
            // encryption.
            sendUnparsed = LegacyCipher.encryptBlock(sendUnparsed.substring(0, 16), encodeKey) +
                    LegacyCipher.encryptBlock(sendUnparsed.substring(16, 32), encodeKey)  +
                    LegacyCipher.encryptBlock(sendUnparsed.substring(32, 48), encodeKey) + sendUnparsed.substring(48, sendUnparsed.length());
            // 当前包的结束字符
            char quotationType = 11;
            String endFlag = quotationType + "|}~";

            sendUnparsed = sendUnparsed + endFlag;

            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "sendData after encode: " + sendUnparsed);
            }
            // getBytes uses the platform default charset, so the bytes of the encrypted text and
            // end flag depend on it.
            return sendUnparsed.getBytes();
        }
    }

    public String getIndex() {
        return mIndex;
    }

    /**
     * 获得消息封装，具体消息体实现
     *
     * @return
     */
    protected abstract String getPayloadText();

    public String getRequestId() {
        return mId;
    }

    protected String getSecret() {
        return mSecret;
    }

    /**
     * 当前时间，格式MMddHHmm
     *
     * @return
     */
    protected String getTime() {
        return mdHmFormat.format(new Date());
    }

    public String getUUID() {
        return this.uuid;
    }

    /**
     * 按17字节分段遍历消息体
     */
    public Iterator<byte[]> iterator() {
        // The body is rebuilt on every call, so each iterator reflects the secret, AES flag and
        // payload text current at that moment.
        return new ChunkIterator(this.getBody());
    }

    /**
     * 是否需要分包
     *
     * @return
     */
    protected boolean isChunked() {
        return false;
    }

    public void setUuid(String uuid2) {
        this.uuid = uuid2;
    }

    protected void setIndex(String index) {
        this.mIndex = index;
    }

    public void setSecret(String random) {
        mSecret = random;
    }

    /**
     * 分包迭代器
     *
     */
    protected class ChunkIterator implements Iterator<byte[]> {

        int cursor = 0;
        private byte[] payload;

        public ChunkIterator(byte[] payload) {
            this.payload = payload;
        }

        @Override
        public boolean hasNext() {
            return cursor < payload.length;
        }

        @Override
        public byte[] next() {
            final int preCursor = cursor; // 当前要拷走的起始位置
            final int length = payload.length; // 总长度
            // A 40-byte body yields chunks of 17, 17 and 6 bytes, with the cursor moving 0, 17,
            // 34, 51.
            final int endPosition = preCursor + 17; // 每包最多17字节

            // 整体长度减去当前拷贝的开始位置 作为拷贝长度
            final int realLength = endPosition > length ? length - preCursor : 17;

            byte[] target = new byte[realLength];
            System.arraycopy(payload, preCursor, target, 0, realLength);
            // After the last chunk the cursor can pass payload.length, so hasNext turns false.
            // Callers must check hasNext, because calling next then gives a negative length and
            // new byte[] throws.
            cursor = endPosition;

            Log.d("BluetoothGatt", "next: " + target.toString());

            return target;
        }

        @Override
        public void remove() {
            // 不支持删除
        }

    }
}
