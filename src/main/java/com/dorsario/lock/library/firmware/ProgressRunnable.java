/*
 * Carries one progress value fixed at construction and hands it to the helper's callback when run.
 */
package com.dorsario.lock.library.firmware;

class ProgressRunnable implements Runnable {
    final FirmwareUpgradeHelper helper;
    final int progress;

    ProgressRunnable(FirmwareUpgradeHelper h, int p) {
        helper = h;
        progress = p;
    }

    @Override
    public void run() {
        helper.mCallBack.onProgress(progress);
    }
}
