/*
 * Main-thread task that forwards a category removal to whatever listener the owning helper holds
 * when the task runs, and does nothing if that listener is null.
 */
package com.dorsario.lock.pass.nearby;

import com.dorsario.lock.pass.domain.KeyCategory;

class CategoryRemoveTask implements Runnable {
    final SearchHelper.MainThreadListener owner;
    final KeyCategory removingCategory;

    CategoryRemoveTask(SearchHelper.MainThreadListener owner, KeyCategory removingCategory) {
        this.owner = owner;
        this.removingCategory = removingCategory;
    }

    @Override
    public void run() {
        SearchListener listener = owner.searchHelper.listener;
        if (null != listener) {
            listener.onCategoryRemoved(removingCategory);
        }
    }
}
