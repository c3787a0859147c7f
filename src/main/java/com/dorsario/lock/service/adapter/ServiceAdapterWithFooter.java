/*
 * Wraps another recycler adapter and adds one footer row after its items. Counts, view types,
 * binding and holder creation are passed to the wrapped adapter, except at the extra last
 * position.
 */
package com.dorsario.lock.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorsario.lock.service.holder.BaseHolder;
import com.dorsario.lock.service.holder.EmptyServiceHolder;
import com.dorsario.tjjrj.R;

public class ServiceAdapterWithFooter extends RecyclerView.Adapter<BaseHolder> {
    private final BaseRecyclerAdapter mAdapter;

    public ServiceAdapterWithFooter(BaseRecyclerAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        // one extra position at the end for the footer
        return mAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 wrapped items, positions 0 to 4 go to the wrapped adapter and position 5 is the
        // footer.
        if (position == mAdapter.getItemCount()) {
            // View type 0 is what onCreateViewHolder takes as the footer, so wrapped items need
            // types other than 0 to keep their own holders.
            return 0;
        } else {
            return mAdapter.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The footer has nothing to bind, so its position is skipped.
        if (position < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new EmptyServiceHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_service_bottom, viewGroup, false));
        } else {
            return mAdapter.onCreateViewHolder(viewGroup, viewType);
        }
    }
}
