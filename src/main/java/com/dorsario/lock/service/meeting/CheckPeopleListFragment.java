/*
 * Lists the staff of one flow node, with no paging or pull-to-refresh, and returns the tapped
 * person as the approver. The list comes from the meeting_bean argument, not the network: each
 * refresh calls requestPage, which passes that list straight to onDataLoaded. A tap sets the host
 * activity's result, posts a PeopleNode event carrying the person and the node id, and closes the
 * screen with a back press.
 */
package com.dorsario.lock.service.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import app.event.EventBus;
import app.tracking.StatsReporter;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.service.adapter.PeopleListAdapter;
import com.dorsario.lock.service.been.MeetingBean;
import com.dorsario.lock.service.been.PeopleBean;
import com.dorsario.lock.service.event2.PeopleNode;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class CheckPeopleListFragment extends PullToRefreshListFragment<PeopleBean> {

    private MeetingBean meetingBean;

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new PeopleListAdapter(getChildFragmentManager(), false);
    }

    @Override
    protected void requestRefreshData(int pageNO) {
        // The page code and offset are not used, so every refresh delivers the whole list again.
        requestPage(null, 0, pageNO);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent();
        // Reads the item at the clicked position from the list's own adapter.
        PeopleBean bean = (PeopleBean) l.getAdapter().getItem(position);
        intent.putExtra("staff", bean);
        // The result is set before the back press, so the activity that started
        // CheckPeopleFragment for a result gets the chosen person under the staff extra.
        getActivity().setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new PeopleNode(bean,meetingBean.getNodeId()));
        getActivity().onBackPressed();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When this argument is missing, requestPage delivers a PageResult with no list set.
        meetingBean = getArguments().getParcelable("meeting_bean");


        ListView listView = getListView();
        listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_people));
        listView.setDividerHeight(1);
        listView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);
        setEmptyText(getEmptyText());
        // Load-more and the pull gesture are turned off because requestPage always returns the
        // complete list at once.
        setLoadMoreEnabled(false);
        ptrLayout.setPullToRefresh(false);

    }

    @Override
    protected void requestPage(String pageCode, int offset, int limit) {

        PageResult pageResult = new PageResult();
        if (meetingBean!=null){
            pageResult.dataList = (ArrayList) meetingBean.getMeetingAccounts();

        }
        onDataLoaded(pageResult);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // An event is reported only when the fragment becomes visible, with the approver label
        // used as both the event name and its value.
        if (isVisibleToUser)
            StatsReporter.reportEventValue(getContext(), getApproverLabel(), getApproverLabel());
    }

    /**
     * Subclasses can override this label, and getEmptyText, to change what is reported and shown.
     */
    protected String getApproverLabel() {
        return "审批人";
    }

    protected String getEmptyText() {
        return "没有数据";
    }
}
