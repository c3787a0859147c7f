/*
 * Lists the key shares received by the signed-in user's phone number and still waiting to be
 * received, as one pull-to-refresh page with load-more turned off. Each refresh fetches page 1
 * from the notice API and hands the rows to the base list. Tapping a row opens the detail screen
 * for a result, and a RESULT_OK answer from it triggers a reload.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.bean.KeyReceivingLogBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

/**
 * Keys other users shared with this account that wait to be received. A row opens the detail
 * screen, where the share is accepted or rejected; the list reloads when it reports a change.
 */
public class KeyRemoteReceivingManagerFragment extends PullToRefreshListFragment<KeyReceivingLogBean> {

    /**
     * Request code that ties the detail screen's result back to onActivityResult.
     */
    private static final int REQUEST_DETAIL = 1;

    public static void open(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_receiving_title), null, KeyRemoteReceivingManagerFragment.class));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Load-more is turned off before the adapter is returned, so this screen relies on
        // refreshes, which ask for page 1 only.
        setLoadMoreEnabled(false);
        return new ReceivingListAdapter();
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // A refresh has no cursor and always starts at page 1.
        requestPage(null, 1, pageSize);
    }

    @Override
    protected void requestPage(String cursor, int pageIndex, int pageSize) {
        sendRequest(ApiClient.getInstance().getNoticeApi().listReceivedLocks(pageIndex, pageSize,
                DeviceFinder.getUserPhone(getContext()), false), list -> {
            // The response's DataList is wrapped in a PageResult with no cursor set before it
            // reaches the base list.
            PageResult<KeyReceivingLogBean> page = new PageResult<>();
            page.dataList = list.DataList;
            onDataLoaded(page);
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        KeyReceivingLogBean record = (KeyReceivingLogBean) getListAdapter().getItem(position);
        KeyRemoteCommonDetailFragment.open(this, REQUEST_DETAIL, record);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a detail screen closed without RESULT_OK, leave the list as it
        // is.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            requestRefresh(false);
        }
    }

    private class ReceivingListAdapter extends ListAdapter<KeyReceivingLogBean> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // The first line shows the sharer's name; the second joins village and house names
            // with one space, so "North" and "12" read "North 12".
            KeyReceivingLogBean record = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(record.userFromName);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                    record.villageName + " " + record.houseName);
            return convertView;
        }
    }
}
