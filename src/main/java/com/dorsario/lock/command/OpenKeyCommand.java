/*
 * Asks the lock for a remote open using the stored key entity. Its index, key type and UUID come
 * from getKeyEntity() rather than from the base fields. The text payload ends with the phone. The
 * protobuf request carries the open type, an end time, the current Unix time in seconds and, for
 * certain key types, a slice of the UUID.
 */
package com.dorsario.lock.command;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.dorsario.lock.TSLLocalKey;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.BaseLockPacket;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.library.util.ByteUtils;

import java.util.Date;

public class OpenKeyCommand extends BaseLockPacket {

    private final String mPhone;
    private final String mIndex;
    private final String key;
    private long mEndTime;

    public OpenKeyCommand(String secret, String phone, long endTime) {
        super(secret, "05");
        mPhone = phone;
        mIndex = getKeyEntity().getIndex();
        key = getKeyEntity().getKey();
        mEndTime = endTime;
    }

    @Override
    protected byte[] getEmptyPayload() {
        mId = "16";
        int inTime = (int) (System.currentTimeMillis() / 1000);
        // A non-positive end time defaults to 1000 seconds after now. The new value is stored in
        // mEndTime, so later calls reuse it.
        if (mEndTime <= 0)
            mEndTime = inTime + 1000;

        TSLLocalKey.TSLOpenKeyRequest.Builder builder = TSLLocalKey.TSLOpenKeyRequest.newBuilder();
        builder.setOpenType(TSLPublic.TSLOpenType.TSLREMOTE);
        // Masking with ~0L leaves the value unchanged, and the int cast keeps only the low 32
        // bits.
        builder.setEndTime((int) (mEndTime & ~0L));
        builder.setIndex(Integer.valueOf(getIndex()));
        builder.setTimestamp(inTime);
        int k = Integer.valueOf(getKeyEntity().getKey());
        // these key types also carry the last 16 bytes of the UUID
        if (k == 99 || k == 100 || k == 11 || k == 12) {
            byte[] uuid = getUUID().getBytes();
            // getBytes encodes with the platform default charset, so the offset counts encoded
            // bytes, not characters.
            builder.setUuid(ByteString.copyFrom(ByteUtils.copyFromOffset(uuid, uuid.length - 16)));
        }
        return builder.build().toByteArray();
    }

    @Override
    protected String getPayloadText() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(getPrefix())
                .append(getUUID())
                .append(getSecret())
                .append(getTime())
                .append(getIndex())
                .append(getSuffix())
                .append(mPhone);
        if (LockManager.isDebugEnabled())
            Log.i("BluetoothGatt", "genSendString length:" + builder.length());
        return builder.toString();
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getIndex() {
        return mIndex;
    }

    @Override
    protected String getTime() {
        return ymdHmFormat.format(new Date());
    }

    @Override
    public String getUUID() {
        return getKeyEntity().getUuid();
    }
}
