package com.dorsario.lock.key;

/**
 * Refreshes the QR code and schedules the next run. For example, 50,000 ms into a window, it waits
 * 70,000 ms.
 */
class QrRefreshTask implements Runnable {
    final KeyShareToFamilyQrFragment fragment;

    QrRefreshTask(KeyShareToFamilyQrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Queued refreshes are cleared first, so at most one message 0 is ever pending.
        fragment.mHandler.removeMessages(0);
        fragment.refreshQr();
        // Next refresh at the start of the following two-minute window
        fragment.mHandler.sendEmptyMessageDelayed(0,
                120000 - System.currentTimeMillis() % 120000);
    }
}
