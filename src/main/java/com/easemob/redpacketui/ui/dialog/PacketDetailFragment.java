/*
 * Shows the detail of one red packet from either the sender's or the receiver's side, chosen by
 * redPacketInfo.moneyMsgDirect. The info comes from the "money_detail" argument. The SEND branch
 * fills a status line and the receiver row, while the RECEIVE branch shows the amount, an optional
 * exclusive badge and the records link. The receiver name and avatar URL kept in the RECEIVE
 * branch are passed to RPRecordActivity when the records link is tapped.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.presenter.Presenter;
import app.util.PrefStore;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.AvatarTransformation;
import com.dorsario.lock.service.util.DateUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

public class PacketDetailFragment extends RPBaseFragment implements View.OnClickListener {
    /**
     * Default instance, replaced in initViews when arguments exist.
     */
    private RedPacketInfo redPacketInfo = new RedPacketInfo();
    /**
     * Set only in the RECEIVE branch of initViews, so in any other case it is still null when the
     * records screen opens.
     */
    private String receiverName;
    private String receiverAvatarUrl;

    /**
     * Stores the packet under "money_detail", the key initViews reads back.
     */
    public static PacketDetailFragment newInstance(RedPacketInfo detailInfo) {
        PacketDetailFragment fragment = new PacketDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("money_detail", detailInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null: this fragment only renders the data passed to it and makes no requests.
     */
    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_detail");
        }

        ImageView detailBgView = (ImageView) view.findViewById(ViewIds.iv_detail_bg);
        ImageView avatarView = (ImageView) view.findViewById(ViewIds.iv_avatar);
        ImageView randomBadgeView = (ImageView) view.findViewById(ViewIds.iv_group_random);
        //发送者姓名
        TextView senderView = (TextView) view.findViewById(ViewIds.tv_money_sender);
        //红包祝福
        TextView greetingView = (TextView) view.findViewById(ViewIds.tv_greeting);
        //领取金额
        TextView amountView = (TextView) view.findViewById(ViewIds.tv_money_amount);
        TextView useView = (TextView) view.findViewById(ViewIds.tv_money_use);
        TextView checkRecordsView = (TextView) view.findViewById(ViewIds.tv_check_records);
        //发送情况
        TextView statusView = (TextView) view.findViewById(ViewIds.tv_money_status);
        //状态布局
        View statusLayout = view.findViewById(ViewIds.status_layout);
        //领取方item
        View itemLayout = view.findViewById(ViewIds.layout_item);
        ImageView itemAvatarView = (ImageView) view.findViewById(ViewIds.iv_item_avatar_icon);
        TextView toUserView = (TextView) view.findViewById(ViewIds.tv_money_to_user);
        TextView timeView = (TextView) view.findViewById(ViewIds.tv_time);
        //金额
        TextView itemAmountView = (TextView) view.findViewById(ViewIds.tv_item_money_amount);

        checkRecordsView.setOnClickListener(this);

        // The shared background URL from PrefStore is loaded only when non-empty, with
        // rp_open_packet_bg as the error image; otherwise the layout's own background stays.
        if (!TextUtils.isEmpty(PrefStore.getInstance().getBgUrl())) {
            DrawableRequestBuilder<String> builder = Glide.with(context).load(PrefStore.getInstance().getBgUrl());
            builder.error(RedPacketDrawables.rp_open_packet_bg);
            builder.into(detailBgView);
        }
        // Direction strings are compared exactly; any value other than "SEND" or "RECEIVE" leaves
        // every view as inflated apart from the background.
        if (redPacketInfo.moneyMsgDirect.equals("SEND")) {
            senderView.setText(redPacketInfo.fromNickName);
            greetingView.setText(redPacketInfo.redPacketGreeting);
            // Status 0 means not yet taken, 1 taken, and any other value is shown as expired. All
            // three cases format redPacketAmount, and only status 1 shows the receiver row.
            switch (redPacketInfo.status) {
                case 0:
                    statusView.setText(String.format(getResources().getString(StringResourceIds.money_status_no_taken), redPacketInfo.redPacketAmount));
                    itemLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    statusView.setText(String.format(getResources().getString(StringResourceIds.money_status_taken), redPacketInfo.redPacketAmount));
                    itemLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    statusView.setText(String.format(getResources().getString(StringResourceIds.money_status_expired), redPacketInfo.redPacketAmount));
                    itemLayout.setVisibility(View.GONE);
                    break;
            }
            // Avatar loads are skipped for empty URLs, which leaves the view's default image. When
            // a load runs, rp_avatar serves as both placeholder and error image, and the result
            // goes through AvatarTransformation.
            if (! TextUtils.isEmpty(redPacketInfo.fromAvatarUrl)){
                DrawableRequestBuilder<String> builder = Glide.with(context)
                        .load(redPacketInfo.fromAvatarUrl);
                builder.error(RedPacketDrawables.rp_avatar);
                builder.placeholder(RedPacketDrawables.rp_avatar);
                builder.transform(new AvatarTransformation(context));
                builder.into(avatarView);
            }

            if (! TextUtils.isEmpty(redPacketInfo.toAvatarUrl)) {
                DrawableRequestBuilder<String> builder = Glide.with(context).load(redPacketInfo.toAvatarUrl);
                builder.error(RedPacketDrawables.rp_avatar);
                builder.placeholder(RedPacketDrawables.rp_avatar);
                builder.transform(new AvatarTransformation(context));
                builder.into(itemAvatarView);
            }
            // The receiver row is filled even when hidden, and its amount is the whole packet
            // amount.
            toUserView.setText(redPacketInfo.toNickName);
            timeView.setText(DateUtils.formatSmart(redPacketInfo.date));
            itemAmountView.setText(String.format(getString(StringResourceIds.detail_money_sign), redPacketInfo.redPacketAmount));
            // The sender's view hides the large amount, the use hint and the records link, so the
            // sender never sees the records entry.
            amountView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            useView.setVisibility(View.GONE);
            checkRecordsView.setVisibility(View.GONE);
        } else if (redPacketInfo.moneyMsgDirect.equals("RECEIVE")) {
            statusLayout.setVisibility(View.GONE);
            itemLayout.setVisibility(View.GONE);
            useView.setVisibility(View.VISIBLE);

            senderView.setText(redPacketInfo.fromNickName);
            greetingView.setText(redPacketInfo.redPacketGreeting);
            String amount;
            // "avg" shows the user's own share from myAmount; any other or empty type shows
            // redPacketAmount. Example: type "avg" with myAmount "5.00" shows 5.00 in the format,
            // while type "member" shows redPacketAmount.
            if (! TextUtils.isEmpty(redPacketInfo.groupMoneyType) && redPacketInfo.groupMoneyType.equals("avg")) {
                amount = String.format(getString(StringResourceIds.detail_money_sign), redPacketInfo.myAmount);
            } else {
                amount = String.format(getString(StringResourceIds.detail_money_sign), redPacketInfo.redPacketAmount);
            }
            amountView.setText(amount);
            // "member" marks an exclusive packet with the badge; for any other type the badge
            // keeps its inflated visibility.
            if (! TextUtils.isEmpty(redPacketInfo.groupMoneyType) && redPacketInfo.groupMoneyType.equals("member")) {
                //显示标签
                randomBadgeView.setVisibility(View.VISIBLE);
                randomBadgeView.setBackgroundResource(RedPacketDrawables.rp_exclusive_icon);
            }
            // Captured for onClick, which forwards them to the records screen.
            this.receiverName = redPacketInfo.toNickName;
            this.receiverAvatarUrl = redPacketInfo.toAvatarUrl;
            if (! TextUtils.isEmpty(redPacketInfo.fromAvatarUrl)){
                DrawableRequestBuilder<String> builder = Glide.with(context)
                        .load(redPacketInfo.fromAvatarUrl);
                builder.error(RedPacketDrawables.rp_avatar);
                builder.placeholder(RedPacketDrawables.rp_avatar);
                builder.transform(new AvatarTransformation(context));
                builder.into(avatarView);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_single_packet_detail;
    }

    @Override
    public void onClick(View view) {
        // Opens RPRecordActivity with the receiver's name and avatar URL in the "user_name" and
        // "user_to_avatar" extras.
        if (view.getId() == ViewIds.tv_check_records) {

            Intent intent = new Intent(getActivity(), RPRecordActivity.class);
            intent.putExtra("user_name", receiverName);
            intent.putExtra("user_to_avatar",receiverAvatarUrl);
            startActivity(intent);
        }
    }
}
