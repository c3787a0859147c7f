/*
 * Row click handler for GroupMemberAdapter: on a tap it looks up the member at the position
 * captured when the row was bound and, if a listener is set, passes that member and position to
 * the adapter's OnMemberClickListener.
 */
package app.redpacket.adapter;

import android.view.View;

class MemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final int position;

    MemberClickListener(GroupMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onMemberClick(adapter.members.get(position), position);
        }
    }
}
