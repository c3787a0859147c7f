/*
 * Pull-to-refresh list of attendance repair audits fetched with a fixed status of 1. It refreshes
 * when a ClearEvent arrives, for example after an audit is submitted from the detail screen. When
 * offline it loads an empty page instead of making a request, and the empty text then reports that
 * the network is unavailable.
 */
package com.dorsario.lock.service.attendance.fragment.approval;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.dorsario.lock.library.util.NetworkUtils;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.AttendanceRepairAuditListBean;
import com.dorsario.lock.service.attendance.adapter.AttendanceApprovalAdapter;
import com.dorsario.lock.service.event.ClearEvent;
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.tjjrj.R;

public class AttendanceApprovalFinishedFragment extends PullToRefreshListFragment<AttendanceRepairAuditListBean.DataListBean> {

    private ApiClient factory = ApiClient.getInstance();

    private void onRefreshEvent(ClearEvent event) {
        // Refreshes the list when an audit elsewhere posts ClearEvent.
        requestRefresh(true);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new AttendanceApprovalAdapter(context, 1);
    }

    protected String getEmptyText() {
        // Checked once when the view is created, so the text does not change if connectivity
        // changes later.
        return NetworkUtils.isNetworkAvailable(getContext()) ? getContext().getString(R.string.att_buka_empty_text) : "当前网络不可用";
    }

    @Override
    protected void requestRefreshData(int requestPager) {
        // Every page load asks for status 1; the keyword is not used by requestPage.
        requestPage(null, 1, requestPager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeEvent(ClearEvent.class, this::onRefreshEvent);
        subscribeEvent(UserSessionEventType.class, new FinishedFragmentRefresher(this));
        ListView listView = getListView();
        listView.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.common_divider));
        // Adds top padding so the first row sits below the tab strip.
        listView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);
        setEmptyText(getEmptyText());
    }

    @Override
    protected void requestPage(String keyword, int status, int page) {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // The second argument is fixed at 1, and status and page come from the caller.
            sendRequest(factory.getCouponApi().getRepairAuditList(AppPreferences.getSmoToken(getContext()), 1, status, page), response -> {
                onDataLoaded(response);
            }, throwable -> {
                dismissProgress();
                // On failure the loading state is ended and the progress is cleared, so the list
                // does not stay in a loading state.
                finishLoading(true);
                throwable.printStackTrace();
            });
        } else {
            // Offline, an empty page is delivered so the list shows its empty state without
            // calling the network.
            PagedListItem<AttendanceRepairAuditListBean.DataListBean> item = new PagedListItem<>();
            onDataLoaded(item);
        }

    }
}
