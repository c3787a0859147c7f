/*
 * Carries one page of results and, when run, passes it to the fragment's onDataLoaded, so that
 * page can be delivered wherever the runnable is posted or executed.
 */
package com.dorsario.lock.message;

class CallRecordUpdateRunnable implements java.lang.Runnable {
    final com.dorsario.lock.message.CallMessageRecordFragment fragment;
    final com.dorsario.component.ptr.adapter.PageResult pageData;

    CallRecordUpdateRunnable(com.dorsario.lock.message.CallMessageRecordFragment fragment, com.dorsario.component.ptr.adapter.PageResult pageData) {
        super();
        this.fragment = fragment;
        this.pageData = pageData;
    }

    public void run() {
        fragment.onDataLoaded(pageData);
    }
}
