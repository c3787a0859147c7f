/*
 * Main-thread task that delivers a copied updated section to the owning helper's listener, read
 * when the task runs, and is skipped if that listener is null.
 */
package com.dorsario.lock.pass.nearby;

import com.dorsario.lock.pass.domain.SectionWrapKeys;

class SectionUpdateTask implements Runnable {
    final SearchHelper.MainThreadListener owner;
    final SectionWrapKeys sectionKeys;

    SectionUpdateTask(SearchHelper.MainThreadListener owner, SectionWrapKeys sectionKeys) {
        this.owner = owner;
        this.sectionKeys = sectionKeys;
    }

    @Override
    public void run() {
        SearchListener listener = owner.searchHelper.listener;
        if (null != listener) {
            listener.onSectionUpdated(sectionKeys);
        }
    }
}
