/*
 * Wire message with three Integer fields numbered 1 to 3. setField stores each decoded value by
 * its field number and silently ignores unknown numbers. A value that is not an Integer throws
 * ClassCastException, and a field never set stays null.
 */
package com.selrovel.protocol.config;

import codec.wire.WireField;
import codec.wire.WireMessage;

public final class WireIntMessage implements WireMessage {
    @WireField(1)
    public Integer first;

    @WireField(2)
    public Integer second;

    @WireField(3)
    public Integer third;

    @Override
    public void setField(int fieldNum, Object value) {
        switch (fieldNum) {
            case 1:
                first = (Integer) value;
                break;
            case 2:
                second = (Integer) value;
                break;
            case 3:
                third = (Integer) value;
                break;
        }
    }
}
