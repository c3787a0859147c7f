/*
 * List of received red packet records, loaded page by page. initViews builds the RecyclerView with
 * a ReceivedRecordAdapter from the user name and avatar read in onCreate, then asks the presenter
 * for the first page. showRedPacketPage fills the first page with the summary packet ahead of the
 * rows, and showRedPacketList appends later pages. offset and pageSize are taken from each
 * PageInfo. Both the first page and errors tell the host RPRecordActivity that loading finished.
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
import app.redpacket.adapter.ReceivedRecordAdapter;
import app.redpacket.ui.util.PageUtil;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

import java.util.ArrayList;

public class RecordFragment extends RPBaseFragment
        implements RedPacketListView {

    private String userName;
    private String userAvatar;
    int pageNo = 1;
    /**
     * Paging position and size sent to the presenter; each PageInfo reply replaces them.
     */
    int offset = 0;
    int pageSize = 12;
    /**
     * A count of pages, not records, computed by PageUtil from the summary packet's totalCount.
     */
    int totalCount = 0;
    LinearLayoutManager layoutManager;
    /**
     * When true, the adapter's last item is removed before the next page is appended.
     */
    boolean loadingMore;
    ReceivedRecordAdapter adapter;


    public static RecordFragment newInstance(String userName, String userAvatar) {
        RecordFragment fragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putString("user_name", userName);
        args.putString("user_avatar", userAvatar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Code "20" shows the error layout with a RecordClickListener and shows a toast only when the
     * message equals the no-network text. Any other code shows a toast unless the message is
     * empty. The host must be an RPRecordActivity, and errorCode must not be null.
     */
    @Override
    public void showError(String errorCode, String errorMsg) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity)getActivity()).onLoadFinished();
        }
        if (errorCode.equals(String.valueOf(20))) {
            showErrorLayout(true, "", new RecordClickListener(this));
            if (!TextUtils.equals(getString(StringResourceIds.error_not_net_connect), errorMsg)) return;
        } else if (TextUtils.isEmpty(errorMsg)) return;
        showToast(errorMsg);
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(ViewIds.target_layout);
    }

    /**
     * userName and userAvatar come from onCreate, which runs before the view is built. The first
     * request starts at offset 0 with page size 12.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.record_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        adapter = new ReceivedRecordAdapter(context, userName, userAvatar);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollLoadListener(this));
        recyclerView.setAdapter(adapter);
        ((RedPacketListPresenterView) presenter).loadPage(20, offset, pageSize);
        showLoading();
    }

    /**
     * Appends a later page and takes pageSize and offset from pageInfo; it leaves the loading
     * state and the host activity untouched.
     */
    @Override
    public void showRedPacketList(ArrayList<RedPacketInfo> packets, PageInfo pageInfo) {
        pageSize = pageInfo.length;
        offset = pageInfo.offset;
        if (loadingMore) {
            adapter.removeItem(adapter.getItemCount() - 1);
        }
        adapter.addItems(packets);
        loadingMore = false;
    }

    /**
     * First page: the summary packet goes ahead of the rows, then the page size, offset and page
     * count are stored.
     */
    @Override
    public void showRedPacketPage(ArrayList<RedPacketInfo> packets, RedPacketInfo packet, PageInfo pageInfo) {
        hideLoading();
        if (getActivity() != null) {
            ((RPRecordActivity)getActivity()).onLoadFinished();
        }
        adapter.prependRecord(packet);
        adapter.addItems(packets);
        pageSize = pageInfo.length;
        offset = pageInfo.offset;
        totalCount = PageUtil.getInstance().calculatePageCount(packet.totalCount);
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_record_fragment;
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Must return a RedPacketListPresenterView, because initViews casts the presenter to call
     * loadPage.
     */
    public RedPacketListPresenterView<RedPacketListView> newPresenter() {
        return new RedPacketListPresenter(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userName = getArguments().getString("user_name");
            userAvatar = getArguments().getString("user_avatar");
        }
    }
}
