/*
 * Overrides parseProtobuf with the same common-message parsing its parent already performs,
 * returning the response code or 3002 when the bytes do not parse. The text-side end and result
 * checks are inherited unchanged.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;

public class ProtoOnlyResponse extends AbstractCommonResponse {
    public ProtoOnlyResponse(String string) {
        super(string);
    }
    @Override
    protected int parseProtobuf(byte[] bytes) {
        TSLPublic.TSLCommonResponse entity = null;
        try {
            entity = TSLPublic.TSLCommonResponse.parseFrom(bytes);
            if (entity != null) {
                Log.i("BluetoothGatt", "doParseProtocbuf: " + entity.toString());
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return 3002;
        }

        return entity.getResponseCode();
    }
}
