/*
 * Removes one follower row from the owning fragment's list, then updates the count label and
 * rebuilds the list view.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.lock.service.holder.CommonViewHolder;

/**
 * 访客联系人清除点击监听器
 */
class VisitorRemoveFollowerClickListener implements View.OnClickListener {
    final FollowerItemBinder binder;
    final CommonViewHolder holder;

    VisitorRemoveFollowerClickListener(FollowerItemBinder binder, CommonViewHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The counter and the list change separately, so followerCount must match FollowerArr's
        // size or the label drifts.
        binder.fragment.followerCount--;
        binder.fragment.binding.tvLabelCar.setText(String.valueOf(binder.fragment.followerCount));
        // Removes by the holder's position, which must be current or a different follower is
        // dropped.
        binder.fragment.visitorBean.getFollowerArr().remove(holder.getItemPosition());
        binder.fragment.adapter.replaceData(binder.fragment.visitorBean.FollowerArr);
        binder.fragment.binding.lvAppointments.setSelection(binder.fragment.followerCount);
        binder.fragment.binding.lvAppointments.setAdapter(binder.fragment.adapter);
    }
}
