/*
 * A click handler that calls delRecord() on the target activity. The DebouncingOnClickListener
 * base class filters quick repeat clicks before doClick runs.
 */
package com.dorsario.lock.message.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DelRecordClickListener extends DebouncingOnClickListener {
    final PostInboxMessageActivity1$$ViewBinder binder;
    final PostInboxMessageActivity1 target;

    DelRecordClickListener(PostInboxMessageActivity1$$ViewBinder binder,
        PostInboxMessageActivity1 target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View p1) {
        target.delRecord();
    }
}
