package com.dorsario.lock.share;

/**
 * Result of one share through a {@link ShareChannel}.
 */
public interface ShareCallback {
    void onComplete(Object result);

    void onError(ShareErrorCode errorCode);

    void onCancel();
}
