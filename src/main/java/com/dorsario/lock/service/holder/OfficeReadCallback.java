package com.dorsario.lock.service.holder;

import app.event.EventBus;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.message.events.NoticeEvent;

import rx.functions.Action1;

class OfficeReadCallback implements Action1<Object> {
    final OfficeNoticeClickListener clickListener;

    OfficeReadCallback(OfficeNoticeClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void call(Object object) {
        int num = AppPreferences.getUnreadMsgOfficeNoticeCount(clickListener.holder.getContext());
        num--;
        if(num < 0){
            num = 0;
        }
        AppPreferences.setUnreadMsgOfficeNoticeCount(clickListener.holder.getContext(), num);
        EventBus.getDefault().post(new NoticeEvent(2, 0));
    }
}
