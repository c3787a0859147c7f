/*
 * A one-shot task posted from onGlobalLayout. It sets the scroll view's scroll position to y =
 * 1000, then clears scrollRunnable so onDestroy does not remove it.
 */
package com.dorsario.lock.message.activities;

class ScrollToBottomTask implements Runnable {
    final PostInboxMessageActivity activity;

    ScrollToBottomTask(PostInboxMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.setScrollY(1000);
        activity.scrollRunnable = null;
    }
}
