/*
 * A separate result class with the same behaviour: parseProtobuf returns the common message's
 * response code, and it returns 3002 when the bytes cannot be parsed.
 */
package com.dorsario.lock.protocol;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dorsario.lock.TSLPublic;
import com.dorsario.lock.bluetooth.OpenResult;

public class CommonProtoResponseAlt extends OpenResult {
    public CommonProtoResponseAlt(String string) {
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

    @Override
    protected boolean isFinished(String string) {
        // Only FAIL is matched regardless of case. A lower-case succ neither ends the reply nor
        // counts as success, and a reply without SUCC gives 100004.
        return string.contains("SUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        return string.indexOf("SUCC")>=0?0:100004;
    }
}
