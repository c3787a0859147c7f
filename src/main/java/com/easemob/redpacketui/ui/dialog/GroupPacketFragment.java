/*
 * Builds a group red packet of one of three kinds: "rand" (a total split at random), "avg" (a
 * fixed amount per packet) or "member" (for one chosen member). onCreate loads the inherited
 * redPacket, and initViews binds the inputs and attaches focus and text listeners that are handed
 * this fragment. On send, onClick reads amount, count and greeting, runs validateAmount, fills
 * redPacket and passes it to checkAndSend. Other taps cycle greetings, toggle rand and avg with a
 * slide, or open the member picker. onActivityResult switches between whole-group mode, where
 * refreshInputs restores the saved inputs, and member mode, where the count is locked to 1.
 */
package com.easemob.redpacketui.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import redpacket.api.RedPacketClient;
import redpacket.lib.ui.R;
import chat.redpacket.ClickGuard;

import com.easemob.redpacketsdk.bean.RPUserBean;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPGroupMemberActivity;

import java.util.ArrayList;

public class GroupPacketFragment extends SendRedPacketFragment {

    // Member variables
    private View amountLayout;
    /**
     * Package-private fields and helpers can be reached by other classes in this package, such as
     * the listeners built with this fragment.
     */
    TextView typeInfoView;
    TextView changeTypeView;
    private Button putMoneyButton;

    // TextViews
    TextView moneyView;
    private TextView moneyCountView;
    private TextView countUnitView;
    TextView totalMoneyView;
    private TextView moneyUnitView;
    private TextView receiveNameView;
    private TextView groupCountView;

    // Input fields
    EditText moneyAmountInput;
    EditText moneyCountInput;
    private EditText greetingInput;

    // Layouts
    private View popLayout;
    private TextView popupMessage;

    // Image
    ImageView randomIcon;

    // Data
    private ArrayList<RPUserBean> selectedMembers;
    private RPUserBean selectedMember;
    private String moneyAmountText;
    /**
     * Parsed from the count input on each send; validateAmount divides by it, and avg mode
     * multiplies by it.
     */
    int packetCount = 1;
    /**
     * True means the amount input is the total to split; false means it is the amount per packet.
     * Member mode ignores it on send.
     */
    boolean isRandom = true;
    /**
     * Set only by onActivityResult; when true, send uses type "member" whatever isRandom holds.
     */
    private boolean isMemberMode = false;

    /**
     * Saved only when leaving whole-group mode for the picker, so member mode's forced "1" and
     * cleared amount never replace them; refreshInputs writes them back.
     */
    private String savedAmount = "";
    private String savedCount = "";

    /**
     * Reverses both applyRedText methods but leaves the send button as it is.
     */
    void resetTextColors(Context context) {
        moneyAmountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        moneyCountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        totalMoneyView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        moneyUnitView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        moneyCountView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
        countUnitView.setTextColor(ContextCompat.getColor(context, R.color.rp_text_black));
    }

    void setPutButtonEnabled(boolean enabled) {
        putMoneyButton.setEnabled(enabled);
    }

    /**
     * Show warning message
     */
    final void showPopupMessage(String message) {
        // The popup stays visible until hidePopup is called.
        popLayout.setVisibility(View.VISIBLE);
        popupMessage.setText(message);
    }

