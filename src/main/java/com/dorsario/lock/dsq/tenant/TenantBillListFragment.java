/*
 * Shows one tenant's bills as a paged, pull-to-refresh list whose rows swipe open to a delete
 * button. start packs the tenant, house and village id into the arguments. onCreateView binds the
 * layout, then initArguments reads those values, builds a TenantBillBean for the title bar header
 * and loads the avatar. requestPage fetches pages from the payment API by village, landlord and
 * tenant phone, and onActivityResult reloads when a started screen returns data. The title bar
 * button opens the bill-adding screen with the prepared TenantBillBean, and tapping a row opens
 * that bill's detail screen.
 */
package com.dorsario.lock.dsq.tenant;

import rx.Observable;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;
import com.dorsario.lock.service.util.DateUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.binding.PullRefreshListBindingBase;
import com.dorsario.lock.binding.SwipeItemBinding;
import com.dorsario.lock.dsq.bean.DsqBuildDataBean;
import com.dorsario.lock.dsq.bean.DsqTenantBean;
import com.dorsario.lock.dsq.bean.TenantBillBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.Date;

public class TenantBillListFragment extends PullToRefreshListFragment implements View.OnClickListener {
    private DsqTenantBean tenantBean;
    private PullRefreshListBindingBase binding;
    private DsqBuildDataBean houseBean;
    private String mVillageId;

    private TenantBillBean tenantBill;

    private void initTitleBar(View convertView) {
        getTitleBar().addRightTextButton("添加账单", view -> {
            // The add button does nothing but show a toast unless the tenant's phone passes
            // MiscUtils.isValidPhone; the toast says online payment cannot start without a phone
            // number.
            if (!MiscUtils.isValidPhone(tenantBean.ContactPhoneNum)) {
                ToastUtil.show("暂无手机号不能发起线上缴费哦", getContext());
                return;
            }
            // tenantBill is null when either bean was missing from the arguments, and it is passed
            // on as it is.
            BillAddFragment.start(this, tenantBill);
        });
    }

