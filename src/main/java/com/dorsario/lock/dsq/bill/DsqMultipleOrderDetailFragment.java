/*
 * Shows the bill lines of one tenant order, their total and a pay button. The order number comes
 * from the intent string "extra.key.id" (set by startWithId), or else from the OrderNo of the bill
 * parcelled under "extra.key_bean" (set by start), and the pay bar is visible only in the second
 * case. requestRefreshData sends getTenantOrderDetail. On a non-empty result, the first line
 * supplies the landlord name shown in the list header, and all lines are summed into the total
 * before the result is passed to onDataLoaded. requestPage is empty and load-more is turned off,
 * so refresh is the only way data arrives.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** Shows a list contains the bill detail BillOrderID of specified OrderNo .
 * 当方法{@link #requestRefreshData} 返回成功以后才会执行{@link #updateTotalAmount}和{@link #showLandlordName}
 */
public class DsqMultipleOrderDetailFragment extends PullToRefreshListFragment<DsqTenantBilBean> {
    /**
     * The pay bar; requestRefreshData toggles it depending on where the order number came from.
     */
    RelativeLayout bottom;

    /**
     * The bill goes under "extra.key_bean", which onViewCreated reads into mData through the host
     * activity's intent.
     */
    public static void start(Context context,DsqTenantBilBean data){
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.key_bean",data);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,"订单详情",bundle,
                DsqMultipleOrderDetailFragment.class));
    }

    /** Starts a new page of DsqMultipleOrderDetailFragment[订单详情]
     * 启动一个新的“订单详情”页面.
     * @param context
     * @param bills 账单列表
     */
    public static void startWithBeans(Context context,ArrayList<DsqTenantBilBean> bills){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra.key_bean",bills);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,"订单详情",bundle,
                DsqMultipleOrderDetailFragment.class));
    }
    /**启动“订单详情”页面
     * @param context 启动上下文
     * @param orderNo 订单号
     */
    public static void startWithId(Context context,String orderNo){
        Bundle bundle = new Bundle();
        bundle.putString("extra.key.id",orderNo);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,"订单详情",bundle,
                DsqMultipleOrderDetailFragment.class));
    }

    protected View headerView;

    private TextView totalAmountView;
    private Button payButton;
    DsqTenantBilBean mData;
    /**
     * The header starts hidden in onViewCreated and becomes visible only here, after a load that
     * returned at least one line.
     */
    private void showLandlordName(DsqTenantBilBean orderDetail){
        if (orderDetail == null)
            return;
        headerView.setVisibility(View.VISIBLE);
        TextView landlordNameTxt = headerView.findViewById(R.id.nameTv);
        landlordNameTxt.setText(orderDetail.LandlordName);
    }
	/**更新订单总额
     * @param datas
     */
    private void updateTotalAmount(List<DsqTenantBilBean>datas){
        // Sums the Amount of every line and shows it with two decimals, e.g. 100.5 and 20 give
        // "120.50". Any error in the chain shows "0.00" instead.
        Observable.from(datas)
                .map(item->item.Amount)
                .reduce((v1,v2)->v1+v2)
                .map(aDouble -> String.format("%.02f", aDouble))
                .subscribe(totalAmountView::setText,error->{totalAmountView.setText("0.00");});



    }



    protected View createHeaderView(){
        // The list is passed as parent only for layout params; attachToRoot is false, and
        // addHeaderView adds the view later.
        return getLayoutInflater(null).inflate(R.layout.header_multiple_property_detail,getListView(),false);
    }
    @Override
    protected PageAdapter createAdapter(Context context) {
        return new OrderDetailAdapter();
    }

    @Override
    protected void requestRefreshData(int page) {

        // An explicit order number takes priority over the passed bill.
        String orderNo = getActivity().getIntent().getStringExtra("extra.key.id");
        //若没有获取到订单号，通过mData取订单号
        if (TextUtils.isEmpty(orderNo)){
            // With no order number and no bill, the bar stays hidden and no request is sent.
            bottom.setVisibility(View.GONE);
            if (mData==null){
                return;
            }
            orderNo = mData.OrderNo;
            bottom.setVisibility(View.VISIBLE);
        }else {
            bottom.setVisibility(View.GONE);
        }

        // Guards against a passed bill whose OrderNo is empty.
        if (!TextUtils.isEmpty(orderNo)) {
            //1.获取订单详情
            //2.获取订单详情成功后 应用-》showLandlordName，updateTotalAmount 渲染页面
            //3.对应的收费项目列表数据展示
       sendRequest(
                ApiClient.getInstance().getPaymentApi().getTenantOrderDetail(orderNo),dsqTenantBilBeanPageResult -> {
                    // onDataLoaded is reached on every success, including null or empty results,
                    // while the header and total update only when at least one line exists.
                    if (dsqTenantBilBeanPageResult!=null){
                        ArrayList<DsqTenantBilBean> tenantBilBeanList = dsqTenantBilBeanPageResult.dataList;
                        if (tenantBilBeanList!=null&&!tenantBilBeanList.isEmpty()){
                            //订单详情且存在订单详情的值
                            showLandlordName(dsqTenantBilBeanPageResult.dataList.get(0));
                            updateTotalAmount(dsqTenantBilBeanPageResult.dataList);
                        }
                    }
                    onDataLoaded(dsqTenantBilBeanPageResult);
                },this::handleLoadError);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(getResources().getDrawable(R.drawable.list_rect_divider));
        getListView().setDividerHeight(DensityUtil.dip2px(getContext(),12));
        // Paging is off because requestPage does nothing.
        setLoadMoreEnabled(false);
        setEmptyText(getString(R.string.no_bill));
        bottom = view.findViewById(R.id.bottom_relativelayout);
        totalAmountView = (TextView) view.findViewById(R.id.tv_total_amount);
        payButton = (Button) view.findViewById(R.id.btn_property_pay);
        payButton.setOnClickListener(v -> {
            // Payment starts only while getLeftTime() is positive. It passes the order number,
            // product count, amount and expireTime narrowed to int; otherwise an "order invalid"
            // toast is shown.
            if (mData.getLeftTime()> 0){
                DsqPayBillFragment.startPayBill(getContext(),mData.OrderNo,mData.productCount,
                        mData.Amount, (int) mData.expireTime);
            } else {
                ToastUtil.show(getContext().getString(R.string.order_is_invalid),getContext());
            }
        });
        // requestRefreshData falls back to this bill's OrderNo when the intent has no order id.
        mData = getActivity().getIntent().getParcelableExtra("extra.key_bean");
        headerView = createHeaderView();
        headerView.setVisibility(View.GONE);
        getListView().addHeaderView(headerView);
    }


    @Override
    protected int getLayoutRes() {
        // This layout must contain bottom_relativelayout, tv_total_amount and btn_property_pay,
        // which onViewCreated looks up.
        return R.layout.dsq_order_details;
    }

    @Override
    protected void requestPage(String lastId, int pageSize, int pageIndex) {
    }

    class OrderDetailAdapter extends ListAdapter<DsqTenantBilBean>{

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillViewHolder mBillViewHolder;
            if(convertView == null) {

                // The BillViewHolder constructor tags the new view with itself, which the reuse
                // branch relies on.
                convertView = getLayoutInflater(null).inflate(R.layout.dsq_item_property_order_detail1, parent, false);

                mBillViewHolder = new BillViewHolder(convertView);
            } else {
                mBillViewHolder = (BillViewHolder) convertView.getTag();
            }

            DsqTenantBilBean data = getItem(position);
            mBillViewHolder.bind(data);
            return convertView;
        }

        class BillViewHolder {
            private final View itemView;
            private DsqTenantBilBean data;

            private TextView billNoText;
            private TextView billDateText;
            private TextView billAmountText;
            private TextView freeTypeText;

            private TextView orderStatusText;

            //CheckLayout
            private TextView orderNoText;
            private RelativeLayout orderCheckLayout;

            //Memo
            private RelativeLayout memoLayout;
            private TextView memoText;
            private RelativeLayout orderStateLayout;

            public BillViewHolder(View itemView) {
                this.itemView = itemView;
                itemView.setTag(this);

                billNoText = (TextView) itemView.findViewById(R.id.tv_bill_no);
                billDateText = (TextView) itemView.findViewById(R.id.tv_bill_date);
                billAmountText = (TextView) itemView.findViewById(R.id.tv_bill_amount);
                freeTypeText = (TextView) itemView.findViewById(R.id.dsq_free_type);
                orderStatusText = (TextView) itemView.findViewById(R.id.tv_order_status);
                orderNoText = (TextView) itemView.findViewById(R.id.tv_order_no);
                orderCheckLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_check);
                memoText = (TextView) itemView.findViewById(R.id.tv_bill_memo);
                memoLayout = (RelativeLayout) itemView.findViewById(R.id.rel_memo);
                orderStateLayout = itemView.findViewById(R.id.order_state_re);
                freeStatusText = itemView.findViewById(R.id.dsq_free_status);

            }

            private TextView freeStatusText;

            /**
             * Every optional row is set both visible and hidden by its own field, so a recycled
             * view never keeps a row from the bill it showed before.
             */
            public void bind(DsqTenantBilBean data) {
                this.data = data;

                if (TextUtils.isEmpty(data.OrderNo)) {
                    orderCheckLayout.setVisibility(View.GONE);
                } else {
                    orderCheckLayout.setVisibility(View.VISIBLE);
                    orderNoText.setText(data.OrderNo);
                }
                if (TextUtils.isEmpty(data.StatusName)){
                    orderStateLayout.setVisibility(View.GONE);
                }else {
                    orderStateLayout.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns StatusName into a String for setText.
                    orderStatusText.setText(""+data.StatusName);
                    freeStatusText.setText("订单状态:");
                }


                billNoText.setText(data.BillOrderId);
                billDateText.setText(data.Title);
                freeTypeText.setText(data.FeeTypeName+":");
                // Formatted to two decimals, e.g. 35.5 shows as "35.50".
                billAmountText.setText(String.format("%.02f", data.Amount));
                if (TextUtils.isEmpty(data.Remark)) {
                    memoLayout.setVisibility(View.GONE);
                } else {
                    memoLayout.setVisibility(View.VISIBLE);
                    memoText.setText(data.Remark);
                }
            }
        }
    }
}
