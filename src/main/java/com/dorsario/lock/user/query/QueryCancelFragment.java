/*
 * Shows a pull-to-refresh, paged list of repair records fetched with getRepairList and a fixed
 * third argument of 3. Clicking a row's front view opens QueryCancelDetailsFragment. Page requests
 * and refreshes both go through fetchRecords, which passes results to onDataLoaded and errors to
 * handleLoadError. Automatic refresh is off, and a refresh is requested each time the page becomes
 * visible. Each row's remove button deletes that record on the server and then drops the row.
 */
package com.dorsario.lock.user.query;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.fragments.SwipePtrListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import rx.Observable;

/**
 * 查询报修---已取消的列表
 */

public class QueryCancelFragment extends SwipePtrListFragment<RepairRecordBean> {
    private RecordAdapter adapter;

    /**
     * The query argument is not sent; only page and count reach the API.
     */
    private void fetchRecords(String query, int page, int count) {
        sendRequest(ApiClient.getInstance().getHomeApi().getRepairList(page, count, 3), (data) -> {
            onDataLoaded(data);
        }, this::handleLoadError);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Kept in a field so onClickFrontView can read the clicked record.
        adapter = new RecordAdapter(getActivity());
        return adapter;
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
        QueryCancelDetailsFragment.start(getActivity(), adapter.getItem(position));
    }

    @Override
    protected void requestRefreshData(int page) {
        // Refresh calls fetchRecords with a null query and page 0, passing its own page argument
        // as the count.
        fetchRecords(null, 0, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止自动刷新 否则 用户可视化的时候会被 刷新两次
        setAutoRefresh(false);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    protected void requestPage(String query, int page, int count) {
        fetchRecords(query, page, count);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 对用户可见时刷新
        if (isVisibleToUser) {
            requestRefresh(false);
        }
    }

    private class RecordAdapter extends ListAdapter<RepairRecordBean> {
        private LayoutInflater mInflater;

        RecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // DeleteClickListener doubles as the view holder. It is built and set as the tag on
            // first inflation, then read back for recycled rows, so the views are not looked up
            // again.
            DeleteClickListener listener = null;
            if (convertView == null) {
                listener = new DeleteClickListener();

                convertView = mInflater.inflate(R.layout.item_query_cancel, null);
                listener.timeView = (TextView) convertView.findViewById(R.id.tv_query_handle_time);
                listener.typeView = (TextView) convertView.findViewById(R.id.tv_query_handle_type);
                listener.paymentView = (TextView) convertView.findViewById(R.id.tv_query_handle_payment);
                listener.removeButton = (Button) convertView.findViewById(R.id.btn_remove);
                listener.removeButton.setOnClickListener(listener);
                convertView.setTag(listener);
            } else {
                listener = (DeleteClickListener) convertView.getTag();
            }

            RepairRecordBean item = getItem(position);
            // createDateTime is multiplied by the long 1000 before formatting, so 1500 becomes
            // 1500000 and the product is computed in long arithmetic.
            listener.timeView.setText(TimeFormatUtils.formatRelativeTime(convertView.getContext(), item.createDateTime * 1000L, true));

            // Only types 1 to 4 and 99 set a label; any other type keeps whatever text a recycled
            // row already had.
            switch (item.mendType) {
                case 1:
                    listener.typeView.setText(getString(R.string.repair_my_water));
                    break;
                case 2:
                    listener.typeView.setText(getString(R.string.repair_my_electric));
                    break;
                case 3:
                    listener.typeView.setText(getString(R.string.repair_my_gas));
                    break;
                case 4:
                    listener.typeView.setText(getString(R.string.repair_my_lock));
                    break;
                case 99:
                    listener.typeView.setText(getString(R.string.repair_my_other));
                    break;
            }
            listener.paymentView.setText(getString(R.string.item_query_payment_ok));
            // Reset on every bind because a recycled row's listener must delete the record now
            // shown, not the one the row was first built for.
            listener.mPosition = position;
            return convertView;
        }
    }

    /**
     * Holds one row's views and current position; a click on the remove button deletes the record
     * at that position.
     */
    private class DeleteClickListener implements View.OnClickListener {
        int mPosition;
        TextView timeView;
        TextView typeView;
        TextView paymentView;
        Button removeButton;

        @Override
        public void onClick(View v) {
            // The progress indicator shown here is dismissed in onDeleteSuccess.
            showWaitingProgress();
            RepairRecordBean item = (RepairRecordBean) getListAdapter().getItem(mPosition);
            Observable observable = ApiClient.getInstance().getMessageApi().deleteLifeMend(item.id);
            sendRequest(observable, (obj) -> {
                onDeleteSuccess(obj);
            });
        }

        /**
         * After the delete succeeds, the progress indicator is closed, a success toast is shown,
         * and the row at the stored position is removed from the swipe list.
         */
        private void onDeleteSuccess(Object result) {
            dismissProgress();
            ToastUtil.show(getString(R.string.pair_record_hint_delete_success), getActivity());
            getSwipeListView().removeItem(mPosition);
        }
    }
}
