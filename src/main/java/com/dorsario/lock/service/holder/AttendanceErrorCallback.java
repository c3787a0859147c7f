package com.dorsario.lock.service.holder;

import rx.functions.Action1;

class AttendanceErrorCallback implements Action1<Throwable> {
    final TodoItemClickListener clickListener;

    AttendanceErrorCallback(TodoItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void call(Throwable error) {
    }
}
