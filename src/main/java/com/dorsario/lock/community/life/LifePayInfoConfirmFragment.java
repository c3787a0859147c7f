/*
 * Shows a fetched utility bill, passed in as a parcelable LifePayBillBean, and lets the user
 * confirm or change the amount before paying. onViewCreated finds the views and maps the bill type
 * to an icon and label, then bindBillInfo fills the fields and adds one row per extra key-value
 * pair. The amountLimit field picks the flow. With ">=" the user may enter an amount of at least
 * the amount due, checked on confirm; with "=" the amount due is paid unchanged. Paying first asks
 * the server for a product id, then opens GoPayFragment with the bill.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.ListDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.creator.AdvertBeanCreator;
import com.dorsario.lock.community.bean.LifePayBillBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LifePayInfoConfirmFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    private CommonListItemView billNumberView;
    private CommonListItemView organizationView;
    private TextView formalNameView;
    private CommonListItemView billMonthView;
    private CommonListItemView nameView;
    private CommonListItemView addressView;
    private TextView paymentMoneyView;
    private TextView defaultMoneyView;
    private HaloButton confirmButton;
    EditText balanceEdit;
    private LifePayBillBean billBean;
    private LinearLayout extLayout;
    private LinearLayout confirmFieldLayout;

    /**
     * Maps a bill type code to an icon drawable and a label; onViewCreated fills it for codes 1 to
     * 3.
     */
    private SparseArray<Pair<Integer, String>> payTypeMap = new SparseArray<>();

    private ImageButton rightTitleButton;
    private ListDialog dialog;
    private View rightTitleView;
    /**
     * The amount chosen on confirm: the typed text, or else the hint that holds the amount due.
     */
    private String balance;

    private void bindBalanceWatcher() {
        balanceEdit.addTextChangedListener(new AmountInputWatcher(this));
    }

    /**
     * Requests a product id from the bill key, amount, company, type and sequence number. On
     * success it stores ProductId on billBean and hands the whole bean to GoPayFragment. Progress
     * is dismissed on both the success and the error path.
     */
    private void submitPayment() {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPaymentApi()
                .makeProductId(billBean.billKey, billBean.payAmount + "", billBean.companyId, billBean.type + "", billBean.seqNum), map -> {
            dismissProgress();
            billBean.productId = map.get("ProductId");

            GoPayFragment.launch(getContext(), billBean);
        }, e -> {
            dismissProgress();
            defaultRetrofitErrorHandle(e);
        });
    }

    private void bindBillInfo() {
        // The penalty line appears only for a positive penalty, with two decimals: 3.5 becomes
        // 3.50 inside the default_money text.
        if (billBean.penalty > 0) {
            defaultMoneyView.setVisibility(View.VISIBLE);
            defaultMoneyView.setText(String.format(getString(R.string.default_money),
                    String.format("%.02f", billBean.penalty)));
        } else {
            defaultMoneyView.setVisibility(View.GONE);
        }
        // Formatted with Locale.US so onClick can parse it back with Double.valueOf; for example,
        // 120.5 shows as 120.50.
        paymentMoneyView.setText(String.format(Locale.US, "%.02f", billBean.payAmount));
        billNumberView.setRightText(billBean.billKey);
        // Optional fields with no value are hidden rather than left blank.
        if (TextUtils.isEmpty(billBean.customerName)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setRightText(billBean.customerName);
        }
        if (TextUtils.isEmpty(billBean.address)) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setRightText(billBean.address);
        }
        organizationView.setRightText(billBean.companyName);
        formalNameView.setText(billBean.formalName);
        if (!TextUtils.isEmpty(billBean.billMonth)) {
            billMonthView.setRightText(billBean.billMonth);
        } else {
            billMonthView.setVisibility(View.GONE);
        }
        // The hint carries the amount due, so an untouched field still yields a value on confirm.
        balanceEdit.setHint(String.format(Locale.US, "%.02f", billBean.payAmount));
        // Inflates one row per ext entry into extLayout; an empty list adds nothing.
        if (billBean.ext.size() > 0) {
            for (int i = 0; i < billBean.ext.size(); i++) {
                CommonListItemView itemView = (CommonListItemView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.lifepay_info_confirm_item, extLayout, false);
                itemView.setText(billBean.ext.get(i).key);
                itemView.setRightText(billBean.ext.get(i).value);
                extLayout.addView(itemView);
            }
        }
        // ">=" shows the editable amount section and "=" hides it. Any other value leaves the
        // visibility the layout gives it.
        if (TextUtils.equals(billBean.amountLimit, ">=")) {
            confirmFieldLayout.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(billBean.amountLimit, "=")) {
            confirmFieldLayout.setVisibility(View.GONE);
        }
        bindBalanceWatcher();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comm_life_pay_info_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finishes the host activity when an AdvertBeanCreator event arrives.
        subscribeEvent(AdvertBeanCreator.class, s -> getActivity().finish());
        rightTitleView = View.inflate(getActivity(), R.layout.title_bar_right_img_tip, null);
        rightTitleButton = (ImageButton) rightTitleView.findViewById(R.id.right_title_bar);
        rightTitleButton.setImageResource(R.drawable.life_pay_not);
        // This fragment is passed as the click listener; onClick recognizes the right_title_bar
        // id.
        getTitleBar().setRightView(rightTitleView, this);
        // Reads the bill that start stored under "life.pay.bill".
        billBean = getArguments().getParcelable("life.pay.bill");
        payTypeMap.put(1, new Pair<>(R.drawable.pay_water, getString(R.string.life_water)));
        payTypeMap.put(2, new Pair<>(R.drawable.pay_electricity, getString(R.string.life_electric)));
        payTypeMap.put(3, new Pair<>(R.drawable.pay_gas, getString(R.string.life_gas)));

        confirmButton = (HaloButton) view.findViewById(R.id.btn_ok);
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(this);

        paymentMoneyView = (TextView) view.findViewById(R.id.payment_money);
        defaultMoneyView = (TextView) view.findViewById(R.id.default_money);
        billNumberView = (CommonListItemView) view.findViewById(R.id.cli_bill_number);
        organizationView = (CommonListItemView) view.findViewById(R.id.cli_organization);
        formalNameView = (TextView) view.findViewById(R.id.cli_formalName);
        billMonthView = (CommonListItemView) view.findViewById(R.id.cli_billMonth);
        addressView = (CommonListItemView) view.findViewById(R.id.customer_address);
        extLayout = (LinearLayout) view.findViewById(R.id.layout_ext);

        billNumberView.setEnabled(false);
        organizationView.setEnabled(false);
        formalNameView.setEnabled(false);
        billMonthView.setEnabled(false);

        confirmFieldLayout = (LinearLayout) view.findViewById(R.id.ll_confirm_field);
        TextView payType = (TextView) view.findViewById(R.id.tv_pay_type);
        // Must run after payTypeMap is filled; the pair supplies the left icon and the text.
        showPayType(payType, payTypeMap.get(billBean.type));

        balanceEdit = (EditText) view.findViewById(R.id.tv_balance);

        nameView = (CommonListItemView) view.findViewById(R.id.cli_name);
        // Runs last because it uses every view found above, including nameView and balanceEdit.
        bindBillInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is resized when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Typed text takes priority. Otherwise the hint, which bindBillInfo set to the amount
            // due, is used.
            if (!TextUtils.isEmpty(balanceEdit.getText().toString())) {
                balance = balanceEdit.getText().toString();
            } else if (!TextUtils.isEmpty(balanceEdit.getHint().toString())) {
                balance = balanceEdit.getHint().toString();
            }
            // Checks in order: empty, below the amount due, above 10000, zero. Only a value that
            // passes all four becomes payAmount. For example, with 120.50 due, 100 is rejected as
            // too low and 150 is accepted and sent.
            if (TextUtils.equals(billBean.amountLimit, ">=")) {
                if (TextUtils.isEmpty(balance)) {
                    ToastUtil.show("充值金额不得为空", getContext());
                }else if (Double.valueOf(balance) < Double.valueOf(paymentMoneyView.getText().toString())) {
                    ToastUtil.show("充值金额不得小于应缴金额", getContext());
                }else if (Double.valueOf(balance) > 10000) {
                    ToastUtil.show("充值金额不得大于10000元人民币", getContext());
                }else if (Double.valueOf(balance) - 0.00 == 0){
                    ToastUtil.show("充值金额不能为0.00", getContext());
                }else {
                    billBean.payAmount = Double.valueOf(balance);
                    submitPayment();
                }
            } else if (TextUtils.equals(billBean.amountLimit, "=")) {
                submitPayment();
            }
        }else if (id == R.id.right_title_bar) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.life_pay_recorder));
            items.add(getString(R.string.my_setting_help));
            // Items are positional: index 0 is order history and index 1 is help, matching
            // onClick(DialogInterface, int).
            dialog = new ListDialog(getActivity(), null, items, LifePayInfoConfirmFragment.this);
            dialog.show();
        }
    }

    /**
     * Opens this fragment in a title-bar activity titled my_lifepay, passing the bill as a
     * parcelable argument.
     */
    public static void start(Context context, LifePayBillBean billBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("life.pay.bill", billBean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_lifepay), bundle, LifePayInfoConfirmFragment.class));
    }

    private void showPayType(TextView tv, Pair<Integer, String> pair) {
        // Bounds are set to the intrinsic size because setCompoundDrawables draws nothing without
        // bounds.
        Drawable drawable = getResources().getDrawable(pair.first);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText(pair.second);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the item index from the dialog built in onClick.
        switch (which) {
            case 0:
                LifeOrderHistoryFragment.start(getContext());
                break;

            case 1:
                WebViewFragment.startWithTitle(ApiClient.STATIC_BASE_URL.concat("/lifePaymentHelp/helpTJ.html"), getString(R.string.life_help_center), getContext());
                break;
        }
    }

}
