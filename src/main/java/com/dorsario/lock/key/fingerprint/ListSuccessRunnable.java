/*
 * Runs on the UI thread with a fetched page: it dismisses progress first, then passes the same
 * PageResult to updateTitle and then to onDataLoaded.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.component.ptr.adapter.PageResult;

class ListSuccessRunnable implements Runnable {
    final FetchListCallback callback;
    final PageResult result;

    ListSuccessRunnable(FetchListCallback callback, PageResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgress();
        callback.fragment.updateTitle(result);
        callback.fragment.onDataLoaded(result);
    }
}
