/*
 * Adapts a list of ActiveBean rows to list items: each row inflates the enlist_active_item layout
 * and is bound through an ActiveViewHolder.
 */
package com.dorsario.lock.jinta;

import android.view.View;

import com.dorsario.component.ptr.adapter.HolderListAdapter;
import com.dorsario.tjjrj.R;

/**
 * Desc:动态报名Adapter
 */

public class ActiveAdapter extends HolderListAdapter<ActiveBean, ActiveViewHolder> {

    @Override
    protected ActiveViewHolder createHolder(View view) {
        return new ActiveViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.enlist_active_item;
    }
}
