/*
 * Collects a bank card number, cardholder name, ID number and phone number, then asks the
 * presenter to bind the card or, when fromTag is 1, to recharge with it. initViews reads the
 * arguments, builds the agreement text, attaches the input watchers and requests the real-name
 * record. If a record arrives, the name and ID rows are hidden and only card and phone are
 * checked. The card watcher's checkLength and cardLength, set by showBankInfo or
 * showBankInfoError, drive both the button state and the submit check. A successful bind hands
 * bankInfo to BindCardCaptchaFragment, while a recharge returns it to the calling activity.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import app.presenter.Presenter;
import app.redpacket.presenter2.BankInfoPresenter;
import app.util.PrefStore;
import app.view.BankDetailView;
import app.view.BankInfoView;
import lib.redpacket.ui.text.CardNumberTextWatcher;
import chat.redpacket.ClickGuard;
import lib.redpacket.ui.util.InputCheckUtil;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPWebViewActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

import java.util.ArrayList;

public class BindBankCardFragment extends RPBaseFragment implements TextWatcher, View.OnClickListener, BankDetailView, HintDialogFragment.OnHintActionListener {
    EditText phoneInput;
    private Button nextButton;
    private EditText cardNumberInput;
    TextView bankNameView;
    EditText realNameInput;
    private EditText idCardInput;
    LinearLayout additionalMsgLayout;
    /**
     * Read from bind_from_tag, and 0 when no arguments were set. It picks the document title and
     * the submit path: 1 recharges, 5 checks for a duplicate card first, and any other value binds
     * directly.
     */
    private int fromTag;
    /**
     * Used only by the recharge request when fromTag is 1.
     */
    private String chargeAmount;
    /**
     * Created as a PayInputWatcher. Its checkLength and cardLength fields are read by
     * isCardNumberValid and onClick and written by showBankInfo and showBankInfoError.
     */
    private CardNumberTextWatcher cardNumberWatcher;
    /**
     * Shared target for the real-name data from showRealName and the form data from onClick. The
     * same object is passed to the captcha fragment and the recharge request.
     */
    private BankInfo bankInfo;
    /**
     * Once true, name and ID are taken from the real-name record, and the form's name and ID
     * fields are neither validated nor copied.
     */
    boolean realNameVerified;

    public BindBankCardFragment() {
    }

    /**
     * The bank list is read back only by checkDuplicateCard. The charge amount is read only for
     * recharge.
     */
    public static BindBankCardFragment newInstance(int bindFromTag, String chargeAmount, ArrayList<BankInfo> bankInfoList) {
        BindBankCardFragment fragment = new BindBankCardFragment();
        Bundle args = new Bundle();
        args.putInt("bind_from_tag", bindFromTag);
        args.putString("extra_charge_amount", chargeAmount);
        args.putParcelableArrayList("extra_bank_list_info", bankInfoList);
        fragment.setArguments(args);
        return fragment;
    }

    private void initAgreementViews() {
        // Must be created before initViews calls loadRealNameInfo, because showRealName writes
        // into this object.
        this.bankInfo = new BankInfo();
        if(this.fromTag == 1) {
            this.nextButton.setText(this.getString(StringResourceIds.btn_ok));
        }

        TextView insuranceAgreementView = (TextView)this.getView().findViewById(ViewIds.tv_insurance_agreement);
        // The insurance text becomes clickable only when a description is stored. Otherwise the
        // layout's default text stays inert.
        if (!TextUtils.isEmpty(PrefStore.getInstance().getInsuranceDes())) {
            insuranceAgreementView.setOnClickListener(this);
            insuranceAgreementView.setText(PrefStore.getInstance().getInsuranceDes());
        }

        TextView textView = (TextView)this.getView().findViewById(ViewIds.tv_user_agreement);
        String agreementString = "";
        // With no owner name, a fixed default string is used. Otherwise the owner name is
        // formatted into the agreement template.
        if (TextUtils.isEmpty(PrefStore.getInstance().getOwnerName())) {
            agreementString = this.getString(StringResourceIds.operation_user_agreement_default);
        } else {
            agreementString = String.format(this.getString(StringResourceIds.operation_user_agreement), PrefStore.getInstance().getOwnerName());
        }

        SpannableString ss = new SpannableString(agreementString);
        // The link covers everything from index 8 to the end, so the first eight characters stay
        // plain text. LinkMovementMethod is needed for the span to receive taps.
        ss.setSpan(new AgreementSpan(this), 8, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);
    }

    private void initListeners() {
        this.cardNumberWatcher = new PayInputWatcher(this, this.cardNumberInput);
        this.cardNumberInput.addTextChangedListener(this.cardNumberWatcher);
        // Name and ID edits reach this fragment's afterTextChanged, which recomputes the button
        // state. Card and phone use their own watchers.
        this.realNameInput.addTextChangedListener(this);
        this.idCardInput.addTextChangedListener(this);
        this.phoneInput.addTextChangedListener(new PayKeyListener(this, this.phoneInput));
        this.getView().findViewById(ViewIds.iv_phone_number).setOnClickListener(this);
        // The button starts disabled and is enabled only by updateNextButtonState.
        this.nextButton.setEnabled(false);
        this.nextButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_bind_bankcard;
    }

    @Override
    protected View getTargetView() {
        return this.getView().findViewById(ViewIds.target_layout);
    }

    @Override
    protected void initViews(View containerView, Bundle savedInstanceState) {
        // Without arguments, fromTag stays 0 and chargeAmount stays null.
        if (getArguments() != null) {
            this.fromTag = getArguments().getInt("bind_from_tag");
            this.chargeAmount = getArguments().getString("extra_charge_amount");
        }

        TextView tv_document_message = (TextView) containerView.findViewById(ViewIds.tv_document_message);
        tv_document_message.setText(getDocumentTitle());
        additionalMsgLayout = (LinearLayout) containerView.findViewById(ViewIds.layout_additional_msg);
        bankNameView = (TextView) containerView.findViewById(ViewIds.tv_bank_name);
        cardNumberInput = (EditText) containerView.findViewById(ViewIds.ed_bankcard_number);
        realNameInput = (EditText) containerView.findViewById(ViewIds.ed_real_name);
        idCardInput = (EditText) containerView.findViewById(ViewIds.ed_id_card_number);
        phoneInput = (EditText) containerView.findViewById(ViewIds.ed_phone_number);
        nextButton = (Button) containerView.findViewById(ViewIds.bind_bankcard_next_step);
        // Views must be looked up before these two calls, which read nextButton and the input
        // fields.
        initAgreementViews();
        initListeners();
        ((BankInfoView) presenter).loadRealNameInfo();
        // The loading view is hidden again by showRealName or showRealNameError.
        showLoading();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        updateNextButtonState();
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.isFastClick() returns true, the click is ignored for every view handled
        // here.
        if (ClickGuard.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == ViewIds.iv_phone_number) {
            HintDialogFragment dialog = HintDialogFragment.newInstance(this.getString(StringResourceIds.msg_phone_hint), 100);
            if (this.getActivity() != null) {
                dialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
            }
        }

        if (id == ViewIds.tv_insurance_agreement) {
            Intent intent = new Intent(this.context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1009);
            this.startActivity(intent);
        }

        if (id == ViewIds.bind_bankcard_next_step) {
            // Spaces are stripped because the card and phone fields hold formatted text, so the
            // lengths compare digits only.
            String cardNumber = this.cardNumberInput.getText().toString().replace(" ", "");
            String name = this.realNameInput.getText().toString();
            String idcardNumber = this.idCardInput.getText().toString();
            String phoneNumber = this.phoneInput.getText().toString().replace(" ", "");
            int hintId;
            // The checks run in order and the first failure picks the toast. For example, a
            // 15-digit card against a cardLength of 16 reports the card error even if the phone is
            // also wrong.
            if (cardNumberWatcher.checkLength
                    && cardNumber.length() != cardNumberWatcher.cardLength) {
                hintId = StringResourceIds.error_is_bankcard_number;
            } else if ((TextUtils.isEmpty(name)) && !realNameVerified) {
                hintId = StringResourceIds.error_name_isnull;
            } else if (!InputCheckUtil.isIdCardNumber(idcardNumber) && !realNameVerified) {
                hintId = StringResourceIds.error_is_id_card_number;
            } else if (InputCheckUtil.isPhoneNumber(phoneNumber)) {
                // When the real-name record is verified, bankInfo already holds the record's name
                // and ID from showRealName, so the form values are not copied.
                if (!realNameVerified) {
                    this.bankInfo.IDNo = idcardNumber;
                    this.bankInfo.realName = name;
                }

                this.bankInfo.cardNo = cardNumber;
                this.bankInfo.phoneNo = phoneNumber;
                this.bankInfo.bankName = this.bankNameView.getText().toString().trim();
                // The suffix set here is what checkDuplicateCard compares against the passed-in
                // list.
                this.bankInfo.cardSuffix = InputCheckUtil.getCardSuffix(cardNumber);
                // Recharge sends chargeAmount as well. Tag 5 may stop at a warning dialog before
                // binding.
                if (this.fromTag == 1) {
                    ((BankInfoView) presenter).requestRecharge(this.bankInfo, this.chargeAmount);
                    showLoading();
                } else if (this.fromTag == 5) {
                    this.checkDuplicateCard();
                } else {
                    this.submitBindCard();
                }

                return;
            } else {
                hintId = StringResourceIds.error_is_phone_number;
            }

            // Reached only on a validation failure, because a successful submit returns early
            // above.
            showToast(this.getString(hintId));
        }

    }

    private void submitBindCard() {
        ((BankInfoView) presenter).requestBindCard(this.bankInfo);
        showLoading();
    }

    // Warns when a card with the same suffix is already in the passed-in list
    private void checkDuplicateCard() {
        // A missing or empty list means there is nothing to compare, so the bind goes ahead at
        // once.
        ArrayList<BankInfo> bankInfoList = this.getArguments().getParcelableArrayList("extra_bank_list_info");
        if (bankInfoList == null || bankInfoList.size() == 0) {
            this.submitBindCard();
            return;
        }

        int j;
        for (j = 0; j < bankInfoList.size(); ++j) {
            // On the first match the loop breaks with j below the list size, so the bind waits for
            // the dialog's onConfirm.
            if (this.bankInfo.cardSuffix.equals(bankInfoList.get(j).cardSuffix)) {
                HintDialogFragment dialog = HintDialogFragment.newInstance(this.getString(StringResourceIds.msg_you_are_go_bankcard), 102);
                dialog.setListener(this);
                if (this.getActivity() != null) {
                    dialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
                }
                break;
            }
        }

        // The loop finished without a match, so j equals the list size and the card is bound
        // directly.
        if (j >= bankInfoList.size()) {
            this.submitBindCard();
        }

    }

    public void showTipsDialog(String message) {
        this.hideLoading();
        // The bind and recharge errors both end here, so the loading view is hidden before the
        // message shows.
        DialogFragment tipsDialog = TipsDialog.newInstance(7, message);
        if (getActivity() != null) {
            tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }

    }

    public String getDocumentTitle() {
        int stringId;
        // Tags 5, 7 and any unlisted value, including 0, use the default pay-card title.
        switch (this.fromTag) {
            case 2:
                stringId = StringResourceIds.document_add_bankcard;
                break;
            case 3:
            case 6:
            case 8:
                stringId = StringResourceIds.document_pass_bankcard_verify_identity;
                break;
            case 4:
                stringId = StringResourceIds.document_recover_pwd;
                break;
            case 5:
            case 7:
            default:
                stringId = StringResourceIds.document_add_pay_bankcard;
                break;
            case 9:
                stringId = StringResourceIds.document_add_bankcard_verify_identity;
        }

        return this.getString(stringId);
    }

    @Override
    public void showBankInfo(String bankName, int cardLength) {
        // A bank was recognised, so exact-length checking turns on with the length supplied here.
        this.cardNumberWatcher.checkLength = true;
        // The bank name is shown only once at least six digits, ignoring spaces, have been typed.
        if (this.cardNumberInput.getText().toString().replace(" ", "").length() >= 6) {
            this.bankNameView.setVisibility(0);
            this.bankNameView.setText(bankName);
        }

        this.cardNumberWatcher.cardLength = cardLength;
        // Leave room for the separating spaces in the formatted number
        InputFilter inputFilter;
        // For example, 16 digits get a filter of 19 characters and 19 digits get 23. A cardLength
        // of exactly 20 matches none of these branches, so the current filters stay in place.
        if (cardLength <= 16) {
            inputFilter = new InputFilter.LengthFilter(cardLength + 3);
            this.cardNumberInput.setFilters(new InputFilter[]{inputFilter});
        } else if (cardLength <= 19) {
            inputFilter = new InputFilter.LengthFilter(cardLength + 4);
            this.cardNumberInput.setFilters(new InputFilter[]{inputFilter});
        } else if (cardLength > 20) {
            inputFilter = new InputFilter.LengthFilter(cardLength + 5);
            this.cardNumberInput.setFilters(new InputFilter[]{inputFilter});
        }

    }

    @Override
    public void showRealNameError(String code, String error) {
        // Only the loading view is hidden, so the name and ID rows stay visible and required.
        this.hideLoading();
    }

    @Override
    public void showBindCardError(String code, String error) {
        showTipsDialog(error);
    }

    @Override
    public void onConfirm() {
        ((BankInfoView) presenter).requestBindCard(this.bankInfo);
        showLoading();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void showRechargeSuccess(BankInfo bankInfo) {
        this.hideLoading();
        Intent intent = new Intent();
        intent.putExtra("extra_bank_info", bankInfo);
        // The caller receives the bank info from the presenter under extra_bank_info, with
        // RESULT_OK.
        this.getActivity().setResult(Activity.RESULT_OK, intent);
        this.getActivity().finish();
    }

    @Override
    public void showRealName(String realName, String IDNo) {
        this.hideLoading();
        // Both values must be non-empty. Otherwise the form keeps asking for name and ID.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(IDNo)) {
            this.bankInfo.realName = realName;
            this.bankInfo.IDNo = IDNo;
            this.realNameVerified = true;
            // 0 and 8 are View.VISIBLE and View.GONE. The name and ID rows are hidden and a
            // read-only holder row showing the verified name appears.
            this.additionalMsgLayout.setVisibility(0);
            this.getView().findViewById(ViewIds.layout_real_name).setVisibility(8);
            this.getView().findViewById(ViewIds.layout_id_card_number).setVisibility(8);
            this.getView().findViewById(ViewIds.div_two).setVisibility(8);
            this.getView().findViewById(ViewIds.tv_card_holder).setVisibility(0);
            this.getView().findViewById(ViewIds.gray_strip).setVisibility(0);
            EditText holderInput = (EditText) this.getView().findViewById(ViewIds.ed_card_holder);
            holderInput.setVisibility(0);
            holderInput.setText(realName);
            holderInput.getCompoundDrawables();
        }

    }

    @Override
    public void showRechargeError(String code, String message) {
        showTipsDialog(message);
    }

    @Override
    public void showBindCardSuccess(String smsToken) {
        this.hideLoading();
        // The token is stored on bankInfo before it is handed to the captcha fragment.
        this.bankInfo.billRef = smsToken;
        ((RPBankCardActivity) this.getActivity()).setTitle(this.context.getString(StringResourceIds.input_sms_captcha));
        // This form is hidden rather than removed and the transaction goes on the back stack, so
        // pressing back brings the filled form back.
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.hide(this);
        transaction.addToBackStack(null);
        transaction.add(ViewIds.bc_fragment_container, BindCardCaptchaFragment.newInstance(this.bankInfo, this.fromTag), "phone_captcha").commit();
    }

    @Override
    public void showBankInfoError(String cardNumber, String message) {
        this.bankNameView.setVisibility(0);
        // Stop enforcing an exact card length
        this.cardNumberWatcher.cardLength = 23;
        // With checkLength false, isCardNumberValid accepts any entry and onClick skips the
        // card-length check.
        this.cardNumberWatcher.checkLength = false;
    }

    public void updateNextButtonState() {
        boolean enabled;
        if (!this.realNameVerified) {
            // An unverified user needs all four fields valid. A verified user needs only card and
            // phone.
            if (this.isCardNumberValid() && this.isRealNameFilled() && this.isIdCardValid() && this.isPhoneValid()) {
                enabled = true;
            } else {
                enabled = false;
            }
        } else {
            if (!this.realNameVerified) {
                return;
            }

            if (this.isCardNumberValid() && this.isPhoneValid()) {
                enabled = true;
            } else {
                enabled = false;
            }
        }

        this.nextButton.setEnabled(enabled);
    }

    public boolean isCardNumberValid() {
        String cardNumber = this.cardNumberInput.getText().toString().replace(" ", "");
        boolean result = false;
        // For example, with checkLength true and cardLength 16, "6222 0000 0000 0000" strips to 16
        // digits and passes.
        if (this.cardNumberWatcher.checkLength && cardNumber.length() == this.cardNumberWatcher.cardLength) {
            result = true;
        } else if (!this.cardNumberWatcher.checkLength) {
            result = true;
        }

        return result;
    }

    private boolean isRealNameFilled() {
        return !TextUtils.isEmpty(this.realNameInput.getText().toString());
    }

    private boolean isIdCardValid() {
        // Only the length is checked here: 15 or 18 characters. The stricter InputCheckUtil check
        // runs at submit.
        return (this.idCardInput.getText().toString().length() == 15 || this.idCardInput.getText().toString().length() == 18);
    }

    private boolean isPhoneValid() {
        // For example, "138 0000 0000" strips to 11 digits and passes.
        return this.phoneInput.getText().toString().replace(" ", "").length() == 11;
    }

    public Presenter createPresenterBase() {
        return this.createPresenter();
    }

    public BankInfoView<BankDetailView> createPresenter() {
        // A new BankInfoPresenter is returned; presenter is later cast to BankInfoView for every
        // request.
        return new BankInfoPresenter();
    }
}
