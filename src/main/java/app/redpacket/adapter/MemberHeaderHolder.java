/*
 * View holder for a sticky group-member header; it only wraps the inflated header view, which
 * onBindHeaderViewHolder fills, and keeps a reference to its adapter.
 */
package app.redpacket.adapter;

import android.view.View;

import android.support.v7.widget.RecyclerView;

class MemberHeaderHolder extends RecyclerView.ViewHolder {
    final GroupMemberAdapter adapter;

    MemberHeaderHolder(GroupMemberAdapter adapter, View listener) {
        super(listener);
        this.adapter = adapter;
    }
}
