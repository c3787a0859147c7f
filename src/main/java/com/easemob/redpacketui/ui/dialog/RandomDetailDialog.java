/*
 * Shows the details of a random-amount red packet in a dialog, depending on whether the packet was
 * sent or received and on its status code. newInstance packs a RedPacketInfo into the fragment
 * arguments, and onCreate reads it back. Once the view exists, initViews fills in the names,
 * avatars, amount, greeting and state text. For a received packet that is still unopened, it hands
 * the packet to the presenter instead of setting a state. The presenter's answer comes back
 * through showReceived or showReceiveError, which update the shared amount and state views and
 * pass the result on to the optional Callback. onResume sizes the window and places the avatar.
 */
package com.easemob.redpacketui.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import redpacket.api.Callback;
import app.view.OpenPacketResultView;
import app.view.RedPacketOpenView;
import app.presenter.Presenter;
import app.redpacket.presenter2.GroupRedPacketPresenter;
import app.strings.RedPacketDimens;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.AvatarTransformation;
import com.bumptech.glide.DrawableRequestBuilder;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

/**
 * 红包点击后的详情页面，为手气红包
 */
public class RandomDetailDialog extends BaseDialogFragment implements View.OnClickListener, OpenPacketResultView {

    /**
     * Kept as fields because showReceived rewrites them after a presenter reply, long after
     * initViews has run; avatarLayout is read again in onResume.
     */
    private TextView stateView;
    private TextView amountView;
    private View avatarLayout;

    /**
     * Set only in onCreate from the arguments, so it stays null when the fragment was built
     * without arguments.
     */
    private RedPacketInfo redPacketInfo;

    /**
     * Optional; each presenter reply is forwarded only when this is set, so setCallback has to run
     * before the reply arrives for the caller to hear of it.
     */
    private Callback<String> callback;

