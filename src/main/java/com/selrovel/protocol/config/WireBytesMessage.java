/*
 * Two-field wire message holding byte arrays, with field 1 as payload and field 2 as nonce.
 * setField stores each decoded value by field number, ignores unknown numbers and throws
 * ClassCastException for non-byte-array values.
 */
package com.selrovel.protocol.config;

import codec.wire.WireField;
import codec.wire.WireMessage;

public final class WireBytesMessage implements WireMessage {
    @WireField(1)
    public byte[] payload;

    @WireField(2)
    public byte[] nonce;

    @Override
    public void setField(int fieldNum, Object value) {
        switch (fieldNum) {
            case 1:
                payload = (byte[]) value;
                break;
            case 2:
                nonce = (byte[]) value;
                break;
        }
    }
}
