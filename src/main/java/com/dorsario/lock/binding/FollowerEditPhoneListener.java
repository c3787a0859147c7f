/*
 * Two-way listener that copies etPhone's current text into the follower held by a
 * FollowerEditBindingImpl. The binding installs it on etPhone during a full rebind.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.service.visitor.bean.FollowerArr;

class FollowerEditPhoneListener implements InverseBindingListener {
    final FollowerEditBindingImpl binding;

    FollowerEditPhoneListener(FollowerEditBindingImpl binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        // Writes the edited phone back into the bound follower
        String phone = TextViewBindingAdapter.getTextString(binding.etPhone);
        FollowerArr follower = binding.follower;
        // With no follower bound, the typed phone is dropped, not stored.
        boolean hasFollower = (follower != null);
        if (hasFollower) {
            follower.setPhone(phone);
        }
    }
}
