/*
 * Shows a paged, pull-to-refresh list of meetings the current user has already reviewed,
 * requesting statuses "2,3" from the server and rendering the rows with MeetingAdapter. When
 * MeetingApprovalDetailsFragment posts a TextNode "approval" after an audit, this list refreshes
 * itself.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import app.tracking.StatsReporter;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.adapter.MeetingAdapter;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.event2.TextNode;
import com.dorsario.tjjrj.R;

// 历史审批
public class MeetingApprovalFinishFragment extends PullToRefreshListFragment<MeetingBean> {

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new MeetingAdapter(1);
    }

    @Override
    protected void requestRefreshData(int offset) {
        // A refresh goes through requestPage, the same path used for paging.
        requestPage(null, 1, offset);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.common_divider));
        listView.setDividerHeight(0);
        listView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);
        setEmptyText(getEmptyText());
        subscribeEvent(TextNode.class, text -> {
            onApprovalEvent(text);
        });
    }

    @Override
    protected void requestPage(String hash, int size, int offset) {
        // Results and failures are handed to the base class through onDataLoaded and
        // handleLoadError.
        sendRequest(ApiClient.getInstance().getDoorApi().getMyCheckMeetingList("2,3", size, offset),
                result -> {
                    onDataLoaded(result);
                }, e -> {
                    handleLoadError(e);
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible to the user, reports a stats event using the page
        // title as both its name and its value.
        if (isVisibleToUser) {
            StatsReporter.reportEventValue(getContext(), getPageTitle(), getPageTitle());
        }
    }

    private void onApprovalEvent(TextNode textNode) {
        // Only the "approval" text triggers a refresh; any other TextNode event is ignored.
        if (textNode.text.equals("approval")) {
            requestRefresh(true);
        }
    }

    /**
     * Protected, so a subclass can supply a different title and empty text.
     */
    protected String getPageTitle() {
        return "已审批会议";
    }

    protected String getEmptyText() {
        return "没有已审批的会议";
    }
}
