package com.dorsario.lock.bluetooth;

/**
 * Receives the outcome of one lock operation. The connection reports through onSuccess and onFail;
 * each default hands the call on to the next name, so a listener overrides whichever pair it
 * names (onResult/onError, onLockResult, onConnected/onFailed, onFailure, onLoadFailed,
 * onPairResult/onPairError).
 */
public interface ResultCallback {

    default void onSuccess(OpenResult result) {
        onResult(result);
    }

    default void onResult(OpenResult result) {
        onLockResult(result);
    }

    default void onLockResult(OpenResult result) {
        onConnected(result);
    }

    default void onConnected(OpenResult result) {
        onPairResult(result);
    }

    default void onPairResult(OpenResult result) {
    }

    default void onFail(int errorCode) {
        onError(errorCode);
    }

    default void onError(int errorCode) {
        onFailure(errorCode);
    }

    default void onFailure(int errorCode) {
        onFailed(errorCode);
    }

    default void onFailed(int errorCode) {
        onLoadFailed(errorCode);
    }

    default void onLoadFailed(int errorCode) {
        onPairError(errorCode);
    }

    default void onPairError(int errorCode) {
    }
}
