/*
 * Shows one tenant bill fetched by id with getBillDetail and lets the user urge payment or open
 * the edit screen. loadBill fills the view and hides sections depending on whether an order was
 * created, whether a remark is present and the bill's status. When the edit screen returns, the
 * detail is fetched again; if the result carries type 1, that result is passed up and this
 * activity finishes.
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
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.binding.OrderDetailBindingBase;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.Date;

/**
 * 租客账单详情
 */
public class BillDetailFragment extends BaseFragment implements View.OnClickListener {

    private OrderDetailBindingBase binding;
    /**
     * Empty until loadBill reads it from the arguments; the edit button, the refresh and the urge
     * request all use it.
     */
    private String billId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dsq_bill_detail, container, false);
        rootView = binding.getRoot();

        binding.setClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        loadBill();
        // The edit button is set here; loadBill's response blanks its text when IsCreateOrder is
        // "1".
        getTitleBar().setRightButton("修改", v -> {
            BillUpdateFragment.start(this, billId);
        });

    }

    public void loadBill() {

        showWaitingProgress();
        // Read with the same key that start writes under.
        billId = getArguments().getString("");

        sendRequest(ApiClient.getInstance().getPaymentApi().getBillDetail(billId), obj ->{
            dismissProgress();
            if(obj==null)return;
            // IsCreateOrder "1" blanks the edit button text and hides the urge section; any other
            // value shows the urge section.
            if(obj.IsCreateOrder.equals("1")) {
                TextView rightTitleBar = (TextView) getTitleBar().findViewById(R.id.right_title_bar);
                rightTitleBar.setText("");
                binding.layoutCuijiao.setVisibility(View.GONE);
            }else{
                binding.layoutCuijiao.setVisibility(View.VISIBLE);
            }

                if(TextUtils.isEmpty(obj.Remark))binding.layoutRemark.setVisibility(View.GONE);
                // Only "0" hides the order section; an empty remark hides the remark section.
                if(obj.IsCreateOrder.equals("0"))binding.layoutOrder.setVisibility(View.GONE);

                // Status "0" shows the due time under the order-time label, and other statuses
                // show the pay time; both arrive in seconds and are multiplied by 1000, and 0
                // shows as empty text.
                if("0".equals(obj.BillStatus)){
                    binding.tvPayName.setText("下单时间");
                    binding.tvAction4.setText(obj.DueTime==0?"":DateUtils.formatDateTime(obj.DueTime*1000L));
                }else{
                    binding.tvPayName.setText("支付时间");
                    binding.tvAction4.setText(obj.PayTime==0?"":DateUtils.formatDateTime(obj.PayTime*1000L));
                }

                binding.setOrder(obj);
                binding.tvAction2.setText(DateUtils.getDateFormat().format(new Date(obj.BillTimeStart*1000L))+"-"+ DateUtils.getDateFormat().format(new Date(obj.BillTimeEnd*1000L)));
                // OrderId "0" shows an empty order number.
                binding.tvAction3.setText(obj.OrderId.equals("0")?"":obj.OrderNo);
                binding.tvPayType.setText(obj.FeeTypeName);


        },e->{});


    }

    /**
     * Launches the detail screen with request code 0 and stores billId under the key loadBill
     * reads.
     */
    public static void start(BaseFragment fragment,String billId) {

        Bundle bundle = new Bundle();
        bundle.putString("",billId);

        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(),
                "账单详情", bundle, BillDetailFragment.class);

        fragment.startActivityForResult(intent, 0);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null!=data){
            // Type 1 from the returned result is forwarded to this screen's caller with result
            // code 0 before the activity finishes.
            int type = data.getIntExtra("type",0);
            if(type==1){
                Intent intent = new Intent();
                intent.putExtra("type",type);
                getActivity().setResult(0,intent);
                getActivity().finish();
            }
        }
        // The detail is reloaded after any result, so edits made on the update screen show here;
        // unlike loadBill, this refresh can show the remark section but never hides it.
        this.sendRequest(ApiClient.getInstance().getPaymentApi().getBillDetail(billId), obj -> {
                if(obj==null)return;

                if(obj.IsCreateOrder.equals("1")) {
                    TextView rightTitleBar = (TextView) getTitleBar().findViewById(R.id.right_title_bar);
                    rightTitleBar.setText("");
                }

                if(!TextUtils.isEmpty(obj.Remark))binding.layoutRemark.setVisibility(View.VISIBLE);
                binding.setOrder(obj);
                binding.tvPayType.setText(obj.FeeTypeName);
                binding.tvAction2.setText(DateUtils.formatDate(obj.BillTimeStart * 1000L) + "-" + DateUtils.formatDate(obj.BillTimeEnd * 1000L));
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_cuijiao:
                // Sends billId to urgeBill and shows a toast when the request succeeds.
                sendRequest(ApiClient.getInstance().getPaymentApi().urgeBill(billId),obj->{
                    ToastUtil.show("催缴成功",getContext());
                });
                break;
        }

    }

}
