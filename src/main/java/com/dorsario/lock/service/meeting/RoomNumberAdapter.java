/*
 * Lists room numbers for FilterDialogFragment. The entry at the fragment's selectedPosition gets
 * the room_select background; every other entry gets a gray border.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;

import com.dorsario.lock.service.adapter.BaseListAdapter;
import com.dorsario.lock.service.been.RoomNumBean;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class RoomNumberAdapter extends BaseListAdapter<RoomNumBean> {
    final FilterDialogFragment filterFragment;

    RoomNumberAdapter(FilterDialogFragment fragment, Context context, List<RoomNumBean> data, int layoutId) {
        super(context, data, layoutId);
        filterFragment = fragment;
    }

    @Override
    public void bindView(CommonViewHolder helper, RoomNumBean item, int position) {
        // Both branches set the text state and the background, so a recycled view drawn as
        // selected is reset when bound elsewhere. selectedPosition is read only at bind time, so a
        // change shows once items are rebound.
        if(filterFragment.selectedPosition == position) {
            helper.getView(R.id.tv_number).setSelected(true);
            helper.itemView.setBackgroundResource(R.drawable.room_select);
        } else {
            helper.getView(R.id.tv_number).setSelected(false);
            helper.itemView.setSelected(false);
            helper.itemView.setBackgroundResource(R.drawable.meeting_gray_border_bg);
        }
        helper.setText(R.id.tv_number, item.getNumberStr());

    }

}
