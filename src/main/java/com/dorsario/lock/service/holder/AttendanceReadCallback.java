package com.dorsario.lock.service.holder;

import app.event.EventBus;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.events.NoticeEvent;

import rx.functions.Action1;

class AttendanceReadCallback implements Action1<Object> {
    final TodoItemClickListener clickListener;

    AttendanceReadCallback(TodoItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void call(Object object) {
        int num = AppPreferences.getUnreadMsgOfficeKaoqinCount(clickListener.holder.getContext());
        num--;
        if(num < 0){
            num = 0;
        }
        AppPreferences.setUnreadMsgOfficeKaoqinCount(clickListener.holder.getContext(), num);
        EventBus.getDefault().post(new NoticeEvent(2, 0));
    }
}
