/*
 * Shows the dialog for a red packet addressed to one chosen group member, and lets either that
 * recipient open it or another member look at it. newInstance puts the packet info and current
 * user id into the arguments, and onCreate reads them back. onViewCreated then calls initContent,
 * which binds the views, loads the avatars and picks openState from the packet status and from
 * whether the current user is the recipient. onClick acts on openState: state 0 asks the presenter
 * to open the packet, and the answer arrives in showReceived or showReceiveError; state 2 reveals
 * greeting and amount locally and moves to state 1, where the button closes the dialog. onResume
 * sizes the window and sets the avatar's top margin.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import redpacket.api.Callback;
import app.presenter.Presenter;
import app.redpacket.presenter2.GroupRedPacketPresenter;
import app.util.PrefStore;
import app.view.OpenPacketResultView;
import app.view.RedPacketOpenView;
import redpacket.lib.ui.R;
import chat.redpacket.AvatarTransformation;
import chat.redpacket.ClickGuard;

import com.bumptech.glide.DrawableRequestBuilder;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPDetailActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

public class ExclusivePacketDialog extends BaseDialogFragment implements View.OnClickListener, OpenPacketResultView {

    private RedPacketInfo packetInfo;
    /**
     * Drives the open button in onClick: 0 opens the packet through the presenter, 1 dismisses the
     * dialog, 2 reveals greeting and amount inside the dialog. It starts at 0 and is set by
     * initContent and by the state 2 branch of onClick.
     */
    private int openState = 0;
    private String currentUserId;
    /**
     * Set through setCallback; showReceived reports the digest and opens the detail screen only
     * when this is non-null.
     */
    private Callback<String> callback;

    private ImageView avatarView;
    private FrameLayout exclusiveLayout;
    private Button openButton;
    private TextView greetingView;
    private TextView amountView;
    private TextView usernameView;
    private TextView titleView;

    /**
     * Keys "money_info" and "current_user_id" must match the ones onCreate reads; arguments
     * survive the system recreating the fragment, unlike constructor parameters.
     */
    public static ExclusivePacketDialog newInstance(RedPacketInfo redPacketInfo, String currentUserId) {
        ExclusivePacketDialog fragment = new ExclusivePacketDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putString("current_user_id", currentUserId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        // getView() returns null until onCreateView has returned, so this is valid only after the
        // view exists.
        return getView().findViewById(R.id.target_layout);
    }

    public void setCallback(Callback<String> callback) {
        this.callback = callback;
    }

    /**
     * Needs packetInfo and currentUserId from onCreate; it runs from onViewCreated, before
     * onResume touches avatarView.
     */
    private void initContent(View view) {
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        exclusiveLayout = (FrameLayout) view.findViewById(R.id.layout_exclusive_avatar);
        openButton = (Button) view.findViewById(R.id.btn_exclusive_open_money);
        greetingView = (TextView) view.findViewById(R.id.tv_exclusive_greeting);
        amountView = (TextView) view.findViewById(R.id.tv_exclusive_amount);
        usernameView = (TextView) view.findViewById(R.id.tv_exclusive_username);
        titleView = (TextView) view.findViewById(R.id.tv_exclusive_title);
        View closedView = view.findViewById(R.id.layout_exclusive_closed);
        ImageView openBg = (ImageView) view.findViewById(R.id.iv_open_bg);
        ImageView sendAvatar = (ImageView) view.findViewById(R.id.iv_send_avatar);
        ImageView receiveAvatar = (ImageView) view.findViewById(R.id.iv_receive_avatar);
        closedView.setOnClickListener(this);
        openButton.setOnClickListener(this);
        // Each avatar loads only for a non-empty URL, otherwise the layout's own image stays;
        // rp_avatar shows while loading and on failure, and the image passes through
        // AvatarTransformation.
        if (!TextUtils.isEmpty(packetInfo.fromAvatarUrl)) {
            DrawableRequestBuilder<String> requestBuilder = com.bumptech.glide.Glide.with(context)
                    .load(packetInfo.fromAvatarUrl);
            requestBuilder.error(R.drawable.rp_avatar);
            requestBuilder.placeholder(R.drawable.rp_avatar);
            requestBuilder.transform(new AvatarTransformation(context));
            requestBuilder.into(sendAvatar);
        }
        if (!TextUtils.isEmpty(packetInfo.specialAvatarUrl)) {
            DrawableRequestBuilder<String> requestBuilder = com.bumptech.glide.Glide.with(context)
                    .load(packetInfo.specialAvatarUrl);
            requestBuilder.error(R.drawable.rp_avatar);
            requestBuilder.placeholder(R.drawable.rp_avatar);
            requestBuilder.transform(new AvatarTransformation(context));
            requestBuilder.into(receiveAvatar);
        }

        // The open background URL comes from PrefStore; if the load fails Glide falls back to
        // rp_open_packet_bg, and with no URL the layout image stays.
        String imgUrl = PrefStore.getInstance().getOpenUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            DrawableRequestBuilder<String> requestBuilder = com.bumptech.glide.Glide.with(context)
                    .load(PrefStore.getInstance().getOpenUrl());
            requestBuilder.error(R.drawable.rp_open_packet_bg);
            requestBuilder.into(openBg);
        }

        RedPacketInfo redPacketInfo = packetInfo;
        // Status -1 hides the button and title and returns early, so openState stays 0 but cannot
        // be acted on.
        final int ackCode = redPacketInfo.status;
        usernameView.setText(redPacketInfo.fromNickName);
        if (ackCode == -1) {
            openButton.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            return;
        }
        // A viewer who is not the recipient gets status 0 → state 1 (the button closes), or status
        // 1 → state 2 (the button reveals); any other status leaves the button text unchanged and
        // openState at 0.
        if (!TextUtils.equals(currentUserId, packetInfo.toUserId)) {
            if (ackCode == 0) {
                SpannableString span = new SpannableString(String.format(context.getString(R.string.send_who_money), packetInfo.specialNickname));
                // Colours characters 1 to length+1, so the nickname must sit right after one
                // leading character of the format string; for "Amy" that is indices 1 to 4.
                span.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rp_title_color)), 1,
                        packetInfo.specialNickname.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(span);
                openButton.setText(R.string.btn_silence_turn_off);
                openState = 1;
            } else if (ackCode == 1) {
                SpannableString span = new SpannableString(String.format(context.getString(R.string.send_who_money), packetInfo.specialNickname));
                span.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.rp_title_color)), 1,
                        packetInfo.specialNickname.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(span);
                openButton.setText(R.string.btn_secretly_look);
                openState = 2;
            }
        } else {
            // The recipient stays in state 0, so a tap opens the packet through the presenter.
            titleView.setText(R.string.send_you_money);
            openState = 0;
        }
    }

    @Override
    public void showAvgPacketOver() {
    }

    @Override
    public void showRandPacketOver() {
    }

    /**
     * createPresenter returns this object, and onClick casts the inherited presenter to
     * RedPacketOpenView to call loadGroupInfo.
     */
    public RedPacketOpenView<OpenPacketResultView> newPresenter() {
        return new GroupRedPacketPresenter();
    }

    @Override
    public void showReceived(String redPackageId, String digest) {
        // Undoes the loading view and the disabled button set in onClick's state 0 branch.
        hideLoading();
        openButton.setClickable(true);
        if (callback != null) {
            callback.onSuccess(digest);
            // The id comes from the result, while the display extras come from packetInfo; the
            // dialog closes once the detail screen starts.
            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            intent.putExtra("ID", redPackageId);
            intent.putExtra("chat_type", packetInfo.chatType);
            intent.putExtra("message_direct", packetInfo.moneyMsgDirect);
            intent.putExtra("to_user_id", packetInfo.toNickName);
            intent.putExtra("user_to_avatar", packetInfo.toAvatarUrl);
            intent.putExtra("group_red_packet_type", packetInfo.groupMoneyType);
            startActivity(intent);
            dismiss();
        }
    }

    @Override
    public void showReceiveError(String code, String message) {
        hideLoading();
        openButton.setClickable(true);
        // For code "3014" the detail screen opens with packetInfo's own id and the dialog closes;
        // any other code keeps the dialog open and shows the message as a toast.
        if (code.equals("3014")) {
            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            intent.putExtra("ID", packetInfo.redPacketId);
            intent.putExtra("chat_type", packetInfo.chatType);
            intent.putExtra("message_direct", packetInfo.moneyMsgDirect);
            intent.putExtra("to_user_id", packetInfo.toNickName);
            intent.putExtra("user_to_avatar", packetInfo.toAvatarUrl);
            intent.putExtra("group_red_packet_type", packetInfo.groupMoneyType);
            startActivity(intent);
            dismiss();
        } else {
            showToast(message);
        }
    }

    /**
     * Create presenter
     */
    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped for both the close area and the open button.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.layout_exclusive_closed) {
            // close
            dismiss();
        } else if (v.getId() == R.id.btn_exclusive_open_money) {
            if (openState == 0) {
                ((RedPacketOpenView) presenter).loadGroupInfo(packetInfo);
                showLoading();
                openButton.setClickable(false);
            } else if (openState == 1) {
                dismiss();
            } else if (openState == 2) {
                // No request is made here: the packet's greeting and amount are shown in place of
                // the avatar, name and title, and the state moves to 1 so the next tap closes the
                // dialog.
                openButton.setClickable(false);
                // View.findViewById returns the view itself when its own id matches, so this hides
                // exclusiveLayout.
                exclusiveLayout.findViewById(R.id.layout_exclusive_avatar).setVisibility(View.GONE);
                usernameView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                greetingView.setVisibility(View.VISIBLE);
                amountView.setVisibility(View.VISIBLE);
                greetingView.setText(packetInfo.redPacketGreeting);
                amountView.setText(String.format(context.getString(R.string.detail_money_sign), packetInfo.redPacketAmount));
                openButton.setText(R.string.btn_silence_turn_off);
                openState = 1;
                openButton.setClickable(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments packetInfo stays null, and initContent then fails on its first use.
        if (getArguments() != null) {
            packetInfo = getArguments().getParcelable("money_info");
            currentUserId = getArguments().getString("current_user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's dialog style is applied before the layout is inflated.
        initDialogStyle();
        return inflater.inflate(R.layout.rp_open_exclusive_packet_dialog, container, false);
    }

    /**
     * Dialog大小
     */
    @Override
    public void onResume() {
        super.onResume();
        // Keeps the aspect ratio of the dimension resources at 80% of the inherited screenWidth:
        // width 1080 gives 864, and a ratio of 1.4 gives a height of (int) 1209.6 = 1209.
        float dialogWidth = getResources().getDimension(R.dimen.dialogWidth);
        float dialogHeight = getResources().getDimension(R.dimen.dialogHeight);
        float rate = dialogHeight / dialogWidth;
        int width = (int) (screenWidth * 0.8f);
        int height = (int) (width * rate);
        Window window = getDialog().getWindow();
        // A transparent window background leaves only the inflated layout's own shape visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(width, height);

        // Density buckets: ≤1.5 → 0.02, ≤2 → 0.072, ≤2.625 → 0.083, ≤3 keeps 0.05, exactly 3.5 →
        // 0.08, and any other value above 3 keeps 0.05. For example, height 1209 at 2.625 gives a
        // top margin of (int) 100.3 = 100.
        float densityPercent = 0.05f;
        if (density <= 1.5f) {
            densityPercent = 0.02f;
        } else if (density <= 2f) {
            densityPercent = 0.072f;
        } else if (density <= 2.625f) {
            densityPercent = 0.083f;
        } else if (density <= 3f) {
            // default percent
        } else if (density == 3.5f) {
            densityPercent = 0.08f;
        }

        ViewGroup.MarginLayoutParams rp_avatar = (ViewGroup.MarginLayoutParams) avatarView.getLayoutParams();
        // Only the top margin is replaced, so running this again on each resume sets the same
        // value instead of adding to it.
        rp_avatar.setMargins(rp_avatar.leftMargin, (int) (height * (densityPercent)), rp_avatar.rightMargin, rp_avatar.bottomMargin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContent(view);
    }
}
