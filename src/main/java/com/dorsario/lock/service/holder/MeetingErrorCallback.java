package com.dorsario.lock.service.holder;

import rx.functions.Action1;

class MeetingErrorCallback implements Action1<Throwable> {
    final TodoItemClickListener clickListener;

    MeetingErrorCallback(TodoItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void call(Throwable error) {
    }
}
