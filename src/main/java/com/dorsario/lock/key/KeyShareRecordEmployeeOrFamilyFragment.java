/*
 * Lists the employee and family authorisations shared for one lock in a swipe list whose rows
 * reveal revoke or remove buttons. Refresh and first-page requests both go through loadRecords,
 * which fetches page 0 for the "LockCode" argument and hands the result to onDataLoaded through
 * recordHolder. Row buttons reach revokeShare or removeShare through the adapter's
 * ItemClickListener. Each sends a request and shows progress; on success a revoke refreshes the
 * whole list, while a delete removes only the row recorded in deletePosition. Tapping a row's
 * front view opens the detail screen, and a RESULT_OK return from it triggers a refresh.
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
import com.dorsario.lock.key.bean.KeyInvitedEmployFamilyBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

/**
 * Fragment: 分享记录-常用密码-【员工授权&家人授权】
 */

public class KeyShareRecordEmployeeOrFamilyFragment extends SwipePtrListFragment<KeyInvitedEmployFamilyBean> {

    /**
     * Reused for every load and replaced wholesale each time; row clicks read its dataList by
     * position, so its order must match the adapter's rows.
     */
    private PageResult<KeyInvitedEmployFamilyBean> recordHolder = new PageResult<>();
    /**
     * Index of the row whose delete is in flight; the remove button writes it before the request
     * is sent, so onDeleteDone knows which row to drop.
     */
    private int deletePosition = 0;
    private int pageIndex;

    //加载邀请记录
    private void loadRecords(int page, int pageSize) {
        // Requires arguments carrying "LockCode"; the pager in KeyShareRecordFragment sets them
        // before returning this fragment.
        String lockId = getArguments().getString("LockCode");
        sendRequest(ApiClient.getInstance().getNoticeApi()
                .listFamilies(page, pageSize, lockId), this::onRecordsLoaded, this::handleLoadError);
    }

    private void onRecordsLoaded(DataListBean<KeyInvitedEmployFamilyBean> result) {
        // The cursor is set to the same fixed string on every load, and load-more is switched off
        // in createAdapter, so each load replaces the list.
        recordHolder.nextCursor = KeyShareRecordEmployeeOrFamilyFragment.class.getName();
        recordHolder.dataList = result.DataList;
        onDataLoaded(recordHolder);
    }

