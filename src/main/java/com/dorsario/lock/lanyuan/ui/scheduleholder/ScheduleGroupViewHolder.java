/*
 * Header row holder for the first item of a schedule group; its item bind shows the bean's
 * mTitleName after the empty base bind.
 */
package com.dorsario.lock.lanyuan.ui.scheduleholder;

import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.tjjrj.R;

/**
 * 匹配到Group标题 第一个条目
 */
public class ScheduleGroupViewHolder extends ScheduleViewHolder {
    private TextView titleView;

    public ScheduleGroupViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findViewById(R.id.tv_title_name);
    }

    @Override
    public void bind(ScheduledPartyBean bean) {
        super.bind(bean);
        titleView.setText(bean.mTitleName);
    }
}
