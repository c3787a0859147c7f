/*
 * Protobuf enum lookup map that turns a wire number into a TSLFingerprintSaveType through
 * forNumber, which yields null for numbers the enum does not define.
 */
package com.dorsario.lock;

final class FingerprintSaveResponseParser implements
    com.google.protobuf.Internal.EnumLiteMap<TSLLocalResponse.TSLFingerprintSaveResponse.TSLFingerprintSaveType> {

    @Override
    public TSLLocalResponse.TSLFingerprintSaveResponse.TSLFingerprintSaveType findValueByNumber(int number) {
        return TSLLocalResponse.TSLFingerprintSaveResponse.TSLFingerprintSaveType.forNumber(number);
    }
}
