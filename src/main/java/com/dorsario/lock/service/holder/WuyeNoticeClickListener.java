package com.dorsario.lock.service.holder;

import android.view.View;

import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.notice.NoticeWuyeDetailFragment;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.message.events.NoticeEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.ServiceBean;

import rx.Observable;

class WuyeNoticeClickListener implements View.OnClickListener {
    final AnnounceListHolder.AnnounceItemHolder holder;
    final DBAnnounce announce;
    final ServiceBean.InnerItem data;
    final BaseFragment fragment;

    WuyeNoticeClickListener(AnnounceListHolder.AnnounceItemHolder holder, DBAnnounce mAnnounce, ServiceBean.InnerItem item, BaseFragment fragment) {
        this.holder = holder;
        this.announce = mAnnounce;
        this.data = item;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NoticeWuyeDetailFragment.start(holder.getContext(), announce);
        Observable subscription = ApiClient.getInstance().getManageBillApi()
                .setAnnouncementRead(data.id).retry(3L);
        fragment.sendRequest(subscription, anVoid -> {
                int num = AppPreferences.getUnreadMsgVillageNoticeCount(holder.getContext());
                num--;
                if(num < 0){
                    num = 0;
                }
                AppPreferences.setUnreadMsgVillageNoticeCount(holder.getContext(), num);
                EventBus.getDefault().post(new NoticeEvent(2, 0));
            }, throwable -> {
        });
    }
}
