/*
 * Shows the pending-approval list of attendance repair requests as a pull-to-refresh paged list.
 * Each refresh goes through requestPage, which calls the repair audit list API with the stored
 * token and passes the result to onDataLoaded. When offline it passes an empty page instead. Once
 * the view exists, ClearEvent and session events each force a reload, so a submitted repair or a
 * session change refreshes the list.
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
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.been.AttendanceRepairAuditListBean;
import com.dorsario.lock.service.attendance.adapter.AttendanceApprovalAdapter;
import com.dorsario.lock.service.event.ClearEvent;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.tjjrj.R;

public class AttendanceApprovalingFragment extends PullToRefreshListFragment<AttendanceRepairAuditListBean.DataListBean> {
    private ApiClient factory;

    public AttendanceApprovalingFragment() {
        factory = ApiClient.getInstance();
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The same value 2 is also passed as the second argument of the audit list request in
        // requestPage.
        return new AttendanceApprovalAdapter(context, 2);
    }

    private void onRefreshEvent(ClearEvent event) {
        requestRefresh(true);
    }

    public String getEmptyText() {
        // Checked when the view is created: with no network the fixed literal message is used,
        // otherwise the string resource.
        return NetworkUtils.isNetworkAvailable(getContext())
                ? getContext().getString(R.string.att_buka_empty_text) : "当前网络不可用";
    }

    @Override
    protected void requestRefreshData(int forceToPage) {
        // Keywords are not used here and the type is fixed at 1, so the forced page becomes the
        // page number; for example, forceToPage 1 requests the first page.
        requestPage(null, 1, forceToPage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ClearEvent is posted by the repair form after a successful submit. Registering here,
        // after super.onViewCreated, means the refresh only runs once the list view exists.
        subscribeEvent(ClearEvent.class, (e) -> AttendanceApprovalingFragment.this.onRefreshEvent(e));
        subscribeEvent(UserSessionEventType.class, new ApprovingFragmentRefresher(this));

        ListView listView = getListView();
        listView.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.common_divider));
        listView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);

        setEmptyText(getEmptyText());
    }

    @Override
    protected void requestPage(String keywords, int type, int page) {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            sendRequest(
                    factory.getCouponApi().getRepairAuditList(AppPreferences.getSmoToken(getContext()), 2, type, page),
                    result -> onDataLoaded(result),
                    ex -> {
                        // On failure the progress indicator and the loading state are cleared, so
                        // pull-to-refresh can be tried again; the error is only printed.
                        dismissProgress();
                        finishLoading(true);
                        ex.printStackTrace();
                    }
            );
        } else {
            // When offline, an empty page goes through the normal data path, so loading completes
            // with no items.
            onDataLoaded(new PagedListItem<>());
        }
    }
}
