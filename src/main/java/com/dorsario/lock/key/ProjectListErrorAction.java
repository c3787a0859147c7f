/*
 * Rx error handler that passes every throwable straight to
 * KeyShareRecordProjectListFragment.onError and does nothing more itself.
 */
package com.dorsario.lock.key;

import rx.functions.Action1;

class ProjectListErrorAction implements Action1<Throwable> {

    final KeyShareRecordProjectListFragment owner;

    ProjectListErrorAction(KeyShareRecordProjectListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Throwable throwable) {
        owner.onError(throwable);
    }
}
