/*
 * Two-way listener that copies tvName's current text into the follower held by a
 * FollowerItemBindingImpl. The binding attaches it to tvName during a full rebind.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.service.visitor.bean.FollowerArr;

class FollowerNameListener implements InverseBindingListener {
    final FollowerItemBindingImpl binding;

    FollowerNameListener(FollowerItemBindingImpl binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        // Writes the shown name back into the bound follower
        String name = TextViewBindingAdapter.getTextString(binding.tvName);
        FollowerArr follower = binding.mFollower;
        // With no follower bound, the name is dropped, not stored.
        boolean hasFollower = (follower != null);
        if (hasFollower) {
            follower.setName(name);
        }
    }
}
