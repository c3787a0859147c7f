/*
 * On a successful mark-read response, lowers the stored unread meeting count by one and posts a
 * NoticeEvent so listeners can refresh.
 */
package com.dorsario.lock.service.holder;

import app.event.EventBus;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.events.NoticeEvent;

import rx.functions.Action1;

class ReadCountCallback implements Action1<Object> {
    final NotificationCard.NotificationViewHolder viewHolder;

    ReadCountCallback(NotificationCard.NotificationViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void call(Object o) {
        int unreadMsgOfficeMeetingCount = AppPreferences.getUnreadMsgOfficeMeetingCount(viewHolder.getContext()) - 1;
        // Clamps at zero: a stored count of 0 would become -1 and is saved as 0.
        if (unreadMsgOfficeMeetingCount < 0) {
            unreadMsgOfficeMeetingCount = 0;
        }
        AppPreferences.setUnreadMsgOfficeMeetingCount(viewHolder.getContext(), unreadMsgOfficeMeetingCount);
        EventBus.getDefault().post(new NoticeEvent(2, 0));
    }
}
