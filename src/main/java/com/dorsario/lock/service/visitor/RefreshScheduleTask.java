package com.dorsario.lock.service.visitor;

class RefreshScheduleTask implements Runnable {
    final VisitorAlwaysFragment owner;

    RefreshScheduleTask(VisitorAlwaysFragment visitorAlwaysFragment) {
        owner=visitorAlwaysFragment;
    }

    @Override
    public void run() {
        // Clearing first keeps a single refresh queued. The delay lands on the next 120000 ms
        // boundary: 30000 ms past one waits 90000.
        owner.mHandler.removeMessages(0);
        owner.refreshQrCode();
        // schedule the next refresh at the start of the next two-minute slot
        owner.mHandler.sendEmptyMessageDelayed(0, 120*1000-System.currentTimeMillis()%(120*1000));
    }
}
