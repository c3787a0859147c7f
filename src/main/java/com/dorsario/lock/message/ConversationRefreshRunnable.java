/*
 * When run, asks MessageStore to trim its stored data, passing the application instance as context
 * rather than any screen's context, so no activity needs to be alive.
 */
package com.dorsario.lock.message;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.store.MessageStore;

class ConversationRefreshRunnable implements java.lang.Runnable {
    final com.dorsario.lock.message.MessageSyncManager syncManager;

    ConversationRefreshRunnable(com.dorsario.lock.message.MessageSyncManager syncManager) {
        super();
        this.syncManager = syncManager;
    }

    public void run() {
        MessageStore.trimStoredData(TerminusApplication.getInstance());
    }
}
