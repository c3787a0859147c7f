/*
 * Edit screen for an existing bill: it loads the bill by id, fills in the amount, remark, dates
 * and fee type name, and lets the user change them before sending editBillDetail. Dates are kept
 * in milliseconds and converted from and to the API's seconds. The publish button checks the dates
 * and the amount, then sends the raw amount text with the stored fee type. On success it sets
 * result code 0 with no data and closes, so the detail screen only fetches the bill again.
 */
package com.dorsario.lock.dsq.tenant;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.githang.statusbar.StatusBarCompat;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.binding.PaymentBaseBinding;
import com.dorsario.lock.dsq.bean.DsqFeeItemBean;
import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillUpdateFragment extends BaseFragment implements View.OnClickListener {

    PaymentBaseBinding binding;
    private List<TennantTypeBean> list = new ArrayList<TennantTypeBean>();
    private List<DsqFeeItemBean> amounts = new ArrayList<DsqFeeItemBean>();
    /**
     * Start and end of the billing period in ms, filled from the loaded bill; 0 blocks publishing.
     */
    private long startTime = 0;
    private long endTime = 0;
    private String billId;
    /**
     * Fee type id sent with editBillDetail; it starts as the loaded bill's FeeType.
     */
    String feeType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dsq_tenantbill_update, container, false);
        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        isDefaultBar = false;
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);


        billId = getArguments().getString("");

        binding.setClickListener(this);
        billId = getArguments().getString("");
        // Bill times arrive in seconds and are multiplied by 1000 to match the picker and
        // DateUtils.
        sendRequest(ApiClient.getInstance().getPaymentApi().getBillDetail(billId), obj ->{

            binding.amountEdit.setText(obj.Amount);
            binding.remarkEdit.setText(obj.Remark);
            binding.totalAmountText.setText("¥"+obj.Amount);

            startTime = obj.BillTimeStart*1000L;
            endTime = obj.BillTimeEnd*1000L;
            feeType = obj.FeeType;
            Log.i("BillUpdate",startTime+": "+endTime);
            binding.titleText.setText(DateUtils.formatDate(startTime));
            binding.typeLabel.setText(DateUtils.formatDate(endTime));
            binding.payTypeText.setText(obj.FeeTypeName);
            // Places the cursor at the end of the loaded remark.
            binding.remarkEdit.setSelection(obj.Remark.length());

        });

        // On any focus change, the total label gets the typed amount as plain text, without the
        // "¥" prefix used when the bill loads.
        binding.amountEdit.setOnFocusChangeListener((v, hasFocus) -> {
            binding.totalAmountText.setText(binding.amountEdit.getText().toString());
        });
        binding.amountEdit.addTextChangedListener(new BillUpdateAmountWatcher(this));


        AppTitleBar bar = getTitleBar();
        bar.setRightButton("发布", v -> {
            // Validation stops at the first failure: start date, end date, empty amount, then an
            // amount that formats to "0.00", such as "0" or "0.0".
            if (startTime == 0) {
                ToastUtil.show("请选择开始时间", getContext());
                return;
            }
            if (endTime == 0) {
                ToastUtil.show("请选择结束时间", getContext());
                return;
            }
            if (TextUtils.isEmpty(binding.amountEdit.getText())) {
                ToastUtil.show("请输入费用金额", getContext());
                return;
            }

            if(formatAmount(binding.amountEdit.getText().toString()).equals("0.00")){
                ToastUtil.show("请输入正确的金额", getContext());
                return;
            }

            Log.i("BillUpdate","time: "+startTime+":"+endTime);
            // Times go out in seconds; the amount is sent as typed, not in its formatted form, so
            // "5" stays "5".
            sendRequest(ApiClient.getInstance().getPaymentApi().editBillDetail(billId,
                    startTime/1000,
                    endTime / 1000,
                    binding.amountEdit.getText().toString(),
                    binding.remarkEdit.getText().toString(),feeType), obj -> {
                // No result data is set, so the detail screen's onActivityResult skips its type
                // check and only reloads the bill.
                getActivity().setResult(0);
                getActivity().finish();
                ToastUtil.show(obj.toString(), getContext());
            });
        });
        TextView rightTitleBar = (TextView) bar.findViewById(R.id.right_title_bar);
        rightTitleBar.setTextColor(getResources().getColor(R.color.btn_bg_color));


        binding.amountEdit.addTextChangedListener(new BillUpdateFilterWatcher(this));
    }



    private void showTypeDialog(ArrayList<TennantTypeBean> typeBeen){

        if (typeBeen != null && typeBeen.size() > 0) {
            List<String> options = new ArrayList<String>();
            for (TennantTypeBean bean : typeBeen) {
                options.add(bean.name);

            }

            // The dialog marks as current whatever name the fee-type label shows, and the listener
            // receives the same bean list the names came from.
            ListDialog dialog = new ListDialog(getContext(), binding.payTypeText.getText().toString(), "", options, new BillUpdateTenantDialogListener(this, typeBeen));


            dialog.show();
            dialog.adjustWindow();
        }
    }
    private void chooseEndTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback((view, checkedDate) -> {
            endTime = checkedDate;
            binding.typeLabel.setText(DateUtils.formatDate(endTime));

        });
        builder.setCyclic(false);
        // The picker is bounded below by the current end date and opens on the current start date.
        builder.setStartTime(endTime);
        builder.setCurrentTime(startTime);
        builder.setType(Type.YEAR_MONTH_DAY);
        builder.build().show();
    }

    private void chooseStartTime() {

        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback((view, checkedDate) -> {
            startTime = checkedDate;
            binding.titleText.setText(DateUtils.formatDate(startTime));
        });
        builder.setCyclic(false);
        // The picker's range runs from the current start date to the current end date.
        builder.setStartTime(startTime);
        builder.setEndTime(endTime);
        builder.setType(Type.YEAR_MONTH_DAY);
        builder.build().show();

    }

    /**
     * Launches with request code 0 and stores billId under the key that initView reads.
     */
    public static void start(BaseFragment fragment, String billId) {
        Bundle bundle = new Bundle();
        bundle.putString("", billId);

        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                "修改账单", bundle, BillUpdateFragment.class), 0);
    }

    // Normalizes an entered amount; any zero value comes back as "0.00"
    public String formatAmount(String amount){

        int index = amount.indexOf(".");
        if(index==0) {
            return "0.00";
        }
        else if(index>0){
            String subStr = amount.substring(index + 1);
            if(("0").equals(subStr))amount=amount+"0";
            else if(subStr.length()==1)amount=amount+"0";

        }else{
            amount = amount+".00";
        }
        return amount;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.img_plus:
                // Opens the fee-type list with request code 0, passing list as the preselected
                // types.
                BillTypeListFragment.start(this,0,list);
                break;
            case R.id.fl_plus:
                // Fee types are fetched again on every tap, and the dialog opens only when the
                // response has at least one entry.
                sendRequest(ApiClient.getInstance().getPaymentApi().getPaymentTypes(""),objs->{
                    if(objs!=null&&objs.size()>0){
                        ArrayList<TennantTypeBean> typeBeen = new ArrayList<>();
                        for (Map.Entry<String, String> item :objs.entrySet()) {
                            typeBeen.add(new TennantTypeBean(item.getKey(), item.getValue()));
                        }

                        showTypeDialog(typeBeen);
                    }
                });
                break;
            case R.id.tv_begintime:
                chooseStartTime();
                break;
            case R.id.tv_endtime:
                chooseEndTime();
                break;

        }
    }
}
