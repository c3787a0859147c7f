/*
 * Lets the protobuf runtime turn a wire number into a TSLDeviceType constant by delegating to
 * forNumber.
 */
package com.dorsario.lock;

import com.google.protobuf.Internal;

final class TSLDeviceTypeMap implements Internal.EnumLiteMap<TSLPublic.TSLDeviceType> {

    @Override
    public TSLPublic.TSLDeviceType findValueByNumber(int number) {
        return TSLPublic.TSLDeviceType.forNumber(number);
    }
}
