/*
 * Lets the user pick an invoice kind and title type, enter company and bank details, and return
 * them to the caller. start() opens it in a TitleBarFragmentActivity for a result, passing an
 * OrderDetailsBean under "intent_bean"; onViewCreated reads it back, binds the views and pre-fills
 * them. Radio clicks update two string flags and the visible fields. The OK button checks the
 * fields those flags require, builds a new OrderDetailsBean holding only invoice data, and
 * finishes with RESULT_OK and the bean under "invoice.bean". A failed check shows a toast and
 * keeps the screen open.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.tjjrj.R;

/**
 * 发票信息
 */
public class InvoiceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bean passed in by start(); when null, nothing is pre-filled.
     */
    private OrderDetailsBean orderDetails;
    private EditText officeNameEdit;
    private EditText taxNumberEdit;
    /**
     * addressEdit and bankEdit are package-private, unlike the other inputs, so code in this
     * package can reach them.
     */
    EditText addressEdit;
    private EditText phoneEdit;
    EditText bankEdit;
    private EditText bankAccountEdit;
    private LinearLayout officeLayout;
    private RadioButton personalRadio;
    private RadioButton officeRadio;
    private RadioButton ordinaryRadio;
    private RadioButton specialRadio;
    //发票抬头类型 1 公司 0 个人
    private String invoiceTypeValue = "1";
    //发票类型 0 普通 1 专用
    private String itypeValue = "0";

    /**
     * Rebuilt on each OK press; only the invoice fields are set, and all others keep their
     * defaults.
     */
    private OrderDetailsBean resultBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_invoice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getArguments() must be non-null here, which start() ensures; the key must match the one
        // start() writes.
        orderDetails = getArguments().getParcelable("intent_bean");
        bindViews(view);
    }

    public void bindViews(View view) {
        officeNameEdit = view.findViewById(R.id.editext_office_name);
        taxNumberEdit = view.findViewById(R.id.editext_invice_number);
        addressEdit = view.findViewById(R.id.editext_invice_address);
        phoneEdit = view.findViewById(R.id.editext_invice_phone);
        bankEdit = view.findViewById(R.id.editext_invice_bank);
        bankAccountEdit = view.findViewById(R.id.editext_invice_banknumber);
        officeLayout = view.findViewById(R.id.layout_office);
        personalRadio = view.findViewById(R.id.invoice_personal);
        officeRadio = view.findViewById(R.id.invoice_office);
        ordinaryRadio = view.findViewById(R.id.ordinary_invoice);
        specialRadio = view.findViewById(R.id.special_invoice);
        View btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        ordinaryRadio.setOnClickListener(this);
        specialRadio.setOnClickListener(this);
        personalRadio.setOnClickListener(this);
        officeRadio.setOnClickListener(this);

        // Watchers are attached before fillFromBean sets text, so pre-filled address and bank
        // values also pass through them.
        addressEdit.addTextChangedListener(new ByteLimit60Watcher(this));
        bankEdit.addTextChangedListener(new ByteLimit90Watcher(this));
        // Runs last so every view it touches is already bound.
        fillFromBean();
    }


    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            // Ordinary keeps the current title type, lets the personal option be chosen again and
            // hides the company detail block.
            case R.id.ordinary_invoice:
                itypeValue = "0";

                personalRadio.setEnabled(true);
                personalRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.common_dark));
                officeLayout.setVisibility(View.GONE);
                break;
            // Special forces a company title: the personal radio is unchecked and disabled, and
            // the company block with name and tax number is shown.
            case R.id.special_invoice:
                itypeValue = "1";
                invoiceTypeValue = "1";
                personalRadio.setChecked(false);
                officeRadio.setChecked(true);

                personalRadio.setEnabled(false);
                personalRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.color_enable_false));
                officeLayout.setVisibility(View.VISIBLE);
                officeNameEdit.setVisibility(View.VISIBLE);
                taxNumberEdit.setVisibility(View.VISIBLE);
                break;
            // A personal title hides the name, tax number and company block.
            case R.id.invoice_personal:
                invoiceTypeValue = "0";
                officeNameEdit.setVisibility(View.GONE);
                taxNumberEdit.setVisibility(View.GONE);
                officeLayout.setVisibility(View.GONE);
                break;
            // A company title shows name and tax number but leaves the company block's visibility
            // unchanged.
            case R.id.invoice_office:
                invoiceTypeValue = "1";
                officeNameEdit.setVisibility(View.VISIBLE);
                taxNumberEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_ok:
                // Both flags only ever hold "0" or "1", because every assignment uses those
                // literals, so one case of each switch below always runs.
                resultBean = new OrderDetailsBean();
                resultBean.itype = itypeValue;
                resultBean.invoiceType = invoiceTypeValue;
                switch (resultBean.itype) {
                    case "0":
                        switch (invoiceTypeValue) {
                            // Ordinary with a personal title needs no input and sets all six
                            // detail fields to empty strings.
                            case "0":
                                resultBean.invoiceTitle = "";
                                resultBean.taxPlayerCode = "";
                                resultBean.address = "";
                                resultBean.phoneNumber = "";
                                resultBean.bankName = "";
                                resultBean.bankAccount = "";
                                break;
                            // Ordinary with a company title requires name and tax number; address,
                            // phone, bank and account stay null in the result.
                            case "1":
                                // Values are checked and stored trimmed, so a name of only spaces
                                // fails and " ab " is stored as "ab".
                                if (TextUtils.isEmpty(officeNameEdit.getText().toString().trim())) {
                                    ToastUtil.show("请输入公司名称", getContext());
                                    return;
                                }
                                resultBean.invoiceTitle = officeNameEdit.getText().toString().trim();
                                if (TextUtils.isEmpty(taxNumberEdit.getText().toString().trim())) {
                                    ToastUtil.show("请输入纳税人识别号", getContext());
                                    return;
                                }
                                resultBean.taxPlayerCode = taxNumberEdit.getText().toString().trim();
                                break;
                        }
                        break;
                    // Special requires all six fields in screen order. The first empty one shows
                    // its toast and returns; for example, a blank phone stops after address is
                    // set, and no result is sent.
                    case "1":
                        if (TextUtils.isEmpty(officeNameEdit.getText().toString().trim())) {
                            ToastUtil.show("请输入公司名称", getContext());
                            return;
                        }
                        resultBean.invoiceTitle = officeNameEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(taxNumberEdit.getText().toString().trim())) {
                            ToastUtil.show("请输入纳税人识别号", getContext());
                            return;
                        }
                        resultBean.taxPlayerCode = taxNumberEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                            ToastUtil.show("请输入注册地址", getContext());
                            return;
                        }
                        resultBean.address = addressEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                            ToastUtil.show("请输入电话", getContext());
                            return;
                        }
                        resultBean.phoneNumber = phoneEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(bankEdit.getText().toString().trim())) {
                            ToastUtil.show("请输入开户银行", getContext());
                            return;
                        }
                        resultBean.bankName = bankEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(bankAccountEdit.getText().toString().trim())) {
                            ToastUtil.show("请输入银行账号", getContext());
                            return;
                        }
                        resultBean.bankAccount = bankAccountEdit.getText().toString().trim();
                        break;
                }
                // Reached only after validation passes; the calling fragment receives the bean in
                // onActivityResult under "invoice.bean" with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("invoice.bean", resultBean);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }

    private void fillFromBean() {
        if (orderDetails != null) {
            // Switching on a null String throws NullPointerException, so the passed bean must
            // carry both itype and invoiceType; any other value matches no case and keeps the
            // defaults.
            switch (orderDetails.itype) {
                case "0":
                    itypeValue = "0";
                    ordinaryRadio.setChecked(true);
                    personalRadio.setEnabled(true);
                    personalRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.common_dark));
                    officeLayout.setVisibility(View.GONE);
                    break;
                // Mirrors the special-invoice click: the personal option is disabled and the
                // company block shown.
                case "1":
                    itypeValue = "1";
                    ordinaryRadio.setChecked(false);
                    specialRadio.setChecked(true);
                    personalRadio.setEnabled(false);
                    personalRadio.setTextColor(ContextCompat.getColor(getContext(), R.color.color_enable_false));
                    officeLayout.setVisibility(View.VISIBLE);
                    officeNameEdit.setVisibility(View.VISIBLE);
                    break;
            }
            switch (orderDetails.invoiceType) {
                case "0":
                    invoiceTypeValue = "0";
                    officeNameEdit.setVisibility(View.GONE);
                    taxNumberEdit.setVisibility(View.GONE);
                    officeRadio.setChecked(false);
                    personalRadio.setChecked(true);
                    break;
                case "1":
                    invoiceTypeValue = "1";
                    officeNameEdit.setVisibility(View.VISIBLE);
                    officeRadio.setChecked(true);
                    personalRadio.setChecked(false);
                    break;
            }
            // Text is copied only when non-empty, so null or empty values leave the layout's own
            // text in place.
            if (!TextUtils.isEmpty(orderDetails.invoiceTitle)) {
                officeNameEdit.setText(orderDetails.invoiceTitle);
            }
            if (!TextUtils.isEmpty(orderDetails.taxPlayerCode)) {
                taxNumberEdit.setText(orderDetails.taxPlayerCode);
            }
            if (!TextUtils.isEmpty(orderDetails.address)) {
                addressEdit.setText(orderDetails.address);
            }
            if (!TextUtils.isEmpty(orderDetails.phoneNumber)) {
                phoneEdit.setText(orderDetails.phoneNumber);
            }
            if (!TextUtils.isEmpty(orderDetails.bankName)) {
                bankEdit.setText(orderDetails.bankName);
            }
            if (!TextUtils.isEmpty(orderDetails.bankAccount)) {
                bankAccountEdit.setText(orderDetails.bankAccount);
            }
        }
    }


    /**
     * Opens this fragment in a TitleBarFragmentActivity titled with the invoice_information
     * string; the result returns to the given fragment with requestCode.
     */
    public static void start(Fragment fragment, OrderDetailsBean bean, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable("intent_bean", bean);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(), fragment.getString(R.string.invoice_information), args, InvoiceFragment.class), requestCode);

    }

}
