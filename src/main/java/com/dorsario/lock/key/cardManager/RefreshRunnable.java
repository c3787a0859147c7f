/*
 * Applies a loaded card list on the UI thread: it hides the progress indicator, then gives the
 * page to the fragment's loading logic to display.
 */
package com.dorsario.lock.key.cardManager;

import com.dorsario.component.ptr.adapter.PageResult;

class RefreshRunnable implements Runnable {

    final ListLoadCallback callback;

    final PageResult result;

    RefreshRunnable(ListLoadCallback callback, PageResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgress();
        callback.fragment.onDataLoaded(result);
    }

}
