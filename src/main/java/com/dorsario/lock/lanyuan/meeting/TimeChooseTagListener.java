/*
 * Handles taps on time-slot tags in the TimeChooseFragment flow layout and decides whether each
 * tap may select or deselect a slot, so that chosen slots form one run of neighbouring indexes. It
 * reads and changes the fragment's selection state directly (selectedIndexes, prevIndex and the
 * beans' isSelect flags). It also updates the static sTimeSlotIndex shared with
 * MeetingAppointmentDetailFragment and posts PositionType events on the EventBus. Rejected taps
 * are undone through setChildCancel or restoreChild on the layout.
 */
package com.dorsario.lock.lanyuan.meeting;

import android.view.View;

import app.event.EventBus;

import com.dorsario.lock.lanyuan.meeting.event.PositionType;
import com.dorsario.lock.lanyuan.meeting.bean.StockMeetDayBean;
import com.dorsario.lock.lanyuan.meeting.flowlayout.TagFlowLayout;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import app.common.ui.toast.ToastUtil;

import java.util.Collections;

class TimeChooseTagListener implements TagFlowLayout.OnTagClickListener {

    final TimeChooseFragment fragment;

    TimeChooseTagListener(TimeChooseFragment parent) {
        this.fragment = parent;
    }

    @Override
    public boolean onTagClick(View view, int position, TagFlowLayout parent) {
        // PositionType(1) is posted on every tap, before any check, so subscribers also see taps
        // that are rejected.
        EventBus.getDefault().post(new PositionType(1));
        // Taps on the fragment's selectedIndex, on slots at or before currentSlot, on positions
        // beyond the bean list, or on slots with a zero count are undone and return true without
        // touching selectedIndexes.
        if (position == fragment.selectedIndex) {
            fragment.mFlowLayout.setChildCancel(position);
            return true;
        }
        if(position <= fragment.currentSlot){
            fragment.mFlowLayout.setChildCancel(position);
            return true;
        }
        if (position >= fragment.mStockMeetDayBeen.size()
                || fragment.mStockMeetDayBeen.get(position).count == 0){
            fragment.mFlowLayout.setChildCancel(position);
            return true;
        }

        // When the tap comes from a different page than the one recorded in the shared static
        // index, the old page index is posted with PositionType(2) before the static moves to this
        // page.
        if (fragment.currentPage != MeetingAppointmentDetailFragment.sTimeSlotIndex) {
            EventBus.getDefault().post(new PositionType(2, MeetingAppointmentDetailFragment.sTimeSlotIndex));
        }
        MeetingAppointmentDetailFragment.sTimeSlotIndex = fragment.currentPage;
        LogUtil.i("TimeChooseFragment", position + "-parent" + parent.isChecked(position) + "a");
        // isSelect copies the layout's checked state before the adjacency checks below, so a later
        // rejection does not revert it.
        if (parent.isChecked(position)) {
            fragment.mStockMeetDayBeen.get(position).isSelect = true;
        }else{
            fragment.mStockMeetDayBeen.get(position).isSelect = false;
        }
        // A prevIndex of -1 marks the first accepted tap; it is set here and never reset in this
        // method, so later taps take the sorted-list path.
        if (fragment.prevIndex == -1) {
            fragment.selectedIndexes.add(Integer.valueOf(position));
            fragment.prevIndex = position;
            LogUtil.i("TimeChooseFragment", position + "第一次被点击");
            return true;
        } else {
            // After sorting, index 0 and the last element are the lowest and highest chosen slots,
            // which the range checks below rely on.
            Collections.sort(fragment.selectedIndexes);
            if (fragment.selectedIndexes.size() == 0){
                fragment.selectedIndexes.add(Integer.valueOf(position));
                LogUtil.i("TimeChooseFragment", position + "第一次被点击");
                return true;
            }else if (fragment.selectedIndexes.size()>=3
                    && position>fragment.selectedIndexes.get(0).intValue()
                    && position<fragment.selectedIndexes.get(fragment.selectedIndexes.size()-1).intValue()){
                // a slot inside an existing range of three or more cannot be toggled
                ToastUtil.show(fragment.getString(R.string.time_unchoose),fragment.getContext());
                fragment.mFlowLayout.restoreChild(position);
                return false;
            }
            else if (Math.abs(position - fragment.selectedIndexes.get(0).intValue()) >= 2) {
                if (Math.abs(position - fragment.selectedIndexes.get(fragment.selectedIndexes.size()-1).intValue()) >= 2) {
                    // not adjacent to either end of the selection
                    fragment.mFlowLayout.setChildCancel(position);
                    ToastUtil.show(fragment.getString(R.string.time_unchoose),
                            fragment.getContext());
                    LogUtil.i("TimeChooseFragment", position + "不能跨时间段选择");
                } else {
                    // Tapping an already chosen slot removes it and returns false; a new slot
                    // beside the high end is added and falls through to the final return.
                    for (int i = 0; i < fragment.selectedIndexes.size(); i++) {
                        if (position == fragment.selectedIndexes.get(i).intValue()) {
                            fragment.selectedIndexes.remove(i);
                            LogUtil.i("TimeChooseFragment", position + "已经被移除了");
                            return false;
                        }
                    }
                    fragment.selectedIndexes.add(Integer.valueOf(position));
                    LogUtil.i("TimeChooseFragment", position + "被点击");
                }
            } else {
                // Within one of the lowest slot: with [3,4,5], tapping 2 adds it and returns true,
                // while tapping 3 removes it and returns false.
                for (int i = 0; i < fragment.selectedIndexes.size(); i++) {
                    if (position == fragment.selectedIndexes.get(i).intValue()) {
                        fragment.selectedIndexes.remove(i);
                        LogUtil.i("TimeChooseFragment", position + "已经被移除了");
                        return false;
                    }
                }
                fragment.selectedIndexes.add(Integer.valueOf(position));
                LogUtil.i("TimeChooseFragment", position + "第一次被点击");
                return true;
            }
        }
        // Reached after a non-adjacent tap is rejected or after a slot is added beside the high
        // end.
        return false;
    }
}
