/*
 * Shows a group red packet's details in a RecyclerView: a header item, the claim records already
 * fetched, and sometimes a footer row. newInstance unpacks a map with the keys "head", "page" and
 * "list" into fragment arguments, and initViews reads them back. The nickname and avatar of the
 * other user are copied into the header item before it goes to the adapter. The page count is
 * worked out from the packet's total count.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.view.RedPacketDetailPresenterView;
import app.view.ShareDataView;
import app.presenter.Presenter;
import app.redpacket.presenter2.RedPacketDetailPresenter;
import app.strings.RedPacketLayouts;
import app.strings.ViewIds;
import app.redpacket.adapter.RedPacketDetailAdapter;
import app.redpacket.ui.listener.ItemClickHelper;
import app.redpacket.ui.util.PageUtil;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群红包详情 Fragment
 */
public class GroupPacketDetailFragment extends RPBaseFragment {

    private LinearLayoutManager layoutManager;
    RedPacketDetailAdapter adapter;
    private RedPacketInfo redPacketInfo;
    private String directMessage;
    private ArrayList<RedPacketInfo> details;
    String toNickname;
    String toAvatarUrl;

    /**
     * Paging state; offset and length come from the PageInfo, and default to 0 and 12 when it is
     * absent.
     */
    private int pageNumber = 1;
    private int offset = 0;
    private int pageLength = DEFAULT_PAGE_LENGTH;
    private int pageCount = 0;
    private static final int DEFAULT_PAGE_LENGTH = 12;

    @Override
    protected View getTargetView() {
        // Returns null, so there is no target view.
        return null;
    }

    public static GroupPacketDetailFragment newInstance(HashMap<String, Object> data, String message,
                                                        String toNickname, String toAvatarUrl) {
        GroupPacketDetailFragment fragment = new GroupPacketDetailFragment();
        Bundle args = new Bundle();
        // The map must hold these types under these keys; a value of another type throws
        // ClassCastException at the cast, and a missing key gives null.
        RedPacketInfo info = (RedPacketInfo) data.get("head");
        PageInfo pageInfo = (PageInfo) data.get("page");
        ArrayList<RedPacketInfo> list = (ArrayList<RedPacketInfo>) data.get("list");
        args.putParcelable("money_detail", info);
        args.putParcelable("page_info", pageInfo);
        args.putParcelableArrayList("detail_list", list);
        // Stored under "msg_direct" and handed to the adapter.
        args.putString("msg_direct", message);
        args.putString("to_nickname", toNickname);
        args.putString("to_avatar", toAvatarUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // redPacketInfo must be non-null, because its fields are set just below and read after
            // this block.
            redPacketInfo = getArguments().getParcelable("money_detail");
            details = getArguments().getParcelableArrayList("detail_list");
            directMessage = getArguments().getString("msg_direct");
            toNickname = getArguments().getString("to_nickname");
            toAvatarUrl = getArguments().getString("to_avatar");

            PageInfo info = getArguments().getParcelable("page_info");
            // With no PageInfo, the offset is 0 and the length is DEFAULT_PAGE_LENGTH.
            offset = info != null ? info.offset : 0;
            pageLength = info != null ? info.length : DEFAULT_PAGE_LENGTH;

            // Copied into the header item so the adapter can show them with it.
            redPacketInfo.toNickName = toNickname;
            redPacketInfo.toAvatarUrl = toAvatarUrl;
        }
        //Calculate page count
        pageCount = PageUtil.getInstance().calculatePageCount(redPacketInfo.totalCount);

        RecyclerView detailRecycler = (RecyclerView) root.findViewById(ViewIds.money_detail_list);
        detailRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        detailRecycler.setLayoutManager(layoutManager);
        adapter = new RedPacketDetailAdapter(context, directMessage);
        // The header goes in first and the details after it, so the records start at the second
        // position.
        adapter.addFirstItem(redPacketInfo);
        adapter.appendItems(details);
        // The footer is only added when the user's own amount is set and the packet type is
        // "rand".
        if (!TextUtils.isEmpty(redPacketInfo.myAmount) && redPacketInfo.groupMoneyType.equals("rand")) {
            //已领取且为拼手气红包时在列表底部追加一项
            RedPacketInfo bottom = new RedPacketInfo();
            // itemType 3 marks this row as the footer.
            bottom.itemType = 3;
            adapter.addLastItem(bottom);
        }
        detailRecycler.setAdapter(adapter);

        // ItemClickHelper turns touches on rows into calls on DetailItemClickListener, which is
        // given this fragment.
        detailRecycler.addOnItemTouchListener(new ItemClickHelper(context, new DetailItemClickListener(this)));

    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_group_packet_detail;
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public RedPacketDetailPresenterView<ShareDataView> newPresenter() {
        return new RedPacketDetailPresenter();
    }
}
