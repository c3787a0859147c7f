/*
 * Draws the breadcrumb-style path of chosen locations, driven by the shared
 * VisitorCache.selectedLocations list. Every entry before the last is highlighted and can be
 * tapped to go back to that level through HolderClickListener. The last entry is drawn gray.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.widget.TextView;

import com.dorsario.lock.adapter.BaseItemAdapter;
import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.cache.VisitorCache;
import com.dorsario.tjjrj.R;

import java.util.List;

class LocationAdapter extends BaseItemAdapter<LocationBean> {
    final LocationListActivity activity;

    LocationAdapter(
            LocationListActivity activity,
            Context context,
            int layoutId,
            List data) {
        super(context, layoutId, data);
        this.activity = activity;
    }

    @Override
    public void bindItemView(
            CommonViewHolder holder, final LocationBean t) {
        // Only positions below size-1 are ancestors. With a 3-entry path, positions 0 and 1 are
        // highlighted and clickable, and position 2 is gray. An empty path makes the bound -1, so
        // every row is gray.
        if (holder.getItemPosition() < VisitorCache.selectedLocations.size() - 1) {
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            tvTitle.setTextColor(holder.getRootView().getResources().getColor(R.color.btn_bg_color));

            // The listener captures the holder, not a position, so the position is read when the
            // tap happens.
            holder.getRootView().setOnClickListener(new HolderClickListener(this, holder));
        } else {
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            tvTitle.setTextColor(holder.getRootView().getResources().getColor(R.color.gray_text));
        }
        // The title is set after the colour, so the colour and the text both come from this bind.
        holder.setText(R.id.tv_title, t.Name);
    }
}
