package com.dorsario.lock.service.holder;

import android.view.View;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.community.notice.NoticeOfficeDetailFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.ServiceBean;

import rx.Observable;

class OfficeNoticeClickListener implements View.OnClickListener {
    final AnnounceListHolder.AnnounceItemHolder holder;
    final Message message;
    final ServiceBean.InnerItem data;
    final BaseFragment fragment;

    OfficeNoticeClickListener(AnnounceListHolder.AnnounceItemHolder holder, Message mMessage, ServiceBean.InnerItem item, BaseFragment fragment) {
        this.holder = holder;
        this.message = mMessage;
        this.data = item;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NoticeOfficeDetailFragment.start(holder.getContext(), message);
        Observable subscription = ApiClient.getInstance().getManageBillApi()
                .setMessageStatus(data.id);
        fragment.sendRequest(subscription, new OfficeReadCallback(this), new OfficeErrorCallback(this));
    }
}