    @Override
    public void onClickFrontView(int position) {
        super.onClickFrontView(position);
        // Uses request code 101 and the bean at the clicked position; onActivityResult refreshes
        // on RESULT_OK whatever the request code.
        KeyShareRecordDetailFragment.startDetailForEmployFamily(this, 101
                , recordHolder.dataList.get(position));
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        pageIndex = pageSize;
        // Always page 0, so a refresh replaces the list rather than appending to it.
        loadRecords(0, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            requestRefresh(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The left offset is the screen width in pixels less 220; on a 1080-pixel-wide screen that
        // is 860.
        getSwipeListView().setOffsetLeft(screenWidth - 220.0F);
    }

    @Override
    protected void requestPage(String search, int pageIndex, int pageSize) {
        //首页请求
        loadRecords(0, pageSize);
    }

    private class EmployeeRecordAdapter extends ListAdapter<KeyInvitedEmployFamilyBean> {

        /**
         * Also serves as the row's view holder: it is stored as the row's tag and keeps the title
         * view. Its mPosition is rewritten on every bind, so a recycled row's buttons act on the
         * item it currently shows.
         */
        private class ItemClickListener implements View.OnClickListener {
            int mPosition;
            TextView titleText;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_revoke:
                        getOwner().revokeShare(getItem(mPosition));
                        break;
                    case R.id.btn_remove:
                        // Recorded before the request goes out so the success callback removes
                        // this same row.
                        deletePosition = mPosition;
                        getOwner().removeShare(getItem(mPosition));
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Gives the listener a handle on the fragment's private revokeShare and removeShare.
         */
        final KeyShareRecordEmployeeOrFamilyFragment getOwner() {
            return KeyShareRecordEmployeeOrFamilyFragment.this;
        }

        @Override
        public View getView(int mPosition, View convertView, ViewGroup parent) {
            KeyInvitedEmployFamilyBean bean = getItem(mPosition);
            View convertView1;
            ItemClickListener holder;
            if (convertView == null) {
                holder = new ItemClickListener();
                convertView1 = LayoutInflater.from(KeyShareRecordEmployeeOrFamilyFragment.this.getContext())
                        .inflate(R.layout.item_inviting, null);
                holder.titleText = (TextView) convertView1.findViewById(R.id.view_title_text);
                convertView1.setTag(holder);
                // 注册侧滑按钮事件
                convertView1.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                // One holder listens to both buttons and tells them apart by view id in onClick.
                convertView1.findViewById(R.id.btn_revoke).setOnClickListener(holder);
                convertView1.findViewById(R.id.btn_remove).setOnClickListener(holder);
            } else {
                holder = (ItemClickListener) convertView.getTag();
                convertView1 = convertView;
            }
            // States 0 and 1 show only the revoke button, and 2 and 3 only the remove button. Any
            // other value leaves the title and buttons as the recycled row last had them.
            switch (bean.state) {
                case 0: //0.等待被邀请人接受授权 1.成功接受授权 2.已拒绝授权 3.已回收授权
                    // Every format string takes the target user's name first, then the house name.
                    holder.titleText.setText(
                            String.format(getString(R.string.village_share_forever_normal), bean.targetUserName, bean.houseName));
                    convertView1.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                    convertView1.findViewById(R.id.btn_remove).setVisibility(View.GONE);
                    break;
                case 1:
                    holder.titleText.setText(
                            String.format(getString(R.string.village_share_forever_received), bean.targetUserName, bean.houseName));
                    convertView1.findViewById(R.id.btn_revoke).setVisibility(View.VISIBLE);
                    convertView1.findViewById(R.id.btn_remove).setVisibility(View.GONE);
                    break;
                case 2:
                    holder.titleText.setText(
                            String.format(getString(R.string.village_share_forever_reject), bean.targetUserName, bean.houseName));
                    convertView1.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    convertView1.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.titleText.setText(
                            String.format(getString(R.string.village_share_forever_collect), bean.targetUserName, bean.houseName));
                    convertView1.findViewById(R.id.btn_revoke).setVisibility(View.GONE);
                    convertView1.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
                    break;
            }
            // Set after the switch for new and recycled rows alike.
            holder.mPosition = mPosition;
            return convertView1;
        }
    }

    @Override
    protected ListAdapter<KeyInvitedEmployFamilyBean> createAdapter(Context context) {
        // Turns load-more off before the adapter is handed back.
        setLoadMoreEnabled(false);
        return new EmployeeRecordAdapter();
    }

    /**
     * 删除邀请记录
     *
     * @param bean 邀请记录信息
     */
    private void removeShare(KeyInvitedEmployFamilyBean bean) {
        rx.Observable req = ApiClient.getInstance().getNoticeApi().deleteFamily(bean.id);
        // Progress is shown before sending; onDeleteDone dismisses it.
        showProgress(getString(R.string.pair_record_hint_deleting));
        sendRequest(req, this::onDeleteDone, this::handleLoadError);
    }

    /**
     * Drops the row locally without re-fetching, unlike a revoke, which reloads the list.
     */
    private void onDeleteDone(Object result) {
        dismissProgress();
        getSwipeListView().removeItem(deletePosition);
    }

    /**
     * 回收授权
     *
     * @param bean 邀请记录信息
     */
    private void revokeShare(KeyInvitedEmployFamilyBean bean) {
        // Only states 0 and 1 may be revoked. Any other state gets a toast and closes the opened
        // swipe row, and no request is sent.
        if (bean.state != 0 && bean.state != 1) {
            //不能回收状态为：2.已拒绝授权  3.已回收授权的受邀对象
            ToastUtil.show(getString(R.string.state_not_recovered), getActivity());
            getSwipeListView().closeOpenedItems();
            return;
        }
        rx.Observable req = ApiClient.getInstance().getNoticeApi().cancelFamily(bean.id);
        showProgress(getString(R.string.being_revoked));
        sendRequest(req, this::onRevokeDone, this::handleLoadError);
    }

    private void onRevokeDone(Object result) {
        // Closes the swipe row, then reloads page 0 so the revoked entry shows its new state.
        getSwipeListView().closeOpenedItems();
        dismissProgress();
        ToastUtil.show(getString(R.string.successful_operation), getActivity());
        //刷新列表
        requestRefresh(true);
    }

}
