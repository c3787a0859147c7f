/*
 * Scroll listener for MeetingRoomFragment. When the end of the list is reached, it asks the
 * fragment to load the next page, or shows a no-more-data toast once isLastPage is set.
 */
package com.dorsario.lock.service.meeting;

import android.widget.Toast;

import com.dorsario.lock.service.view.EndlessScrollListener;
import com.dorsario.tjjrj.R;

class MeetingRoomLoadMore extends EndlessScrollListener {
    final MeetingRoomFragment fragment;

    MeetingRoomLoadMore(MeetingRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        if (fragment.isLastPage) {
            Toast.makeText(fragment.getContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
        } else {
            fragment.loadMore();
        }
    }
}
