/*
 * Screen for publishing a new tenant bill: the user picks a start and end date, adds fee types,
 * enters amounts and taps the publish button. Fee types are fetched from the payment API into
 * typeOptions when the view is created, and fetched again if the picker is opened before they
 * arrive. The publish handler checks the dates, the chosen types and the first amount, serializes
 * amounts with Gson and calls createBill with times in seconds. On success it returns result code
 * 0 with extra type 1 and closes the activity.
 */
package com.dorsario.lock.dsq.tenant;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import app.dialog.ListDialog;
import timepicker.TimePickerDialog;
import app.common.ui.toast.ToastUtil;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.binding.ListScrollBindingBase;
import com.dorsario.lock.dsq.bean.DsqFeeItemBean;
import com.dorsario.lock.dsq.bean.TenantBillBean;
import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.lock.dsq.view.KeyboardHeightWatcher;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.visitor.adapter.BindingListAdapter;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillAddFragment extends BaseFragment implements View.OnClickListener{

    ListScrollBindingBase binding;
    BindingListAdapter adapter;

    /**
     * Fee types the user has added. onActivityResult appends to it and skips any id already
     * present. Publishing requires it to be non-empty, with an amount on every entry.
     */
    List<TennantTypeBean> list = new ArrayList<TennantTypeBean>();
    /**
     * Fee items sent to createBill as a JSON array; only the first entry's Amount is checked
     * before sending.
     */
    List<DsqFeeItemBean> amounts = new ArrayList<DsqFeeItemBean>();
    /**
     * Type choices from getPaymentTypes; null until the first non-empty response, and rebuilt on
     * each such response.
     */
    List<TennantTypeBean> typeOptions;
    private TenantBillBean billBean;
    String defaultAmount = "0.00";
    /**
     * Chosen dates in milliseconds; 0 means not yet chosen and blocks publishing.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Set just before createBill is sent and cleared only on error, so taps are ignored while a
     * request is in flight and after success.
     */
    private boolean submitting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dsq_tenantbill_add, container, false);
        rootView = binding.getRoot();
        binding.setClickListener(this);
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
        // Supplies the landlord id, tenant id and phone sent with createBill; start puts it under
        // this key.
        billBean = (TenantBillBean) getArguments().getSerializable("KEY_DSQ_BILLBEAN");
        AppTitleBar bar = getTitleBar();
        bar.clearLeftIcon();
        bar.setLeftButton("取消", v -> getActivity().finish());
        bar.setRightButton("发布", v -> {
            if (submitting) return;
            // Checks run in order and stop at the first failure with a toast: start date, end
            // date, at least one type, an amount on every type, then a non-zero first fee item.
            if (startTime == 0) {
                ToastUtil.show("请选择开始时间", getContext());
                return;
            }
            if (endTime == 0) {
                ToastUtil.show("请选择结束时间", getContext());
                return;
            }
            if (list.size() == 0) {
                ToastUtil.show("请添加费用", getContext());
                return;
            }
            if (list.size() > 0) {
                for (TennantTypeBean bean : list) {
                    if (TextUtils.isEmpty(bean.amount)) {
                        ToastUtil.show("请添加" + bean.name + "金额", getContext());
                        return;
                    }
                }
            }


            // Only amounts.get(0) is normalized here: "0" and "0.0" both become "0.00" and are
            // rejected, while "5" becomes "5.00" and passes.
            if (amounts.size() > 0 && formatAmount(amounts.get(0).Amount).equals("0.00")) {
                ToastUtil.show("请输入正确的金额", getContext());
                return;
            }
            Gson gson = new Gson();

            String str = gson.toJson(amounts);

            submitting = true;
            // Millisecond dates are divided by 1000 so the API receives whole seconds.
            sendRequest(ApiClient.getInstance().getPaymentApi().createBill(startTime / 1000, endTime / 1000, billBean.LandlordId, billBean.TenantId, binding.remark.getText().toString(), billBean.Phone, str),
                    obj -> {
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        getActivity().setResult(0, intent);
                        getActivity().finish();
                        ToastUtil.show(obj.toString(), getContext());
                    }, error -> {
                        ToastUtil.showError(error, getActivity());
                        submitting = false;
                    });
        });
        TextView rightTitleBar = (TextView) bar.findViewById(R.id.right_title_bar);
        rightTitleBar.setTextColor(getResources().getColor(R.color.btn_bg_color));

        // Each added type is bound with BillAddItemBinder, but the adapter is attached to listView
        // only in onActivityResult, once types have been returned.
        adapter = new BindingListAdapter<TennantTypeBean>(R.layout.dsq_item_amount_list, new BillAddItemBinder(this));

        KeyboardHeightWatcher.attach(getActivity(), new BillAddKeyboardListener(this));

        // Loads the type options without opening the picker, so a later tap on the plus button can
        // show them at once.
        loadTypes(false);
    }


    private void showTypePicker() {
        // If options are not loaded yet, loadTypes(true) fetches them and calls back into this
        // method; if the server returns nothing, no dialog appears.
        if (this.typeOptions != null && this.typeOptions.size() > 0) {
            List<String> options = new ArrayList<String>();
            for (TennantTypeBean items : this.typeOptions) {
                options.add(items.name);

            }
            // The dialog's current choice is the first added type's name, or empty when none has
            // been added.
            ListDialog dialog = new ListDialog(getContext(), list.size() > 0 ? list.get(0).name : "", "", options, new BillAddTenantDialogListener(this));

            dialog.show();
            dialog.adjustWindow();
        } else {
            loadTypes(true);
        }
    }

    private void chooseEndTime() {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback((view, checkedDate) -> {
            endTime = checkedDate;
            binding.tvConfirm.setText(DateUtils.formatDate(endTime));
        });
        builder.setCyclic(false);
        // The earliest end date offered is 24 hours after now (86,400,000 ms ahead), and the
        // picker opens on the chosen start date.
        builder.setStartTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        builder.setCurrentTime(startTime);
        builder.setType(Type.YEAR_MONTH_DAY);
        builder.build().show();
    }

    private void chooseStartTime() {

        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder(getActivity());
        builder.setCallback((view, checkedDate) -> {

            startTime = checkedDate;
            binding.tvTotal.setText(DateUtils.formatDate(startTime));
        });
        builder.setCyclic(false);
        // Start dates begin at the current moment and are bounded above by endTime.
        builder.setStartTime(System.currentTimeMillis());
        builder.setEndTime(endTime);
        builder.setType(Type.YEAR_MONTH_DAY);
        builder.build().show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Types returned under "data" are merged into list by id, so picking an already added type
        // again does not duplicate it; the whole list is then rebound.
        if (requestCode == 0 && data != null) {
            List<TennantTypeBean> result = (List<TennantTypeBean>) data.getSerializableExtra("data");
            if (result != null) {
                for (TennantTypeBean item : result) {
                    if (!contains(item, list)) {
                        list.add(item);
                    }
                }
                adapter.replaceData(list);
                binding.listView.setAdapter(adapter);
            }
        }


        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Matches on id with equals, so beans with the same id count as one type whatever their names.
     */
    public boolean contains(TennantTypeBean feebean, List<TennantTypeBean> typeBeanList) {
        for (TennantTypeBean item : typeBeanList) {
            if (feebean.id.equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    public void loadTypes(boolean showDialog) {
        this.sendRequest(ApiClient.getInstance().getPaymentApi().getPaymentTypes(""), obj -> {
            if (obj == null || obj.size() <= 0) return;

            (this).typeOptions = new ArrayList<TennantTypeBean>();
            // Each entry of the returned map becomes one type bean, key first and value second, in
            // the map's iteration order.
            for (Map.Entry<String, String> item : obj.entrySet()) {
                (this).typeOptions.add(new TennantTypeBean(item.getKey(), item.getValue()));
            }

            if (showDialog)
                showTypePicker();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fl_plus:
                showTypePicker();
                break;
            case R.id.tv_endtime:
                chooseEndTime();
                break;
            case R.id.tv_begintime:
                chooseStartTime();
                break;
        }
    }



    // Normalizes an entered amount; any zero value comes back as "0.00"
    public String formatAmount(String amount) {

        // Examples: "12" gets ".00" to give "12.00"; "12.5" and "12.0" each get one "0" to give
        // "12.50" and "12.00"; "12.34" comes back unchanged; any text starting with "." returns
        // "0.00".
        int index = amount.indexOf(".");
        if (index == 0) {
            return "0.00";
        } else if (index > 0) {
            String subStr = amount.substring(index + 1);
            if (("0").equals(subStr)) amount = amount + "0";
            else if (subStr.length() == 1) amount = amount + "0";

        } else {
            amount = amount + ".00";
        }
        return amount;
    }

    /**
     * Launches this fragment in a titled activity with request code 0, passing the bill bean under
     * the key that initView reads.
     */
    public static void start(BaseFragment fragment, TenantBillBean billBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_DSQ_BILLBEAN", billBean);

        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),
                "添加账单", bundle, BillAddFragment.class), 0);
    }


}