    /**
     * Opens this list inside a TitleBarFragmentActivity with request code 0; the bundle keys must
     * match the ones read in initArguments.
     */
    public static void start(BaseFragment fragment, DsqTenantBean tenantBean, DsqBuildDataBean houseBean, String villageId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_DSQ_TENANTBEAN", tenantBean);
        bundle.putParcelable("KEY_DSQ_BUILDTBEAN", houseBean);
        bundle.putString("KEY_DSQ_VILLAGEID", villageId);
        Intent intent = TitleBarFragmentActivity.createIntent(
                fragment.getContext(), "租客账单", bundle, TenantBillListFragment.class);
        fragment.startActivityForResult(intent, 0);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        tenantBean = bundle.getParcelable("KEY_DSQ_TENANTBEAN");
        houseBean = bundle.getParcelable("KEY_DSQ_BUILDTBEAN");
        mVillageId = bundle.getString("KEY_DSQ_VILLAGEID");

        // The header data and avatar are set only when both beans arrived; otherwise tenantBill
        // stays null.
        if (tenantBean != null && houseBean != null) {
            tenantBill = new TenantBillBean();
            tenantBill.HouseHolderName = tenantBean.Name;
            tenantBill.Phone = tenantBean.ContactPhoneNum;
            tenantBill.FullName = houseBean.HouseName;
            tenantBill.TenantId = tenantBean.Id;
            tenantBill.LandlordId = houseBean.LandlordId;

            binding.titleBar.setTenantBill(tenantBill);
            // Glide loads PhotoUrl into the title bar avatar, showing a default avatar placeholder
            // meanwhile and cropping the image to a circle.
            DrawableRequestBuilder<String> request = Glide.with(getContext()).load(tenantBean.PhotoUrl);
            request.placeholder(R.drawable.dsq_img_avatar_default);
            request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getContext()).getBitmapPool()));
            request.into(binding.titleBar.avatarImage);
        }
        setEmptyText("该租客暂无账单记录");
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new TenantBillAdapter(this, getContext());
    }

    @Override
    protected void requestPage(String cursor, int page, int size) {
        showEmptyLoading();
        sendRequest(ApiClient.getInstance().getPaymentApi()
                .getTenantBillList(page, size, mVillageId, houseBean.LandlordId, tenantBean.ContactPhoneNum), billBeanPagedList -> {
            dismissProgress();
            // A null or empty nextCursor marks the page as the last one before it is handed to
            // onDataLoaded.
            if (TextUtils.isEmpty(billBeanPagedList.nextCursor)) {
                billBeanPagedList.isLastPage = true;
            }
            onDataLoaded(billBeanPagedList);
            ptrLayout.setMode(1);
        }, throwable -> {
            // Progress is dismissed on both paths, so a failed load does not leave the loading
            // state showing.
            dismissProgress();
            handleLoadError(throwable);
        });
    }

    @Override
    protected void requestRefreshData(int pageSize) {
        ((SwipeListAdapter) getListAdapter()).closeAllItems();
        // Open swipe rows are closed first; a refresh always starts again at page 0 with a null
        // cursor.
        requestPage(null, 0, pageSize);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries an Intent triggers a reload, whatever the resultCode; a
        // screen that closes without data leaves the list unchanged.
        if (data != null) {
            requestRefresh(true);
            requestRefreshData(pageSize);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The binding must exist before initArguments runs, because initArguments writes into
        // binding.titleBar.
        binding = DataBindingUtil.bind(rootView);
        initArguments();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar button is added after the view exists; its handler reads tenantBean and
        // tenantBill only when tapped.
        initTitleBar(view);
        setupViews();
    }

    private void setupViews() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_dsq_tenantbill_list;
    }

    /**
     * Adapter for bill rows; each row view carries its SwipeItemBinding as its tag, set in
     * createView and read back in bindView.
     */
    public class TenantBillAdapter extends SwipeListAdapter<TenantBillBean> {

        private LayoutInflater mInflater;
        private final BaseFragment fragment;

        public TenantBillAdapter(BaseFragment fragment, Context context) {
            super();
            this.fragment = fragment;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View createView(int position, ViewGroup parent) {
            // 创建数据View组件对象
            View convertView = mInflater.inflate(R.layout.item_dsq_tennant_item, parent, false);
            convertView.setTag((SwipeItemBinding) DataBindingUtil.bind(convertView));
            return convertView;
        }

        @Override
        public void bindView(int position, View convertView) {
            // 获取数据项对应的数据对象
            final TenantBillBean item = getItem(position);

            // 绑定数据到界面上
            final SwipeItemBinding tag = (SwipeItemBinding) convertView.getTag();
            // BillTimeStart and BillTimeEnd are in seconds; multiplying by 1000L gives
            // milliseconds in long arithmetic, so 86400 becomes 86400000 ms, one day after the
            // epoch.
            tag.tvDate.setText(DateUtils.getDateFormat().format(new Date(item.BillTimeStart * 1000L)) + "-" +
                    DateUtils.getDateFormat().format(new Date(item.BillTimeEnd * 1000L)));

            // Status "0" gets the red text and continue background, and any other status gets the
            // hint color and complete background.
            if (item.Status.equals("0")) {
                tag.tvStatus.setTextColor(getResources().getColor(R.color.dsq_status_red));
                tag.tvStatus.setBackground(getResources().getDrawable(R.drawable.dsq_continue_shape));
            } else {
                tag.tvStatus.setTextColor(getResources().getColor(R.color.text_hint_color));
                tag.tvStatus.setBackground(getResources().getDrawable(R.drawable.dsq_complete_shape));
            }
            tag.tvName.setText(item.FeeTypeName + "账单");
            tag.tvStatus.setText(item.StatusName);
            tag.tvAmount.setText("¥" + item.Amount);

            // 设置事件监听
            convertView.setOnClickListener(view -> {
                // Open swipe rows are closed before the detail screen for this bill's BillOrderId
                // is opened.
                closeAllItems();
                BillDetailFragment.start(TenantBillListFragment.this, item.BillOrderId);
            });

            // 设置事件监听
            tag.btnRemove.setOnClickListener(view -> {
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setMessage("确定删除账单");
                dialog.setTitle("提示");
                dialog.setOkButtonDismissing(R.string.ok, view2 -> {

                    // This check runs only after the user confirms: a bill whose IsCreateOrder is
                    // "1" is not deleted, and only a toast is shown.
                    if (item.IsCreateOrder.equals("1")) {
                        ToastUtil.show("订单已创建,不能删除", getContext());
                        return;
                    }

                    Observable deleteObservable = ApiClient.getInstance().getPaymentApi().deleteBill(item.BillOrderId);
                    // Only a success handler is given; on success the swipe rows close, a toast
                    // shows, and the list reloads through requestRefresh(true).
                    sendRequest(deleteObservable, response -> {
                        closeAllItems();
                        ToastUtil.show("删除成功", getContext());
                        TenantBillListFragment.this.requestRefresh(true);
                    });

                });
                dialog.setCancelButton(R.string.cancel, null);
                dialog.show();
            });
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // SwipeListAdapter uses this id to find the swipe layout in each row, the same for
            // every position.
            return R.id.swipe;
        }
    }
}
