/*
 * Draws the first QR code, then starts the handler loop, aligning the next refresh to the next
 * multiple of refreshInterval.
 */
package com.dorsario.lock.pass;

class QrRefreshTask implements Runnable {
    final QrPassFragment owner;

    QrRefreshTask(QrPassFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshQrCode();
        owner.mHandler.sendEmptyMessageDelayed(0, QrPassFragment.refreshInterval - System.currentTimeMillis() % QrPassFragment.refreshInterval);
    }
}
