/*
 * Shows a paged, swipeable list of repair records fetched with 2 as the last argument of
 * getRepairList, and lets the user open or delete each record. Loading depends on visibility.
 * onCreate turns automatic refresh off, and setUserVisibleHint starts a refresh whenever the
 * fragment becomes visible. The base class's requestPage and requestRefreshData both end in
 * requestRecords, which passes results to onDataLoaded. Each row view owns one DeleteClickListener
 * that also serves as its view holder. A click on its remove button sends deleteLifeMend for the
 * record at the row's current position and removes that row on success.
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
import com.dorsario.lock.user.query.bean.PersonnelBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import rx.Observable;

public class QueryCompleteFragment extends SwipePtrListFragment<RepairRecordBean> {

    /**
     * Set by createAdapter and read by onClickFrontView to find the tapped record, so it stays
     * null until the base class has called createAdapter.
     */
    private QueryCompleteAdapter adapter;

    /**
     * The village argument is not used. page and count go straight to getRepairList with 2 as the
     * third argument; success goes to onDataLoaded and failure to handleLoadError.
     */
    private void requestRecords(String village, int page, int count) {
        sendRequest(ApiClient.getInstance().getHomeApi()
                        .getRepairList(page, count, 2),
                repairMsgCollection -> onDataLoaded(repairMsgCollection), this::handleLoadError);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new QueryCompleteAdapter(getActivity());
        return adapter;
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
        // Opens the completed-record details screen for the record in the tapped row, after the
        // base class's own handling in super.
        QueryCompleteDetailsFragment.start(getActivity(), adapter.getItem(position));
    }

    @Override
    protected void requestRefreshData(int page) {
        // Page is fixed at 0 and the base class's argument fills the count slot, so
        // requestRefreshData(20) asks for 20 records from page 0.
        requestRecords(null, 0, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With automatic refresh off, loading starts from setUserVisibleHint once the fragment is
        // shown.
        setAutoRefresh(false);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    protected void requestPage(String query, int page, int count) {
        requestRecords(query, page, count);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes every time the fragment becomes visible, passing false to requestRefresh.
        if(isVisibleToUser){
            requestRefresh(false);
        }
    }

    private class QueryCompleteAdapter extends ListAdapter<RepairRecordBean> {
        private LayoutInflater mInflater;

        QueryCompleteAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // DeleteClickListener doubles as the row's view holder. It is created with the views
            // when a row is inflated and read back from the view tag when the row is recycled.
            DeleteClickListener deleteClickListener = null;
            if (convertView == null) {
                deleteClickListener = new DeleteClickListener();
                convertView = mInflater.inflate(R.layout.item_query_complete, null);

                deleteClickListener.workerText = convertView.findViewById(R.id.tv_query_handle_worker);
                deleteClickListener.timeText = convertView.findViewById(R.id.tv_query_handle_time);
                deleteClickListener.typeText = convertView.findViewById(R.id.tv_query_handle_type);
                deleteClickListener.paymentText = convertView.findViewById(R.id.tv_query_handle_payment);
                deleteClickListener.removeButton = convertView.findViewById(R.id.btn_remove);
                // The listener is registered only at inflation. Later binds reuse it, so a delete
                // acts on whatever position the latest bind stored.
                deleteClickListener.removeButton.setOnClickListener(deleteClickListener);
                convertView.setTag(deleteClickListener);
            } else {
                deleteClickListener = (DeleteClickListener)convertView.getTag();
            }
            // The listener is reused across rows, so it must track the row it currently belongs to
            deleteClickListener.mPosition = position;

            RepairRecordBean repairRecordBean = getItem(position);
            // Each record needs a non-null personnel, because its name is read on the next line.
            PersonnelBean personnelBean = repairRecordBean.personnel;

            deleteClickListener.workerText.setText(personnelBean.name);
            // createDateTime is treated as seconds and multiplied by 1000L so the math runs in
            // long. For example, 1600000000 becomes 1600000000000 milliseconds, a value that would
            // overflow an int.
            deleteClickListener.timeText.setText(TimeFormatUtils.
                    formatRelativeTime(convertView.getContext(), 1000L * repairRecordBean.createDateTime, true));

            int mendType = repairRecordBean.mendType;

            // Only mendType 1, 2, 3, 4 and 99 set a label. Any other value leaves the text
            // unchanged, so a recycled row keeps the label of the record it showed before.
            switch (mendType) {
                case 1:
                    deleteClickListener.typeText.setText(getString(R.string.repair_my_water));
                    break;

                case 2:
                    deleteClickListener.typeText.setText(getString(R.string.repair_my_electric));
                    break;

                case 3:
                    deleteClickListener.typeText.setText(getString(R.string.repair_my_gas));
                    break;

                case 4:
                    deleteClickListener.typeText.setText(getString(R.string.repair_my_lock));
                    break;

                case 99:
                    deleteClickListener.typeText.setText(getString(R.string.repair_my_other));
                    break;
            }

            // Every row in this list shows the same paid text, whatever the record's fields hold.
            deleteClickListener.paymentText.setText(getString(R.string.item_query_payment_ok));

            return convertView;
        }
    }

    /**
     * Holds one row's views and the position last bound to that row, and handles the row's remove
     * button.
     */
    private class DeleteClickListener implements View.OnClickListener {
        TextView workerText;
        TextView timeText;
        TextView typeText;
        TextView paymentText;
        Button removeButton;
        int mPosition;

        @Override
        public void onClick(View v) {
            // The waiting dialog shows before the request and is dismissed in onDeleteSuccess.
            QueryCompleteFragment.this.showWaitingProgress();
            RepairRecordBean bean =
                    (RepairRecordBean) getListAdapter().getItem(mPosition);
            Observable
                    observable = ApiClient.getInstance().getMessageApi().deleteLifeMend(bean.id);

            sendRequest(observable, result -> onDeleteSuccess(result));
        }

        private void onDeleteSuccess(Object result) {
            dismissProgress();
            ToastUtil.showToast(getString(
                    R.string.pair_record_hint_delete_success),
                    QueryCompleteFragment.this.getActivity());
            // mPosition is read when the response arrives, not when the button was tapped, and the
            // row at that position is removed from the swipe list.
            QueryCompleteFragment.this.getSwipeListView().removeItem(mPosition);
        }
    }
}
