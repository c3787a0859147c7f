/*
 * Dialog that shows a received red packet and lets the user open it. The packet comes in through
 * newInstance as the "money_info" argument and is read in onCreate. initViews then sets the
 * dialog's first look from the chat type, status and group type. Tapping open asks the presenter
 * to load the packet. The presenter answers through the OpenPacketResultView methods, which clear
 * the loading state and either change the dialog in place or start RPDetailActivity with the
 * packet's fields and dismiss.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import redpacket.api.Callback;
import app.presenter.Presenter;
import app.redpacket.presenter2.GroupRedPacketPresenter;
import app.util.PrefStore;
import app.view.OpenPacketResultView;
import app.view.RedPacketOpenView;
import app.strings.RedPacketDimens;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.AvatarTransformation;
import chat.redpacket.ClickGuard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPDetailActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

/**
 * Serves as the click listener for its own buttons and as the result view its presenter reports
 * to.
 */
public class OpenPacketFragment extends BaseDialogFragment implements View.OnClickListener,
        OpenPacketResultView {

    private TextView titleText;
    /**
     * Set only from the arguments in onCreate. initViews and every click and result handler read
     * it without a null check, so the fragment must be created through newInstance.
     */
    private RedPacketInfo redPacket;
    private Button openButton;
    private TextView greetingText;
    private View avatarLayout;
    /**
     * Receives the amount after a successful open; showReceived navigates only when this is set.
     */
    private Callback<String> callback;
    private TextView checkLuckyText;

    /**
     * Stores the packet under "money_info", the key onCreate reads back.
     */
    public static OpenPacketFragment newInstance(RedPacketInfo packet) {
        OpenPacketFragment fragment = new OpenPacketFragment();
        Bundle args = new Bundle();
        args.putParcelable("money_info", packet);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-enables the open button that onClick disabled. Error code "3014" opens the detail screen
     * for this packet's id instead of showing a toast; any other code shows errorMsg. errorCode
     * must not be null.
     */
    @Override
    public void showReceiveError(String errorCode, String errorMsg) {
        hideLoading();
        openButton.setClickable(true);
        if (errorCode.equals("3014")) {
            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            intent.putExtra("ID", redPacket.redPacketId);
            intent.putExtra("chat_type", redPacket.chatType);
            intent.putExtra("message_direct", redPacket.moneyMsgDirect);
            intent.putExtra("to_user_id", redPacket.toNickName);
            intent.putExtra("user_to_avatar", redPacket.toAvatarUrl);
            intent.putExtra("group_red_packet_type", redPacket.groupMoneyType);
            startActivity(intent);
            dismiss();
        } else {
            showToast(errorMsg);
        }
    }

    /**
     * The callback gets the amount first. The detail screen then opens with the returned requestId
     * as "ID" rather than the packet's own id. With no callback set, only the loading state and
     * the button are reset, and the dialog stays open.
     */
    @Override
    public void showReceived(String requestId, String amount) {
        hideLoading();
        openButton.setClickable(true);
        if (callback != null) {
            callback.onSuccess(amount);
            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            intent.putExtra("ID", requestId);
            intent.putExtra("chat_type", redPacket.chatType);
            intent.putExtra("message_direct", redPacket.moneyMsgDirect);
            intent.putExtra("to_user_id", redPacket.toNickName);
            intent.putExtra("user_to_avatar", redPacket.toAvatarUrl);
            intent.putExtra("group_red_packet_type", redPacket.groupMoneyType);
            startActivity(intent);
            dismiss();
        }
    }

    /**
     * Switches the dialog to its used-up state in place: the open button and title go away and the
     * greeting shows money_is_out. Unlike showRandPacketOver, it also hides the check-lucky link.
     */
    @Override
    public void showAvgPacketOver() {
        hideLoading();
        openButton.setClickable(true);
        openButton.setVisibility(View.GONE);
        titleText.setVisibility(View.INVISIBLE);
        greetingText.setText(StringResourceIds.money_is_out);
        checkLuckyText.setVisibility(View.GONE);
    }

    /**
     * Same in-place used-up state as showAvgPacketOver, but the check-lucky link stays visible so
     * the detail screen can still be reached.
     */
    @Override
    public void showRandPacketOver() {
        hideLoading();
        openButton.setClickable(true);
        openButton.setVisibility(View.GONE);
        titleText.setVisibility(View.INVISIBLE);
        greetingText.setText(StringResourceIds.money_is_out);
        checkLuckyText.setVisibility(View.VISIBLE);
    }

    /**
     * createPresenter delegates here. The presenter must be a RedPacketOpenView, because onClick
     * casts it to call loadGroupInfo.
     */
    public RedPacketOpenView<OpenPacketResultView> newPresenter() {
        return new GroupRedPacketPresenter();
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(ViewIds.target_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing when ClickGuard.isFastClick() returns true. The open button stays unclickable
     * from the request until a result method re-enables it, so it cannot fire again while a
     * request is pending.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) return;
        if (view.getId() == ViewIds.btn_open_money) {
            ((RedPacketOpenView) presenter).loadGroupInfo(redPacket);
            showLoading();
            openButton.setClickable(false);
        } else if (view.getId() == ViewIds.tv_check_lucky) {
            Intent intent = new Intent(getActivity(), RPDetailActivity.class);
            intent.putExtra("ID", redPacket.redPacketId);
            intent.putExtra("chat_type", redPacket.chatType);
            intent.putExtra("message_direct", redPacket.moneyMsgDirect);
            intent.putExtra("to_user_id", redPacket.toNickName);
            intent.putExtra("user_to_avatar", redPacket.toAvatarUrl);
            intent.putExtra("group_red_packet_type", redPacket.groupMoneyType);
            startActivity(intent);
            dismiss();
        } else if (view.getId() == ViewIds.layout_closed) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacket = getArguments().getParcelable("money_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showLoading();
        return inflater.inflate(RedPacketLayouts.rp_open_packet_dialog, container, false);
    }

    /**
     * Sizes the window on every resume. Width is 80% of screenWidth, and height keeps the
     * dialogWidth to dialogHeight ratio of the dimension resources. For example, a 1080 px screen
     * gives width 864, and a 300 by 400 ratio then gives height 1152.
     */
    @Override
    public void onResume() {
        super.onResume();
        float dialogWidth = getResources().getDimension(RedPacketDimens.dialogWidth);
        float dialogHeight = getResources().getDimension(RedPacketDimens.dialogHeight);
        float factor = dialogHeight / dialogWidth;
        int width = (int) (screenWidth * 0.8f);
        int height = (int) (width * factor);
        // Transparent so the window adds no background of its own behind the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(width, height);
        // Top margin of the avatar, as a share of the dialog height, depends on screen density
        float topFactor = 0.05f;
        if (density <= 1.5f) {
            topFactor = 0.02f;
        } else if (density <= 2) {
            topFactor = 0.072f;
        } else if (density <= 2.625f) {
            topFactor = 0.09f;
        } else if (density == 3.5f) {
            topFactor = 0.087f;
        }
        // At density 3.0 no branch matches, so topFactor stays 0.05 and a 1152 px dialog gets a 57
        // px avatar margin. Above 2.625, only exactly 3.5 gets 0.087.
        int marginTop = (int) (height * topFactor);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Binds the views and sets their first state from redPacket. It runs from onViewCreated, after
     * onCreate has read the packet.
     */
    private void initViews(View view) {
        ImageView backgroundView = (ImageView) view.findViewById(ViewIds.iv_open_bg);
        openButton = (Button) view.findViewById(ViewIds.btn_open_money);
        View closed = view.findViewById(ViewIds.layout_closed);
        TextView userNameText = (TextView) view.findViewById(ViewIds.tv_username);
        greetingText = (TextView) view.findViewById(ViewIds.tv_greeting);
        avatarLayout = view.findViewById(ViewIds.layout_avatar);
        ImageView avatar = (ImageView) view.findViewById(ViewIds.iv_avatar);
        titleText = (TextView) view.findViewById(ViewIds.tv_open_title);
        checkLuckyText = (TextView) view.findViewById(ViewIds.tv_check_lucky);
        checkLuckyText.setOnClickListener(this);
        // The avatar is loaded only for a non-empty URL. It uses rp_avatar both while loading and
        // on failure, and passes the image through AvatarTransformation; otherwise the layout's
        // own image stays.
        if (!TextUtils.isEmpty(redPacket.fromAvatarUrl)) {
            DrawableRequestBuilder<String> avatarBuilder = Glide.with(context)
                    .load(redPacket.fromAvatarUrl);
            avatarBuilder.error(RedPacketDrawables.rp_avatar);
            avatarBuilder.placeholder(RedPacketDrawables.rp_avatar);
            avatarBuilder.transform(new AvatarTransformation(context));
            avatarBuilder.into(avatar);
        }

        // A background URL from PrefStore replaces the layout's background, and a failed load
        // falls back to rp_open_packet_bg.
        if (!TextUtils.isEmpty(PrefStore.getInstance().getOpenUrl())) {
            DrawableRequestBuilder<String> backgroundBuilder = Glide.with(context)
                    .load(PrefStore.getInstance().getOpenUrl());
            backgroundBuilder.error(RedPacketDrawables.rp_open_packet_bg);
            backgroundBuilder.into(backgroundView);
        }
        closed.setOnClickListener(this);
        openButton.setOnClickListener(this);
        int status = redPacket.status;
        userNameText.setText(redPacket.fromNickName);
        // Chat type 1 always hides the check-lucky link. Status -1 shows the expired text without
        // the open button. Status 0 shows the open button and the greeting. Any other status keeps
        // the layout defaults.
        switch (redPacket.chatType) {
            case 1:
                checkLuckyText.setVisibility(View.INVISIBLE);
                switch (status) {
                    case -1:
                        openButton.setVisibility(View.GONE);
                        userNameText.setText(redPacket.fromNickName);
                        titleText.setVisibility(View.INVISIBLE);
                        greetingText.setText(StringResourceIds.money_expired_str);
                        break;
                    case 0:
                        openButton.setVisibility(View.VISIBLE);
                        greetingText.setText(redPacket.redPacketGreeting);
                        break;
                    default:
                        break;
                }
                break;
            // Chat type 2 starts with check-lucky visible and picks the title from groupMoneyType,
            // which must not be null here. A type other than rand, avg or randpri keeps the
            // layout's title.
            case 2:
                checkLuckyText.setVisibility(View.VISIBLE);
                if (redPacket.groupMoneyType.equals("rand")) {
                    titleText.setText(StringResourceIds.title_random_money);
                } else if (redPacket.groupMoneyType.equals("avg")
                        || redPacket.groupMoneyType.equals("randpri")) {
                    titleText.setText(StringResourceIds.send_you_money);
                }
                switch (status) {
                    case 0:
                        // moneyMsgDirect must not be null here; for "RECEIVE" the check-lucky link
                        // is hidden next to the open button.
                        if (redPacket.moneyMsgDirect.equals("RECEIVE")) {
                            checkLuckyText.setVisibility(View.INVISIBLE);
                        }
                        openButton.setVisibility(View.VISIBLE);
                        greetingText.setText(redPacket.redPacketGreeting);
                        break;
                    // Status 1 hides the title and the open button. avg and randpri also hide
                    // check-lucky and show money_is_out_avg; other types keep the link and show
                    // money_is_out.
                    case 1:
                        titleText.setVisibility(View.INVISIBLE);
                        if (redPacket.groupMoneyType.equals("avg")
                                || redPacket.groupMoneyType.equals("randpri")) {
                            checkLuckyText.setVisibility(View.INVISIBLE);
                            greetingText.setText(StringResourceIds.money_is_out_avg);
                        } else {
                            greetingText.setText(StringResourceIds.money_is_out);
                        }
                        openButton.setVisibility(View.GONE);
                        break;
                    // Status -1 hides the title, the open button and check-lucky, and shows the
                    // expired text.
                    case -1:
                        titleText.setVisibility(View.INVISIBLE);
                        greetingText.setText(StringResourceIds.money_expired_str);
                        openButton.setVisibility(View.GONE);
                        checkLuckyText.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Must be called before the packet is opened, or showReceived will neither report the amount
     * nor open the detail screen.
     */
    public void setCallback(Callback<String> callback) {
        this.callback = callback;
    }
}
