/*
 * Two-way listener that copies tvPhone's current text into the follower held by a
 * FollowerItemBindingImpl. The binding attaches it to tvPhone during a full rebind.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.service.visitor.bean.FollowerArr;

class FollowerPhoneListener implements InverseBindingListener {
    final FollowerItemBindingImpl binding;

    FollowerPhoneListener(FollowerItemBindingImpl binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        // Writes the shown phone back into the bound follower
        String phone = TextViewBindingAdapter.getTextString(binding.tvPhone);
        FollowerArr follower = binding.mFollower;
        // With no follower bound, the phone is dropped, not stored.
        boolean hasFollower = (follower != null);
        if (hasFollower) {
            follower.setPhone(phone);
        }
    }
}
