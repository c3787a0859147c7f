/*
 * Shows a user's red-packet records as a paged list in a RecyclerView. initViews wires the adapter
 * and a scroll listener, then asks the presenter for the first block with offset 0 and pageSize
 * 12. The presenter answers through showRedPacketPage, which adds a header record and the first
 * rows; through showRedPacketList, which appends later rows; or through showError. Each response
 * overwrites offset and pageSize with the server's PageInfo, so the fields always hold the
 * position reached so far.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.presenter.Presenter;
import app.redpacket.presenter2.RedPacketListPresenter;
import app.view.RedPacketListPresenterView;
import app.view.RedPacketListView;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import app.redpacket.adapter.SendRecordAdapter;
import app.redpacket.ui.util.PageUtil;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

import java.util.ArrayList;

public class SendRecordFragment extends RPBaseFragment implements RedPacketListView {
  SendRecordAdapter recordAdapter;
  LinearLayoutManager layoutManager;
  /**
   * While true, the next showRedPacketList removes the adapter's last row before appending. The
   * flag is cleared after every append.
   */
  boolean loading;

  private String userName;
  private String userAvatar;
  int page = 1;
  int offset = 0;
  /**
   * Request size sent with the first load. Each response then replaces it, along with offset, from
   * PageInfo.
   */
  int pageSize = 12;
  /**
   * Derived from the header record's totalCount in showRedPacketPage. It stays 0 until that first
   * response arrives.
   */
  int pageCount = 0;

  /**
   * Stores the name and avatar under the same keys that onCreate reads back.
   */
  public static SendRecordFragment newInstance(String userName, String userAvatar) {
    SendRecordFragment recordFragment = new SendRecordFragment();
    Bundle args = new Bundle();
    args.putString("user_name", userName);
    args.putString("user_avatar", userAvatar);
    recordFragment.setArguments(args);
    return recordFragment;
  }

  @Override protected int getLayoutId() {
    return RedPacketLayouts.rp_record_fragment;
  }

  @Override protected View getTargetView() {
    return getView().findViewById(ViewIds.target_layout);
  }

  @Override protected void initViews(View savedInstanceState, Bundle bundle) {
    RecyclerView listView = (RecyclerView) savedInstanceState.findViewById(ViewIds.record_list);
    listView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(context);
    recordAdapter = new SendRecordAdapter(context, userName, userAvatar);
    listView.setLayoutManager(layoutManager);
    listView.addOnScrollListener(new RecordScrollListener(this));
    listView.setAdapter(recordAdapter);

    ((RedPacketListPresenterView) presenter).loadPage(20, offset, pageSize);
    // The loading view covers the list until showRedPacketPage or showError calls hideLoading.
    showLoading();
  }

  @Override public void showRedPacketList(ArrayList<RedPacketInfo> redPacketList, PageInfo pageInfo) {
    pageSize = pageInfo.length;
    offset = pageInfo.offset;
    if (loading) {
      // Drops the last row first. For example, 13 rows with loading set become 12 before the new
      // records are added.
      recordAdapter.removeItem(recordAdapter.getItemCount() - 1);
    }
    recordAdapter.addItems(redPacketList);
    loading = false;
  }

  /**
   * Hides loading and tells the host RPBankCardActivity-style record activity that loading ended
   * (the cast needs an RPRecordActivity host). It then puts redPacketDetail at the top, followed
   * by the list, before storing the paging values.
   */
  @Override public void showRedPacketPage(ArrayList<RedPacketInfo> redPacketList, RedPacketInfo redPacketDetail, PageInfo pageInfo) {
    hideLoading();
    if (getActivity() != null) ((RPRecordActivity)getActivity()).onLoadFinished();;
    recordAdapter.prependRecord(redPacketDetail);
    recordAdapter.addItems(redPacketList);
    pageSize = pageInfo.length;
    offset = pageInfo.offset;
    pageCount = PageUtil.getInstance().calculatePageCount(redPacketDetail.totalCount);
  }

  /**
   * Code "20" swaps in the error layout with a RecordListClickListener, and toasts only when tips
   * is the no-network string. Any other code toasts tips unless tips is empty. For example, code
   * "20" with another message shows only the layout.
   */
  @Override public void showError(String error, String tips) {
    hideLoading();
    if (getActivity() != null) ((RPRecordActivity)getActivity()).onLoadFinished();
    if (error.equals(String.valueOf(20))) {
      showErrorLayout(true, "", new RecordListClickListener(this));
      if (!TextUtils.equals(getString(StringResourceIds.error_not_net_connect), tips)) return;
    } else if (TextUtils.isEmpty(tips)) return;
    showToast(tips);
  }

  @Override public Presenter createPresenter() {
    return newPresenter();
  }

  public RedPacketListPresenterView<RedPacketListView> newPresenter() {
    return new RedPacketListPresenter(0);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments both stay null and are passed to the adapter as they are.
    if (getArguments() != null) {
      userName = getArguments().getString("user_name");
      userAvatar = getArguments().getString("user_avatar");
    }
  }
}
