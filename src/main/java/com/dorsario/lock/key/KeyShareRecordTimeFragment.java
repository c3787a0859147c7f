/*
 * Lists the key authorizations for the lock named by the "LockCode" argument in a swipe list, and
 * lets the user revoke or delete each one. Both refresh and page requests call loadPage with
 * cursor 0, and load-more is switched off when the adapter is created. Each load replaces
 * pageData.dataList, which onClickFrontView indexes to open the detail screen. A RESULT_OK from
 * that screen, or a successful revoke or delete, triggers a full refresh.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.fragments.SwipePtrListFragment;
import com.dorsario.lock.key.bean.DataListBean;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class KeyShareRecordTimeFragment extends SwipePtrListFragment<LockAuth> {

    /**
     * Shared by onRecordsLoaded and onClickFrontView; its dataList must match the adapter's order
     * for position lookups to reach the right item.
     */
    private PageResult<LockAuth> pageData = new PageResult<>();
    private int pageIndex;

    @Override
    protected void requestRefreshData(int pageIndex) {
        this.pageIndex = pageIndex;
        loadPage(0, pageIndex);
    }

    @Override
    protected void requestPage(String next, int limit, int pageIndex) {
        loadPage(0, pageIndex);
    }

    /**
     * Both callers pass 0 for next, so every request starts from the same cursor.
     */
    private void loadPage(int next, int pageIndex) {

        String lockCode =  getArguments().getString("LockCode");

        sendRequest(ApiClient.getInstance().getNoticeApi().listLocks(next, pageIndex, lockCode), albumSyncRecordDataListBean -> onRecordsLoaded(albumSyncRecordDataListBean),
                this::handleLoadError);

    }

    private void onRecordsLoaded(DataListBean<LockAuth> bean) {
        // nextCursor is filled with the fixed class name, not with a value from the response.
        pageData.nextCursor = KeyShareRecordTimeFragment.class.getName();
        pageData.dataList = bean.DataList;
        onDataLoaded(pageData);
    }

    /**
     * On success, any swiped-open row is closed and the whole list is reloaded from the server
     * rather than edited in place.
     */
    private void onDeleteSuccess(Object object) {
        dismissProgress();
        getSwipeListView().closeOpenedItems();
        requestRefresh(true);
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);

        // Request code 11 tags this launch; onActivityResult refreshes on RESULT_OK whatever the
        // request code.
        KeyShareRecordDetailFragment.startDetailForAuth(this, 11, pageData.dataList.get(position));
    }

    private void revokeAuth(LockAuth item) {
        showWaitingProgress();
        // State 0 calls undoAuth and any other state calls deleteAuthSource. Both send the item id
        // and the current user id, and both share the same success and error handlers.
        if (item.state == 0) {
            sendRequest(ApiClient.getInstance().getNoticeApi().undoAuth(item.id, SessionHelper.getCurrentUserId(getContext())), o -> onDeleteSuccess(o),
                    KeyShareRecordTimeFragment.this::handleLoadError);
        } else {
            sendRequest(ApiClient.getInstance().getNoticeApi().deleteAuthSource(item.id, SessionHelper.getCurrentUserId(getContext())), o -> onDeleteSuccess(o),
                    KeyShareRecordTimeFragment.this::handleLoadError);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            requestRefresh(true);
        }
    }

    @Override
    protected ListAdapter<LockAuth> createAdapter(Context context) {
        setLoadMoreEnabled(false);
        return new TimeRecordAdapter();
    }

    private class TimeRecordAdapter extends ListAdapter<LockAuth> {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_key_shared, null);
                holder.titleView = (CommonListItemView) convertView.findViewById(R.id.rl_item_key);
                holder.removeButton = (Button) convertView.findViewById(R.id.btn_remove);
                holder.removeButton.setOnClickListener(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LockAuth getItem = getItem(position);
            String shareToText;
            // The recipient is shown by userToName, falling back to userTo when the name is null
            // or empty.
            if (TextUtils.isEmpty(getItem.userToName)) {
                shareToText = getItem.userTo;
            } else {
                shareToText = getItem.userToName;
            }
            int state = getItem.state;
            // State picks the format string and the button label. State 0 passes alias then
            // recipient and uses the recovery label, while states 1, 2 and 3 pass recipient then
            // alias and label the button delete.
            if (state == 0) {
                holder.titleView.setText(String.format(getString(R.string.key_share_local_forever_text), getItem.alias, shareToText));
                holder.removeButton.setText(R.string.key_receiving_key_recovery);
            } else if (state == 1) {
                holder.titleView.setText(String.format(getString(R.string.key_share_local_time_collect), shareToText, getItem.alias));
                holder.removeButton.setText(R.string.delete);
            } else if (state == 2) {
                holder.titleView.setText(String.format(getString(R.string.key_share_local_time_delete), shareToText, getItem.alias));
                holder.removeButton.setText(R.string.delete);
            } else if (state == 3) {
                holder.titleView.setText(String.format(getString(R.string.key_share_local_time_overdue), shareToText, getItem.alias));
                holder.removeButton.setText(R.string.delete);
            }
            // Stored on every bind so the holder's click listener acts on the row's current
            // position after recycling.
            holder.mPosition = position;

            return convertView;
        }

        /**
         * Acts as the remove button's listener, attached once at inflate, and passes the item at
         * the bound position to revokeAuth.
         */
        private class ViewHolder implements View.OnClickListener {
            CommonListItemView titleView;
            Button removeButton;
            int mPosition;

            @Override
            public void onClick(View v) {
                revokeAuth(getItem(mPosition));
            }
        }
    }
}
