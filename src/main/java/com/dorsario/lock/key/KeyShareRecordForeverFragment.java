/*
 * Shows the lock's permanent authorisations as one-line rows and opens a detail screen for the one
 * tapped. Refresh and page requests go through loadRecords for the "LockCode" argument, and
 * onRecordsLoaded wraps the result in recordHolder for onDataLoaded, with load-more disabled. Each
 * row's text combines the shortened alias with the shortened name, or the nickname when the name
 * is empty.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.bean.DataListBean;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * Fragment: 分享记录里常用密码的邀请记录---永久授权
 */
public class KeyShareRecordForeverFragment extends PullToRefreshListFragment<LockAuth> {

    private PageResult<LockAuth> recordHolder = new PageResult<>();
    /**
     * Scratch values rewritten for each row inside getView; they carry nothing from one row to the
     * next.
     */
    private String userToShort;
    private String userToNameShort;
    private String aliasShort;

    //加载邀请记录
    private void loadRecords(int page, int pageSize) {
        String lockId = getArguments().getString("LockCode");
        sendRequest(ApiClient.getInstance().getNoticeApi()
                .listThemAuths(page, pageSize, lockId), this::onRecordsLoaded, this::handleLoadError);
    }

    private void onRecordsLoaded(DataListBean<LockAuth> result) {
        recordHolder.nextCursor = KeyShareRecordForeverFragment.class.getName();
        // A null result becomes an empty list, so onDataLoaded never receives a null list from
        // here.
        recordHolder.dataList = result == null ? new ArrayList<>() : result.DataList;
        onDataLoaded(recordHolder);
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // A refresh always starts from page 0.
        loadRecords(0, pageSize);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        // Uses request code 11, and the item comes from recordHolder by the clicked position.
        KeyShareRecordDetailFragment.startDetailForAuth(this, 11, recordHolder.dataList.get(position));
    }

    /**
     * Unlike a refresh, this passes the requested page index through.
     */
    @Override
    protected void requestPage(String search, int pageIndex, int pageSize) {
        //首页请求
        loadRecords(pageIndex, pageSize);
    }

    private class ForeverRecordAdapter extends ListAdapter<LockAuth> {

        @Override
        public View getView(int mPosition, View convertView, ViewGroup parent) {
            View rowView;
            // New rows are built in code as CommonListItemView with the height from
            // item_list_row_height; recycled rows are reused and only their text changes.
            if (convertView == null) {
                CommonListItemView listItemView = new CommonListItemView(KeyShareRecordForeverFragment.this.getContext());
                listItemView.setLayoutParams(new ListView.LayoutParams(
                        ListView.LayoutParams.MATCH_PARENT,
                        KeyShareRecordForeverFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.item_list_row_height)
                ));
                rowView = listItemView;
            } else {
                rowView = convertView;
            }
            LockAuth bean = getItem(mPosition);
            //截取昵称
            if (bean.userTo.length() > 6) {
                // A string longer than six characters keeps its first five plus "...", so
                // "abcdefg" becomes "abcde...", while a six-character string stays whole.
                userToShort = bean.userTo.substring(0, 5) + "...";
            } else {
                userToShort = bean.userTo;
            }
            //截取姓名
            if (bean.userToName.length() > 6) {
                userToNameShort = bean.userToName.substring(0, 5) + "...";
            } else {
                userToNameShort = bean.userToName;
            }
            //截取别名
            aliasShort = bean.alias;
            // The alias follows the same six-to-five truncation rule.
            if (bean.alias.length() > 6) {
                aliasShort = bean.alias.substring(0, 5) + "...";
            } else {
                aliasShort = bean.alias;
            }
            //姓名为空显示昵称
            String name = String.format(getString(R.string.key_share_local_forever_text)
                    , aliasShort
                    , TextUtils.isEmpty(userToNameShort) ? userToShort : userToNameShort);
            ((CommonListItemView) rowView).setText(name);
            return rowView;
        }
    }

    @Override
    protected ListAdapter<LockAuth> createAdapter(Context context) {
        // Turns load-more off before the adapter is handed back.
        setLoadMoreEnabled(false);
        return new ForeverRecordAdapter();
    }
}
