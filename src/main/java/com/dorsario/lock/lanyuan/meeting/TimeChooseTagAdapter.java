/*
 * Builds one tag view per time string for a FlowLayout, choosing one of three layouts from state
 * held in TimeChooseFragment. Slots at or before the fragment's currentSlot use over_tv with the
 * time text. A later slot takes its count from mStockMeetDayBeen at the same position when that
 * list is non-empty, then shows full_tv with the booked label when the count is zero, or tv with
 * the time text otherwise.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.lanyuan.meeting.bean.StockMeetDayBean;
import com.dorsario.lock.lanyuan.meeting.flowlayout.FlowAdapter;
import com.dorsario.lock.lanyuan.meeting.flowlayout.FlowLayout;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

class TimeChooseTagAdapter extends FlowAdapter<String> {
    final TimeChooseFragment fragment;
    final LayoutInflater inflater;

    TimeChooseTagAdapter(TimeChooseFragment timeChooseFragment, String[] times, LayoutInflater lif) {
        super(times);
        fragment = timeChooseFragment;
        inflater = lif;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(FlowLayout parent, int position, String o) {
        LogUtil.i("TimeChooseFragment", "点击位置"+position+"已过位置"+fragment.currentSlot+"传入时间"+fragment.date);
        // Example: with currentSlot 3, positions 0 to 3 use the past-slot layout, and position 4
        // is checked against stock.
        if (position<=fragment.currentSlot) {
            TextView tv = (TextView) inflater.inflate(R.layout.over_tv, parent, false);
            tv.setText(o);
            return tv;
        }
        // A non-empty stock list must hold an entry for every later position; an empty list leaves
        // fragment.count at its previous value.
        if (fragment.mStockMeetDayBeen.size() != 0) {
            fragment.count = fragment.mStockMeetDayBeen.get(position).count;
        }
        if (fragment.count == 0) {
            TextView tv = (TextView) inflater.inflate(R.layout.full_tv, parent, false);
            tv.setText(fragment.getString(R.string.meeting_booked));
            return tv;
        } else {
            TextView tv = (TextView) inflater.inflate(R.layout.tv, parent, false);
            LogUtil.i("TimeChooseFragment", tv.isSelected() + "tv选中状态parent");
            tv.setText(o);
            return tv;
        }
    }
}
