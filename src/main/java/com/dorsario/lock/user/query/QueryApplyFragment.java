/*
 * Shows a paged list of repair records that reloads each time the page becomes visible to the
 * user. Both a refresh and a page request go through one server call, and the results go to
 * onDataLoaded. Tapping a row remembers the record and its position and opens the details screen
 * with request code 444. On return, RESULT_OK removes that row, while RESULT_CANCELED with replies
 * adds them to the remembered record. Each row's button cancels its record on the server and
 * removes the row.
 */
package com.dorsario.lock.user.query;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.fragments.SwipePtrListFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.user.query.bean.MendReplyBean;
import com.dorsario.tjjrj.R;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryApplyFragment extends SwipePtrListFragment<RepairRecordBean> {

    /**
     * Set by onClickFrontView and used when the details screen returns; cleared once its replies
     * have been merged.
     */
    private RepairRecordBean selectedRecord;
    private int selectedPosition;
    private RecordAdapter adapter;

    /**
     * With auto refresh turned off in onCreate, becoming visible is what triggers a reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestRefresh(false);
        }
    }

    @Override
    protected PageAdapter createAdapter(Context ctx) {
        adapter = new RecordAdapter(getActivity());
        return adapter;
    }

    @Override
    protected ListView createListView(LayoutInflater inflater, final Bundle savedState) {
        return super.createListView(inflater, savedState);
    }

    /**
     * A refresh calls loadRecords with no start id and a page size of 0.
     */
    @Override
    protected void requestRefreshData(int page) {
        loadRecords(null, 0, page);
    }

    @Override
    protected void requestPage(String startId, int pageSize, int page) {
        loadRecords(startId, pageSize, page);
    }

    /**
     * The request sends pageSize and page with a fixed 0; success goes to onDataLoaded and failure
     * to handleLoadError.
     */
    private void loadRecords(String startId, int pageSize, int page) {
        sendRequest(ApiClient.getInstance().getHomeApi().getRepairList(pageSize, page, 0),
                result -> onDataLoaded(result), this::handleLoadError);
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
        selectedRecord = adapter.getItem(position);
        selectedPosition = position;
        // 444 is the request code checked in onActivityResult.
        QueryApplyDetailsFragment.start(this, selectedRecord, 444);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoRefresh(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 444) {
                data.getStringExtra("extra.query");

                // The list view counts header rows but selectedPosition is an adapter position,
                // e.g. one header and position 2 remove row 3.
                getSwipeListView().removeItem(adapter.getHeaderCount() + selectedPosition);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // data is null when the details screen closed without new replies, because
            // handleBackPress sets a result only when it has some.
            if (requestCode == 444 && data != null && selectedRecord != null) {
                DBUser user = SessionHelper.getCurrentUser(getActivity());
                Serializable serial = data.getSerializableExtra("extra.replies");
                @SuppressWarnings("unchecked") ArrayList<String> replies = (ArrayList<String>) serial;
                // Each text becomes a reply with the current user's avatar and is added to the
                // adapter's own record object, creating its list if needed, so reopening the
                // record shows the replies.
                for (String s : replies) {
                    MendReplyBean reply = new MendReplyBean();
                    reply.content = s;
                    reply.photoUrl = user.getAvatar();

                    if (selectedRecord.mendReply == null) {
                        selectedRecord.mendReply = new ArrayList<>();
                    }
                    selectedRecord.mendReply.add(reply);
                }
                // Clearing it stops a later result from merging replies into the same record
                // again.
                selectedRecord = null;
            }
        }
    }

    /**
     * Reuses row views, with a RemoveClickListener stored as each view's tag to hold its child
     * views.
     */
    private class RecordAdapter extends ListAdapter<RepairRecordBean> {

        private LayoutInflater mInflater;

        RecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemoveClickListener listener;
            View view = convertView;
            // A new row gets its own listener; a recycled row takes it back from the tag.
            if (view == null) {
                listener = new RemoveClickListener();
                view = mInflater.inflate(R.layout.item_query_apply, null);
                listener.timeView = (TextView) view.findViewById(R.id.tv_query_handle_time);
                listener.typeView = (TextView) view.findViewById(R.id.tv_query_handle_type);
                listener.paymentView = (TextView) view.findViewById(R.id.tv_query_handle_payment);
                listener.removeButton = (Button) view.findViewById(R.id.btn_remove);
                listener.removeButton.setOnClickListener(listener);
                view.setTag(listener);
            } else {
                listener = (RemoveClickListener) view.getTag();
            }

            RepairRecordBean repairRecord = getItem(position);

            // createDateTime is in seconds; multiplying by the long 1000L gives milliseconds
            // without int overflow, e.g. 1,700,000,000 s gives 1,700,000,000,000 ms.
            listener.timeView.setText(TimeFormatUtils.formatRelativeTime(view.getContext(),
                    repairRecord.createDateTime * 1000L, true));

            // Only codes 1, 2, 3, 4 and 99 set a label; for any other value typeView keeps
            // whatever text it had.
            switch (repairRecord.mendType) {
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

            // payType 0 shows the paid label; any other value clears the field so a recycled row
            // keeps no old text.
            if (repairRecord.payType == 0) {
                listener.paymentView.setText(getString(R.string.item_query_payment_ok));
            } else {
                listener.paymentView.setText("");
            }

            // Updated on every bind so the remove button acts on the row now shown.
            listener.mPosition = position;

            return view;
        }
    }

    /**
     * Holds a row's views and handles its remove button for the position last bound.
     */
    private class RemoveClickListener implements View.OnClickListener {

        int mPosition;
        TextView timeView;
        TextView typeView;
        TextView paymentView;
        Button removeButton;

        @Override
        public void onClick(View v) {
            showWaitingProgress();
            RepairRecordBean item = (RepairRecordBean) getListAdapter().getItem(mPosition);
            // Shows progress and asks the server to cancel the record; only a success callback is
            // given.
            sendRequest(ApiClient.getInstance().getMessageApi().cancelLifeMend(item.id),
                    o -> onCancelSuccess(o));
        }

        /**
         * Hides progress, shows a toast and removes the row at mPosition from the swipe list.
         */
        private void onCancelSuccess(Object o) {
            dismissProgress();
            ToastUtil.show(getString(R.string.security_number_cancel_success), getActivity());

            getSwipeListView().removeItem(mPosition);
        }
    }
}