    public static RandomDetailDialog newInstance(RedPacketInfo packetInfo) {

        Bundle args = new Bundle();
        // This key must match the one onCreate reads back.
        args.putParcelable("red_packet_info", packetInfo);
        RandomDetailDialog fragment = new RandomDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Fragment arguments are kept across recreation, so reading the packet here restores
            // it after, for example, a rotation.
            redPacketInfo = getArguments().getParcelable("red_packet_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogStyle();
        View view = inflater.inflate(RedPacketLayouts.rp_random_detail_dialog, container, false);
        return view;
    }

    @Override
    protected View getTargetView() {
        // Searches inside the inflated root, so it can only answer once onCreateView has returned
        // a view.
        return getView().findViewById(ViewIds.ll_random_detail);
    }

    private void initViews(View view) {

        View closedView = view.findViewById(ViewIds.rl_random_detail_closed);
        TextView packetFromView = (TextView) view.findViewById(ViewIds.tv_random_detail_username);
        TextView greetingView = (TextView) view.findViewById(ViewIds.tv_random_detail_greeting);

        avatarLayout = view.findViewById(ViewIds.layout_random_detail_avatar);
        ImageView toUserAvatarView = (ImageView) view.findViewById(ViewIds.iv_random_detail_avatar);

        amountView = (TextView) view.findViewById(ViewIds.tv_random_detail_amount);
        stateView = (TextView) view.findViewById(ViewIds.tv_random_detail_state);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(ViewIds.ll_random_detail_switch);

        ImageView fromAvatarView = (ImageView) view.findViewById(ViewIds.iv_random_detail_from_icon);
        TextView fromNameView = (TextView) view.findViewById(ViewIds.tv_random_detail_from_name);

        // Status codes 0, 1 and -1 pick the state text below; any other value leaves the text as
        // it was inflated.
        int status = redPacketInfo.status;
        closedView.setOnClickListener(this);
        if (redPacketInfo != null) {

            // moneyMsgDirect must be non-null because equals is called on it. Only the "RECEIVE"
            // direction shows the sender row with the sender's avatar and name.
            if (redPacketInfo.moneyMsgDirect.equals("RECEIVE")) {
                linearLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(redPacketInfo.fromAvatarUrl)) {
                    // Glide loads the image asynchronously, shows rp_avatar while loading and on
                    // failure, and passes the bitmap through AvatarTransformation before it
                    // reaches the view.
                    DrawableRequestBuilder<String> builder = com.bumptech.glide.Glide.with(context).load(redPacketInfo.fromAvatarUrl);
                    builder.error(RedPacketDrawables.rp_avatar);
                    builder.placeholder(RedPacketDrawables.rp_avatar);
                    builder.transform(new AvatarTransformation(context));
                    builder.into(fromAvatarView);
                }

                if (!TextUtils.isEmpty(redPacketInfo.fromNickName)) {
                    fromNameView.setText(String.format(context.getString(StringResourceIds.random_from_username), redPacketInfo.fromNickName));
                }

                // No state text is set for an unopened received packet; the presenter is asked
                // instead. The cast holds because createPresenter returns a RedPacketOpenView.
                if (status == 0) {
                    ((RedPacketOpenView) presenter).loadGroupInfo(redPacketInfo);
                } else if (status == 1) {
                    stateView.setText(StringResourceIds.random_status_taken_receive);
                } else if (status == -1) {
                    stateView.setText(StringResourceIds.random_status_out);
                }
            } else {
                // Sent packets hide the sender row, and status 0 reads as "not taken" rather than
                // being sent to the presenter.
                linearLayout.setVisibility(View.GONE);
                if (status == 0) {
                    stateView.setText(StringResourceIds.random_status_no_taken);
                } else if (status == 1) {
                    stateView.setText(StringResourceIds.random_status_taken);
                } else if (status == -1) {
                    stateView.setText(StringResourceIds.random_status_out);
                }
            }

            if (!TextUtils.isEmpty(redPacketInfo.toNickName)) {
                packetFromView.setText(String.format(context.getString(StringResourceIds.random_to_username), redPacketInfo.toNickName));
            }

            if (!TextUtils.isEmpty(redPacketInfo.toAvatarUrl)) {
                DrawableRequestBuilder<String> builder = com.bumptech.glide.Glide.with(context).load(redPacketInfo.toAvatarUrl);
                builder.error(RedPacketDrawables.rp_avatar);
                builder.placeholder(RedPacketDrawables.rp_avatar);
                builder.transform(new AvatarTransformation(context));
                builder.into(toUserAvatarView);
            }


            if (!TextUtils.isEmpty(redPacketInfo.redPacketAmount)) {
                // The amount is shown only when non-empty, substituted into the detail_money_sign
                // format. An empty amount leaves the inflated text in place.
                amountView.setText(String.format(getString(StringResourceIds.detail_money_sign), redPacketInfo.redPacketAmount));
            }
            if (!TextUtils.isEmpty(redPacketInfo.redPacketGreeting)) {
                greetingView.setText(redPacketInfo.redPacketGreeting);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs both the inflated view and the packet parsed in onCreate, and both exist
        // by this point.
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        float resources = getResources().getDimension(RedPacketDimens.dialogWidth);
        float widthFloat = resources;
        float heightFloat = getResources().getDimension(RedPacketDimens.dialogHeight);
        // The ratio of the two dimension resources keeps the designed aspect. For example, a
        // screenWidth of 1080 gives a width of 864, and a ratio of 1.5 then gives a height of
        // 1296.
        float ratio = heightFloat / widthFloat;
        int dialogWidth = (int) (screenWidth * 0.8f);
        int dialogHeight = (int) (dialogWidth * ratio);

        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); //Color.TRANSPARENT
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        // top margin of the avatar as a share of the dialog height, by screen density
        float refRatio = 0.05f;
        // Density thresholds: up to 1.5 gives 0.02, up to 2 gives 0.072, up to 2.625 gives 0.09,
        // and exactly 3.5 gives 0.087. Anything else, such as 3.0 or 4.0, keeps 0.05.
        if (density <= 1.5f) {//hdpi
            refRatio = 0.02f;
        } else if (density <= 2f) {
            refRatio = 0.072f;
        } else if (density <= 2.625f) {
            refRatio = 0.09f;
        } else if (density == 3.5f) {
            refRatio = 0.087f;
        }
        // With a height of 1296 and a ratio of 0.05, this gives 64.8, which the cast truncates to
        // 64 px.
        int distance = (int) (dialogHeight * refRatio);
        ViewGroup.MarginLayoutParams packetLayoutParams = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        // Only the top margin is replaced and the other three are kept. Because this runs in
        // onResume, the margin is recomputed on every resume.
        packetLayoutParams.setMargins(packetLayoutParams.leftMargin, distance,
                packetLayoutParams.rightMargin, packetLayoutParams.bottomMargin);
    }

    public Presenter newPresenter() {
        return createPresenter();
    }

    public RedPacketOpenView<OpenPacketResultView> createPresenter() {
        return new GroupRedPacketPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the close area registers this listener, so any other id is ignored.
        int id = v.getId();
        if (id == ViewIds.rl_random_detail_closed) {
            dismiss();
        }
    }

    @Override
    public void showReceived(String openData, String amount) {
        // Hides the spinner, shows the received amount when one is given, marks the packet as
        // taken by this user, and then forwards the amount to the callback.
        hideLoading();
        if (!TextUtils.isEmpty(amount)) {
            amountView.setText(String.format(getString(StringResourceIds.detail_money_sign), amount));
        }
        stateView.setText(StringResourceIds.random_status_taken_receive);
        if (callback != null) {
            callback.onSuccess(amount);
        }
    }

    @Override
    public void showReceiveError(String code, String message) {
        // Only hides the spinner and forwards the code and message; the views keep their current
        // text.
        hideLoading();
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    @Override
    public void showAvgPacketOver() {

    }

    @Override
    public void showRandPacketOver() {

    }

    public void setCallback(Callback<String> callback) {
        this.callback = callback;
    }
}
