/*
 * Runs after the pull-to-refresh delay. Once reachedEnd is set, it only clears the refreshing flag
 * and the spinner; otherwise it loads older messages.
 */
package com.dorsario.lock.message.fragments;

class RefreshMessagesRunnable implements Runnable {

    final InboxChatFragment owner;

    RefreshMessagesRunnable(InboxChatFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        if (owner.reachedEnd) {
            owner.refreshing = false;
            owner.swipeRefreshLayout.setRefreshing(false);
        } else {
            owner.refreshMessages();
        }
    }
}
