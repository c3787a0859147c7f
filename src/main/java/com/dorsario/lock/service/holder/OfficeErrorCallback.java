package com.dorsario.lock.service.holder;

import rx.functions.Action1;

class OfficeErrorCallback implements Action1<Throwable> {
    final OfficeNoticeClickListener clickListener;

    OfficeErrorCallback(OfficeNoticeClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void call(Throwable error) {
    }
}
