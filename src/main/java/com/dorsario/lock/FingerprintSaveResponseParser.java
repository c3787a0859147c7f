package com.dorsario.lock;

/**
 * Declares no members of its own. It only names the interface for TSLFingerprintSaveType.
 */
final class FingerprintSaveResponseParser implements
    com.google.protobuf.Ta.b_2<TSLLocalResponse.TSLFingerprintSaveResponse.TSLFingerprintSaveType> {
}
