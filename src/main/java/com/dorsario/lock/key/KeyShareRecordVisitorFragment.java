/*
 * Lists the visitor invitations the current user sent for the lock named by the "LockCode"
 * argument, in a swipe list whose rows offer revoke or remove. Refresh and page requests both
 * fetch with cursor 0 and replace pageData.dataList, which onClickFrontView uses to open the
 * detail screen. Revoke undoes the invite on the server and reloads the whole list. Remove deletes
 * the record and drops just that row locally, using selectedPosition to remember which row it was.
 * A RESULT_OK from the detail screen also reloads.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.fragments.SwipePtrListFragment;
import com.dorsario.lock.key.bean.DataListBean;
import com.dorsario.lock.key.bean.KeyInvitedVisitorBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class KeyShareRecordVisitorFragment extends SwipePtrListFragment<KeyInvitedVisitorBean> {

    private PageResult<KeyInvitedVisitorBean> pageData = new PageResult<>();
    private int pageIndex;

    /**
     * Written by the remove button just before deleteVisitor and read by onDeleteSuccess; it holds
     * the row of the latest remove click.
     */
    private int selectedPosition = 0;

    @Override
    protected void requestRefreshData(int pageIndex) {
        this.pageIndex = pageIndex;
        loadPage(0, pageIndex);
    }

    @Override
    protected void requestPage(String next, int limit, int pageIndex) {
        loadPage(0, pageIndex);
    }

    private void loadPage(int next, int pageIndex) {
        String lockCode =  getArguments().getString("LockCode");
        // This request sends the current user id along with the cursor, page index and lock code.
        sendRequest(ApiClient.getInstance().getNoticeApi().listInvitedVisitors(next, pageIndex, SessionHelper.getCurrentUserId(getContext()), lockCode), bean ->
                onRecordsLoaded(bean), this::handleLoadError);
    }

    private void onRecordsLoaded(DataListBean<KeyInvitedVisitorBean> bean) {
        pageData.nextCursor = KeyShareRecordVisitorFragment.class.getName();
        pageData.dataList = bean.DataList;
        onDataLoaded(pageData);
    }

    private void onDeleteSuccess(Object object) {
        dismissProgress();
        // The row is removed locally instead of reloading, so the server list is not fetched again
        // after a delete.
        getSwipeListView().removeItem(selectedPosition);
    }

    private void onRecoverSuccess(Object object) {
        dismissProgress();
        ToastUtil.show(getString(R.string.successful_operation), getActivity());
        // Revoke changes an item's state rather than removing it, so the list is reloaded to show
        // the new state.
        getSwipeListView().closeOpenedItems();
        requestRefresh(true);
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
        // Request code 1 tags this launch; onActivityResult refreshes on any RESULT_OK.
        KeyShareRecordDetailFragment.startDetailForVisitor(this, 1, pageData.dataList.get(position));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            requestRefresh(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The offset is the screen width in pixels minus 220, so a screen 1080 pixels wide gives
        // 860.
        getSwipeListView().setOffsetLeft(dm.widthPixels - 220f);
    }

    @Override
    protected ListAdapter<KeyInvitedVisitorBean> createAdapter(Context context) {
        setLoadMoreEnabled(false);
        return new VisitorRecordAdapter();
    }

    private void recoverVisitor(KeyInvitedVisitorBean item){
        // Only state 0 can be revoked. Any other state shows a toast, closes the swiped row and
        // sends no request.
        if (item.state != 0) {
            ToastUtil.show(getString(R.string.state_not_recovered), getActivity());
            getSwipeListView().closeOpenedItems();
            return;
        }
        rx.Observable observable = ApiClient.getInstance().getNoticeApi().undoVisitorInvite(item.id, SessionHelper.getCurrentUserId(getContext()));
        showProgress(getString(R.string.recovereding));
        sendRequest(observable,
                object -> onRecoverSuccess(object),
                error -> handleLoadError(error));
    }

    private void deleteVisitor(KeyInvitedVisitorBean item){
        rx.Observable observable = ApiClient.getInstance().getNoticeApi().deleteVisitorSource(item.id, SessionHelper.getCurrentUserId(getContext()));
        showProgress(getString(R.string.pair_record_hint_deleting));
        // A failure only dismisses the progress dialog, leaving the row and selectedPosition as
        // they were.
        sendRequest(observable,
                object -> onDeleteSuccess(object),
                error -> {dismissProgress();});
    }

    private class VisitorRecordAdapter extends ListAdapter<KeyInvitedVisitorBean> {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            KeyInvitedVisitorBean item = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Listeners are attached once at inflate, and the holder tells the two buttons
                // apart by view id.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_inviting, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.view_title_text);
                convertView.setTag(holder);
                // This visibility is reset by the state switch below on every bind.
                convertView.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.btn_remove).setOnClickListener(holder);
                convertView.findViewById(R.id.btn_revoke).setOnClickListener(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // State 0 formats memo then recipient name and shows only the revoke button. States 1,
            // 2 and 3 format recipient name then memo, each with its own string, and show only the
            // remove button.
            switch (item.state) {
                case 0:
                    holder.titleView.setText(String.format(getString(R.string.key_share_local_forever_text), item.memo, item.userToName));
                    convertView.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.btn_remove).setVisibility(View.GONE);
                    break;
                case 1:
                    holder.titleView.setText(String.format(getString(R.string.village_share_forever_collect),item.userToName, item.memo));
                    convertView.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    convertView.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.titleView.setText(String.format(getString(R.string.key_share_local_time_delete), item.userToName, item.memo));
                    convertView.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    convertView.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.titleView.setText(String.format(getString(R.string.key_share_local_time_overdue), item.userToName, item.memo));
                    convertView.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    convertView.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
                    break;
            }


            // Updated on every bind so a recycled row's buttons act on the item now shown in it.
            holder.mPosition = position;
            return convertView;
        }

        private class ViewHolder implements View.OnClickListener {
            TextView titleView;
            int mPosition;
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_remove:{
                        // The position is recorded before the request so onDeleteSuccess knows
                        // which row to drop.
                        selectedPosition = mPosition;
                        deleteVisitor(getItem(mPosition));
                        break;
                    }
                    case R.id.btn_revoke: {
                        recoverVisitor(getItem(mPosition));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
