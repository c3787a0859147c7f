/*
 * Two-way listener that copies etName's current text into the follower held by a
 * FollowerEditBindingImpl. The binding installs it as a text watcher on etName during a full
 * rebind.
 */
package com.dorsario.lock.binding;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

import com.dorsario.lock.service.visitor.bean.FollowerArr;

class FollowerEditNameListener implements InverseBindingListener {
    final FollowerEditBindingImpl binding;

    FollowerEditNameListener(FollowerEditBindingImpl binding) {
        this.binding = binding;
    }

    @Override
    public void onChange() {
        // Writes the edited name back into the bound follower
        String name = TextViewBindingAdapter.getTextString(binding.etName);
        FollowerArr follower = binding.follower;
        // With no follower bound, the typed name is dropped, not stored.
        boolean hasFollower = (follower != null);
        if (hasFollower) {
            follower.setName(name);
        }
    }
}
