/*
 * Reports the end of an upgrade to the helper's callback, progress 100 first and then completion.
 */
package com.dorsario.lock.library.firmware;

class CompletionRunnable implements Runnable {
    final FirmwareUpgradeHelper helper;

    CompletionRunnable(FirmwareUpgradeHelper h) {
        helper = h;
    }

    @Override
    public void run() {
        helper.mCallBack.onProgress(100);
        helper.mCallBack.onComplete();
    }
}
