/*
 * Load-more listener for MeetingMineFragment's list: when EndlessScrollListener reports
 * completion, it shows a no-more-data toast if the fragment's isLastPage is set, otherwise it asks
 * the fragment for the next page.
 */
package com.dorsario.lock.service.meeting;

import android.widget.Toast;

import com.dorsario.lock.service.view.EndlessScrollListener;
import com.dorsario.tjjrj.R;

class MeetingMineLoadMore extends EndlessScrollListener {
    final MeetingMineFragment fragment;

    MeetingMineLoadMore(MeetingMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        if (this.fragment.isLastPage) {
            Toast.makeText(this.fragment.getContext(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
        } else {
            this.fragment.loadMore();
        }
    }
}
