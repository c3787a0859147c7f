/*
 * Base holder for schedule rows with two empty hooks, an item bind and bindFragment, for
 * subclasses to override. The BaseHolder bind that takes a fragment only forwards to the item
 * bind.
 */
package com.dorsario.lock.lanyuan.ui.scheduleholder;

import android.view.View;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.service.holder.BaseHolder;

public class ScheduleViewHolder extends BaseHolder<ScheduledPartyBean> {
    public ScheduleViewHolder(View itemView) {
        super(itemView);
    }

    public void bindFragment(
            BaseFragment fragment, ScheduledPartyBean item, int position) { }

    public void bind(ScheduledPartyBean item) { }

    @Override
    public void bind(BaseFragment fragment, ScheduledPartyBean item) {
        bind(item);
    }
}
