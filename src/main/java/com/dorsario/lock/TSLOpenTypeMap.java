/*
 * Lets the protobuf runtime turn a wire number into a TSLOpenType constant via forNumber.
 */
package com.dorsario.lock;

import com.google.protobuf.Internal;

final class TSLOpenTypeMap implements Internal.EnumLiteMap<TSLPublic.TSLOpenType> {

    @Override
    public TSLPublic.TSLOpenType findValueByNumber(int number) {
        return TSLPublic.TSLOpenType.forNumber(number);
    }
}
