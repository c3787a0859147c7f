/*
 * Supplies the error action for the mark-read request sent when a meeting notification row is
 * tapped; its call body is empty, so a failed request runs no code.
 */
package com.dorsario.lock.service.holder;

import rx.functions.Action1;

class ErrorIgnoreCallback implements Action1<Throwable> {
    final NotificationCard.NotificationViewHolder viewHolder;

    ErrorIgnoreCallback(NotificationCard.NotificationViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void call(Throwable throwable) {
    }
}
