/*
 * Pull-to-refresh list of the user's repair requests, loaded page by page from the server with the
 * stored token. The base PullToRefreshListFragment drives loading through requestRefreshData and
 * requestPage. Responses go to onDataLoaded and errors to finishLoading(true). Tapping an item
 * opens AttendanceRepairDetailFragment with the item's id under "repairId".
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.service.attendance.adapter.AttendanceRepairAdapter;
import com.dorsario.lock.service.been.AttendanceInfoAndRecordNowBean;
import com.dorsario.lock.service.been.AttendanceRepairListBean;
import com.dorsario.tjjrj.R;

/**
 * 补卡
 */
public class AttendanceRepairFragment extends PullToRefreshListFragment<AttendanceRepairListBean.DataListBean> {

    /**
     * Obtained once in the constructor and reused for every page request.
     */
    private ApiClient factory;
    //考勤信息
    private AttendanceInfoAndRecordNowBean attendanceInfo;

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.repair), null, AttendanceRepairFragment.class));
    }

    public AttendanceRepairFragment() {
        factory = ApiClient.getInstance();

    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new AttendanceRepairAdapter(context);
    }

    public String getEmptyText() {
        return getContext().getString(R.string.att_buka_empty_text);
    }

    @Override
    protected void requestRefreshData(int page) {
        // A refresh always asks for page 1, passing the received number as the page size and null
        // as the text.
        requestPage(null, 1, page);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Clicks at or past the adapter's count are ignored before getItem is called.
        if (position >= getListAdapter().getCount()) return;
        AttendanceRepairListBean.DataListBean item = (AttendanceRepairListBean.DataListBean) getListAdapter().getItem(position);
        // Items with an empty or null id open nothing. The id string is parsed as an int, and the
        // bundle key matches what AttendanceRepairDetailFragment reads.
        if (!TextUtils.isEmpty(item.getId())) {
            int repairId = Integer.parseInt(item.getId());
            Bundle bundle = new Bundle();
            bundle.putInt("repairId", repairId);
            AttendanceRepairDetailFragment.start(getContext(), bundle);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ListView listView = getListView();
        listView.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.common_divider));
        listView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.length_10dp), 0, 0);
        attendanceInfo = AppPreferences.getAttendanceInfoAndRecordNow(getContext());
        setEmptyText(getEmptyText());
    }

    @Override
    protected void requestPage(String text, int page, int pageSize) {
        // The text argument is not sent; only page and pageSize go to getRepairList.
        sendRequest(factory.getCouponApi().getRepairList(AppPreferences.getSmoToken(getContext()), page, pageSize),
                rsp -> onDataLoaded(rsp),
                throwable -> {
                    throwable.printStackTrace();
                    finishLoading(true);
                });
    }
}
