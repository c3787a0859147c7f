package com.dorsario.lock.message;

/**
 * Carries one page result to the fragment and delivers it through onDataLoaded on whichever thread
 * runs it.
 */
class CallRecordUpdateRunnable implements java.lang.Runnable {
    final com.dorsario.lock.message.CallMessageRecordFragment fragment;
    final com.dorsario.component.ptr.adapter.PageResult pageData;

    CallRecordUpdateRunnable(com.dorsario.lock.message.CallMessageRecordFragment p_1, com.dorsario.component.ptr.adapter.PageResult p_2) {
        super();
        this.fragment = p_1;
        this.pageData = p_2;
    }

    public void run() {
        fragment.onDataLoaded(pageData);
    }
}
