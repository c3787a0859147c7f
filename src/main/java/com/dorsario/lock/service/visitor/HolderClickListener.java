/*
 * Handles a tap on an ancestor step in the location path. It tells subscribers through an event
 * which level is now the deepest, cuts the cached path back to that step, and scrolls the list to
 * its last item.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.lock.service.holder.CommonViewHolder;
import com.dorsario.lock.service.visitor.cache.VisitorCache;
import com.dorsario.lock.service.visitor.event.LevelEvent;

import app.event.EventBus;

class HolderClickListener implements View.OnClickListener {
    final CommonViewHolder holder;
    final LocationAdapter adapter;

    HolderClickListener(LocationAdapter adapter, CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The level is a count, not an index: tapping position 1 posts level 2.
        EventBus.getDefault().post(new LevelEvent(holder.getItemPosition() + 1));
        // Keeps entries 0 through the tapped position; tapping position 1 of a 4-entry path leaves
        // 2. subList returns a view backed by the previous list.
        VisitorCache.selectedLocations = VisitorCache.selectedLocations.subList(0, holder.getItemPosition() + 1);
        // Posted so the scroll and focus run after the click has been handled and the list has had
        // a chance to update.
        view.post(() -> {
            adapter.activity.binding.rlvLocation.scrollToPosition(adapter.getItemCount() - 1);
            adapter.activity.binding.rlvLocation.setFocusableInTouchMode(false);
            adapter.activity.binding.rlvLocation.requestFocus();
        });
    }
}
