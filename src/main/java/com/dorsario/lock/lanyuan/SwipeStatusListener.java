/*
 * Swipe listener for one schedule row: starting to open hides the row's status icon, clears mOpen
 * on every bean in the adapter's data, then marks this row's bean, so after it runs only this bean
 * is flagged. Closing shows the icon again and clears the flag.
 */
package com.dorsario.lock.lanyuan;

import android.view.View;
import android.widget.ImageView;

import com.daimajia.swipe.SwipeLayout;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;

import java.util.List;

class SwipeStatusListener extends ReserveFragment.NoopSwipeListener {
        final ReserveFragment.ScheduleAdapter adapter;
        final ImageView statusIcon;
        final ScheduledPartyBean partyBean;

        SwipeStatusListener(ReserveFragment.ScheduleAdapter adapterIn, ImageView iconView, ScheduledPartyBean schedule) {
            adapter = adapterIn;
            statusIcon = iconView;
            partyBean = schedule;
        }

        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            super.onStartOpen(swipeLayout);
            statusIcon.setVisibility(View.INVISIBLE);

            List<ScheduledPartyBean> scheduledPartyBeans = adapter.getData();

            for (ScheduledPartyBean bean : scheduledPartyBeans) {
                if (bean.mOpen) {
                    bean.mOpen = false;
                }
            }

            // Set after the loop, because the loop also clears this bean if it was already
            // flagged.
            partyBean.mOpen = true;
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            super.onClose(swipeLayout);
            statusIcon.setVisibility(View.VISIBLE);

            if (partyBean.mOpen) {
                partyBean.mOpen = false;
            }
        }
    }
