/*
 * Binds each follower row by attaching data binding to the holder's root view and setting the
 * FollowerArr as the layout's follower variable.
 */
package com.dorsario.lock.service.visitor;

import android.databinding.DataBindingUtil;

import com.dorsario.lock.binding.VisitorItemBindingBase;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.lock.service.visitor.bean.FollowerArr;

class FollowerBindCallback implements BindingListAdapter.ItemBinder<FollowerArr> {
    final VisitorFllowerListFragment owner;

    FollowerBindCallback(VisitorFllowerListFragment visitorFllowerListFragment) {
        owner=visitorFllowerListFragment;
    }

    @Override
    public void bind(CommonViewHolder holder, FollowerArr o) {
        // Called on every bind; the row layout has to be a data-binding layout whose binding class
        // is VisitorItemBindingBase.
        VisitorItemBindingBase bindingBase = DataBindingUtil.bind(holder.getRootView());
        bindingBase.setFollower(o);
    }
}
