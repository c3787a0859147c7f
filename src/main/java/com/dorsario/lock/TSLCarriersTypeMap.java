/*
 * Lets the protobuf runtime turn a wire number into a TSLCarriersType constant by delegating to
 * forNumber.
 */
package com.dorsario.lock;

import com.google.protobuf.Internal;

final class TSLCarriersTypeMap implements Internal.EnumLiteMap<TSLPublic.TSLCarriersType> {

    @Override
    public TSLPublic.TSLCarriersType findValueByNumber(int number) {
        return TSLPublic.TSLCarriersType.forNumber(number);
    }
}