    /**
     * The "money_info" key must match the one onCreate reads.
     */
    public static GroupPacketFragment newInstance(RedPacketInfo redPacketInfo) {
        GroupPacketFragment fragment = new GroupPacketFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mark the amount input as invalid
     */
    final void applyRedTextToAmount() {
        // The send button stays disabled as long as the amount is shown as invalid.
        setPutButtonEnabled(false);
        moneyAmountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        totalMoneyView.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        moneyUnitView.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
    }

    final void applyRedTextToCount() {
        setPutButtonEnabled(false);
        moneyCountInput.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        moneyCountView.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
        countUnitView.setTextColor(ContextCompat.getColor(context, R.color.rp_money_red_light));
    }

    /**
     * Validate input, show warning if invalid
     * return true if warning displayed
     */
    private boolean validateAmount() {
        String warning;
        if (TextUtils.isEmpty(moneyAmountText)) {
            warning = context.getString(R.string.input_money_amount);
        } else if (Double.valueOf(moneyAmountText) <= 0) {
            warning = context.getString(R.string.input_money_zero);
        } else if (Double.valueOf(moneyAmountText) / packetCount > limit) {
            warning = String.format(context.getResources().getString(R.string.input_money_limited),
                    formatMoney(limit));
        } else {
            return false;
        }
        showPopupMessage(warning);
        return true;
    }

    final void hidePopup() {
        popLayout.setVisibility(View.GONE);
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // Initialize views
        popLayout = view.findViewById(R.id.pop_layout);
        popupMessage = (TextView) view.findViewById(R.id.tv_popup_msg);
        randomIcon = (ImageView) view.findViewById(R.id.iv_random_icon);
        groupCountView = (TextView) view.findViewById(R.id.tv_group_count);

        // Set group member count if available
        if (redPacket.groupMemberCount <= 0) {
            groupCountView.setVisibility(View.GONE);
        } else {
            String countText = String.format(getResources().getString(R.string.group_member_count),
                    "" + redPacket.groupMemberCount);
            groupCountView.setText(countText);
        }

        // The member picker row is shown only when a RedPacketClient instance and its user list
        // fetcher both exist.
        if (RedPacketClient.getInstance() != null && RedPacketClient.getInstance().getUserListFetcher() != null) {
            view.findViewById(R.id.layout_members).setVisibility(View.VISIBLE);
        }

        amountLayout = view.findViewById(R.id.money_amount_layout);
        putMoneyButton = (Button) view.findViewById(R.id.btn_group_put_money);
        putMoneyButton.setOnClickListener(this);

        changeTypeView = (TextView) view.findViewById(R.id.tv_change_type);
        changeTypeView.setOnClickListener(this);
        typeInfoView = (TextView) view.findViewById(R.id.tv_type_info);

        View changeGreetingBtn = view.findViewById(R.id.btn_layout);
        changeGreetingBtn.setOnClickListener(this);

        // Disable send button
        setPutButtonEnabled(false);
        moneyCountView = (TextView) view.findViewById(R.id.tv_money_count);
        countUnitView = (TextView) view.findViewById(R.id.tv_count_unit);
        totalMoneyView = (TextView) view.findViewById(R.id.tv_total_money);
        moneyUnitView = (TextView) view.findViewById(R.id.tv_money_unit);
        moneyAmountInput = (EditText) view.findViewById(R.id.et_money_amount);
        moneyCountInput = (EditText) view.findViewById(R.id.et_money_count);
        moneyView = (TextView) view.findViewById(R.id.tv_money);

        greetingInput = (EditText) view.findViewById(R.id.et_greetings);
        // The hint doubles as the greeting sent when the input is left empty.
        greetingInput.setHint(greetings[0]);
        receiveNameView = (TextView) view.findViewById(R.id.tv_receive_name);
        View membersBtn = view.findViewById(R.id.layout_members);
        membersBtn.setOnClickListener(this);

        // Initialize popup
        initPopup();
        // Listeners are attached last, after every view they could reach through this fragment is
        // bound.
        moneyAmountInput.setOnFocusChangeListener(new AmountFocusListener(this));
        moneyAmountInput.addTextChangedListener(new GroupAmountTextWatcher(this));
        moneyCountInput.addTextChangedListener(new GroupCountTextWatcher(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_group_chat_packet;
    }

    /**
     * Refresh all input fields to default state
     */
    public void refreshInputs() {

        // setText fires the text watchers attached in initViews, just as typing would.
        moneyCountInput.setText(savedCount);
        moneyAmountInput.setText(savedAmount);

        // Replaces the exclusive icon that member mode sets.
        randomIcon.setBackgroundResource(R.drawable.rp_random_icon);

        if (isRandom) {
            totalMoneyView.setText(context.getString(R.string.group_money_total));
            randomIcon.setVisibility(View.VISIBLE);
            typeInfoView.setText(context.getString(R.string.group_rule_tips_random));
            changeTypeView.setText(context.getString(R.string.group_change_normal));
        } else {
            totalMoneyView.setText(context.getString(R.string.group_money_every));
            randomIcon.setVisibility(View.GONE);
            typeInfoView.setText(context.getString(R.string.group_rule_tips_normal));
            changeTypeView.setText(context.getString(R.string.group_change_random));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a cancelled picker, changes nothing.
        if (data == null) {
            return;
        }

        // Request code 1 matches the startActivityForResult call in onClick.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            selectedMember = data.getParcelableExtra("group_member");
            selectedMembers = data.getParcelableArrayListExtra("group_members");

            // The "all" entry is recognised by comparing its nickname with the localized
            // tv_all_person string.
            if (TextUtils.equals(selectedMember.userNickname, context.getString(R.string.tv_all_person))) {
                isMemberMode = false;
                // Regular group, allow random / eq type
                moneyCountInput.setEnabled(true);
                changeTypeView.setVisibility(View.VISIBLE);

                // Restore group member count
                if (redPacket.groupMemberCount <= 0) {
                    groupCountView.setVisibility(View.GONE);
                } else {
                    String countText = String.format(getResources().getString(R.string.group_member_count),
                            "" + redPacket.groupMemberCount);
                    groupCountView.setText(countText);
                }

                refreshInputs();
            } else {
                // Member mode locks the count to 1, clears the amount, disables sending and hides
                // the type toggle.
                isMemberMode = true;
                // Member mode - lock count to 1
                moneyCountInput.setEnabled(false);
                moneyCountInput.setText("1");
                // Clear amount
                moneyAmountInput.setText("");
                totalMoneyView.setText("");
                // Disable button
                setPutButtonEnabled(false);
                // Change image to exclusive-like icon
                randomIcon.setVisibility(View.VISIBLE);
                randomIcon.setBackgroundResource(R.drawable.rp_exclusive_icon);
                changeTypeView.setVisibility(View.GONE);
                totalMoneyView.setText(context.getString(R.string.group_money_total));

                // Set member count
                if (redPacket.groupMemberCount <= 0) {
                    // With an unknown member count the label is made visible again with a generic
                    // text, even if initViews hid it.
                    groupCountView.setVisibility(View.VISIBLE);
                    groupCountView.setText(R.string.group_choose_few_person2);
                } else {
                    groupCountView.setText(String.format(getResources().getString(R.string.group_choose_few_person),
                            "" + redPacket.groupMemberCount));
                }

                // Show member packet tip
                typeInfoView.setText(context.getString(R.string.msg_choose_few_person_red_packet));
            }

            receiveNameView.setText(selectedMember.userNickname);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the checks below react only to this
        // fragment's ids.
        super.onClick(v);
        // Send red packet
        if (v.getId() == R.id.btn_group_put_money) {
            // Prevent fast click
            if (ClickGuard.isFastClick()) {
                return;
            }

            hideKeyboard();

            moneyAmountText = moneyAmountInput.getText().toString().trim();
            // The count input must hold integer text, otherwise Integer.valueOf throws before
            // validation runs.
            packetCount = Integer.valueOf(moneyCountInput.getText().toString());

            // Get greeting from input, if empty use hint
            String greeting = greetingInput.getText().toString().trim();
            if (validateAmount()) {
                return;
            }
            // An empty greeting falls back to the hint, which initViews sets to greetings[0].
            String msgGreeting = TextUtils.isEmpty(greeting) ? greetingInput.getHint().toString()
                    : greeting;

            // Both line-break characters are stripped so the greeting stays on one line.
            redPacket.redPacketGreeting = msgGreeting.replaceAll("\n|\r", "");

            double totalAmount;
            String moneyType;

            // Total sent: member and rand use the amount as entered; avg multiplies it, so "2.5"
            // with count 4 gives 10.0. Member mode also sets toUserId to the chosen member.
            if (isMemberMode) { // Member exclusive red packet
                totalAmount = Double.valueOf(moneyAmountText);

                redPacket.toUserId = selectedMember.userId;
                moneyType = "member";
            } else {
                if (isRandom) { // Lucky red packet
                    totalAmount = Double.valueOf(moneyAmountText);
                    moneyType = "rand";
                } else { // Regular red packet
                    totalAmount = Double.valueOf(moneyAmountText) * packetCount;
                    moneyType = "avg";
                }
            }

            // formatAmount and checkAndSend come from SendRedPacketFragment; the button is passed
            // along with the packet.
            redPacket.redPacketAmount = formatAmount(totalAmount);
            redPacket.groupMoneyType = moneyType;
            redPacket.totalCount = packetCount;
            checkAndSend(redPacket, putMoneyButton);
        }

        // Get new greeting from prompt words
        if (v.getId() == R.id.btn_layout) {
            String randomGreeting;
            // Cycles through the greetings array and wraps to 0 at its end; with 3 greetings the
            // index runs 0, 1, 2, then resets to 0.
            if (greetingIndex < greetings.length) {
                randomGreeting = greetings[greetingIndex];
            } else {
                greetingIndex = 0;
                randomGreeting = greetings[greetingIndex];
            }
            greetingIndex++;
            greetingInput.setText(randomGreeting);
        }

        if (v.getId() == R.id.tv_change_type) {
            // The flag flips before the amount layout slides in from its own width to 0 over 300
            // ms; the listener is handed this fragment.
            isRandom = !isRandom;
            ObjectAnimator slideAnim = ObjectAnimator.ofFloat(amountLayout, "translationX",
                    amountLayout.getWidth(), 0f);
            slideAnim.setDuration(300);
            slideAnim.start();
            slideAnim.addListener(new GroupRuleAnimatorListener(this));
        }

        // Choose group members
        if (v.getId() == R.id.layout_members) {
            // Inputs are saved only in whole-group mode, so returning to "all" restores what was
            // typed before member mode.
            if (!isMemberMode) {
                savedAmount = moneyAmountInput.getText().toString();
                savedCount = moneyCountInput.getText().toString();
            }
            Intent intent = new Intent(context, RPGroupMemberActivity.class);
            intent.putExtra("group_id", redPacket.toGroupId);
            // Passes the current selection list, which is null before the first pick.
            intent.putParcelableArrayListExtra("group_members", selectedMembers);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Fills the inherited redPacket that initViews and onClick read; without arguments it
            // keeps whatever the base class left there.
            redPacket = getArguments().getParcelable("money_info");
        }
    }
}
