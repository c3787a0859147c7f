/*
 * Shows a confirmation screen for a set of bills passed in as a parcelable list, then creates one
 * payment order for all of them. onViewCreated binds the views through ButterKnife and then calls
 * init, which fills in the bill count, the summed amount in three views, the user's avatar and
 * name from the local database, a header with the first bill's landlord name, and one row per
 * bill. The first pay tap sends every bill Id to the payment API, caches the returned order number
 * and expiry, and opens the pay screen; later taps reuse the cached order. A PropertyPlaceholder
 * event closes the hosting activity.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class DsqCreateBillFragment extends BaseFragment {

    @Bind(R.id.tv_bill_count)
    TextView mBillCountView;

    @Bind(R.id.tv_order_amount)
    TextView mOrderAmountView;

    @Bind(R.id.tv_order_amount1)
    TextView mThirdAmountView;

    @Bind(R.id.tv_order_amount2)
    TextView mBelowAmountView;

    @Bind(R.id.tv_householder_name)
    TextView mHouseholderName;

    @Bind(R.id.iv_icon_head)
    ImageView mHeadPortrait;

    @Bind(R.id.dsq_lv)
    ListView listView;

    protected View headerView;

    /**
     * Sum of all bill amounts, set once in init and passed to the pay screen.
     */
    private double amount;

    /**
     * Bills handed in through start. The list is expected to be non-empty, since the header reads
     * its first element.
     */
    private ArrayList<DsqTenantBilBean> billList;

    /**
     * Order number and expiry from the first successful order creation. Once orderNo is set, pay
     * reuses these instead of creating another order.
     */
    private String orderNo;
    private int expireTime;
    private double balanceAmount;

    /**
     * The header is filled from the first bill before the adapter is attached.
     */
    private void setupAdapter() {
        BillDetailAdapter adapter = new BillDetailAdapter(billList);
        fillHeader(billList.get(0));
        listView.setAdapter(adapter);
    }

    /**
     * Joins strings with the separator, treating null elements as empty: for example, ["a", null,
     * "c"] with ',' gives "a,,c". A null iterator gives null, an empty one gives "", and a single
     * element is returned as is, even when it is null.
     */
    public static String join(Iterator<String> iterator, char separator) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            return "";
        } else {
            String first = iterator.next();
            if (!iterator.hasNext()) {
                return first;
            } else {
                StringBuilder buf = new StringBuilder(256);
                if (first != null) {
                    buf.append(first);
                }

                while (iterator.hasNext()) {
                    buf.append(separator);
                    String obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }

    /**
     * Opens this screen in a title-bar activity and passes the bills under the same key that init
     * reads back.
     */
    public static void start(Context context, ArrayList<DsqTenantBilBean> beans) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("extra.key_bean", beans);

        context.startActivity(TitleBarFragmentActivity
                .createIntent(
                        context,
                        context.getString(R.string.billing_confirmation),
                        args,
                        DsqCreateBillFragment.class));
    }

    /**
     * Reveals the header, which init adds hidden, only when there is a bill to show.
     */
    private void fillHeader(DsqTenantBilBean dsqTenantBilBean) {
        if (dsqTenantBilBean == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        ((TextView) headerView.findViewById(R.id.nameTv)).setText(dsqTenantBilBean.LandlordName);
    }

    protected View createHeaderView() {
        return getLayoutInflater(null).inflate(R.layout.header_multiple_property_detail, listView, false);
    }

    /**
     * Must run after ButterKnife.bind, because it writes to the bound views. Near the end, the
     * header is added to the ListView before setupAdapter sets the adapter, which is the order
     * ListView expects.
     */
    protected void init() {

        billList = getArguments().getParcelableArrayList("extra.key_bean");

        mBillCountView.setText(String.valueOf(billList.size()));

        // The user record is loaded through executeUITask and applied in its callback. The avatar
        // is cropped to a circle and shows a default image while loading, and the name falls back
        // to a default string when the stored one is empty.
        String currentUserId = SessionHelper.getCurrentUserId(getContext());
        executeUITask(() -> DatabaseManager.getInstance(getContext()).getUserDao().load(currentUserId),
                userEntry -> {
            DrawableRequestBuilder<String> b = Glide.with(this)
                    .load(userEntry.getAvatar());
            b.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));

            b.placeholder(R.drawable.default_avatar_l);
            b.into(mHeadPortrait);
            if (TextUtils.isEmpty(userEntry.getName())) {
                mHouseholderName.setText(getString(R.string.app_name_user));
            } else {
                mHouseholderName.setText(userEntry.getName());
            }
        }, null);

        // total of all bill amounts
        Observable.from(billList)
                .map(bill -> bill.Amount)
                .reduce((sum, value) -> sum + value)
                .subscribe(it -> {
                    // All three amount views show the same sum with a leading space: for example,
                    // bills of 100.0 and 50.5 show " 150.50".
                    amount = it;
                    mOrderAmountView.setText(String.format(" %.02f", amount));
                    mBelowAmountView.setText(String.format(" %.02f", amount));
                    mThirdAmountView.setText(String.format(" %.02f", amount));
                });

        // A PropertyPlaceholder event closes the whole activity.
        subscribeEvent(PropertyPlaceholder.class, event -> {
            getActivity().finish();
        });

        headerView = createHeaderView();
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        setupAdapter();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dsq_fragment_create_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The lower amount is drawn struck through. setFlags replaces every paint flag, which is
        // why anti-aliasing is turned back on right after.
        mBelowAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mBelowAmountView.getPaint().setAntiAlias(true);

        init();

    }

    /**
     * 支付
     */
    @OnClick(R.id.btn_property_pay)
    void pay() {

        // The tap is reported before either branch runs, so repeat taps are counted too.
        StatsReporter.reportEventValue(
                TerminusApplication.getInstance(),
                TrackingLabels.ClickPropertyFee,
                TrackingLabels.GoPayDetail);


        // A tap after an order was created skips the request and reopens the pay screen with the
        // cached order.
        if (!TextUtils.isEmpty(orderNo)) {
            DsqPayBillFragment.startPayBill(getContext(), orderNo, billList.size(), amount, expireTime);

            return;
        }


        showWaitingProgress();

        // Collects every bill Id into one list and joins them with commas (for example, Ids 12 and
        // 15 become "12,15") for a single payWithChannel call whose other arguments are fixed.
        // Failures go to defaultRetrofitErrorHandle and leave orderNo unset, so the next tap tries
        // again.
        sendRequest(
                Observable.from(billList).map(bill -> bill.Id).toList().flatMap(it -> {

                    return ApiClient.getInstance().getPaymentApi()
                            .payWithChannel(7,
                                    join(it.iterator(), ','),
                                    String.format("%.02f", balanceAmount)
                                    , "", "-1");
                }),

                (Map<String, String> result) -> {

                    dismissProgress();

                    // OrderNo and ExpireTime from the response are cached so that later taps skip
                    // the request; ExpireTime is parsed as an int.
                    orderNo = result.get("OrderNo");
                    expireTime = Integer.parseInt(result.get("ExpireTime"));

                    DsqPayBillFragment.startPayBill(getContext(), orderNo, billList.size(), amount, expireTime);

                },
                this::defaultRetrofitErrorHandle);


    }

    /**
     * 显示账单
     */
    @OnClick(R.id.rl_order_count)
    void showDetail() {
        // Opens the detail screen with the full bill list.
        DsqMultipleOrderDetailFragment.startWithBeans(getActivity(), billList);
    }

    /**
     * Row adapter for the bill list; each row reuses its view through a holder kept in the view's
     * tag.
     */
    class BillDetailAdapter extends ListAdapter<DsqTenantBilBean> {

        public BillDetailAdapter(List<DsqTenantBilBean> list) {

            super(list);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BillItemHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater(null).inflate(
                        R.layout.dsq_item_property_order_detail1,
                        parent,
                        false);

                holder = new BillItemHolder(convertView);

            } else {
                holder = (BillItemHolder) convertView.getTag();
            }

            holder.bind(getItem(position));

            return convertView;
        }

        class BillItemHolder {

            private final View itemView;
            private DsqTenantBilBean data;
            private TextView billNoView;
            private TextView billDateView;
            private TextView billAmountView;
            private TextView feeTypeView;
            private TextView statusView;
            private TextView orderNoView;
            private RelativeLayout orderCheckLayout;
            private TextView memoView;
            private RelativeLayout memoLayout;
            private RelativeLayout statusLayout;
            private TextView statusLabelView;

            public BillItemHolder(View convertView) {

                itemView = convertView;

                itemView.setTag(this);

                billNoView = (TextView) itemView.findViewById(R.id.tv_bill_no);
                billDateView = (TextView) itemView.findViewById(R.id.tv_bill_date);
                billAmountView = (TextView) itemView.findViewById(R.id.tv_bill_amount);
                feeTypeView = (TextView) itemView.findViewById(R.id.dsq_free_type);
                statusView = (TextView) itemView.findViewById(R.id.tv_order_status);
                orderNoView = (TextView) itemView.findViewById(R.id.tv_order_no);
                orderCheckLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_check);
                memoView = (TextView) itemView.findViewById(R.id.tv_bill_memo);
                memoLayout = (RelativeLayout) itemView.findViewById(R.id.rel_memo);
                statusLayout = (RelativeLayout) itemView.findViewById(R.id.order_state_re);
                statusLabelView = (TextView) itemView.findViewById(R.id.dsq_free_status);
            }

            /**
             * Each optional section (order number, status and remark) is hidden when its text is
             * empty and shown otherwise. Setting both states matters because recycled rows keep
             * the visibility left by their previous bill.
             */
            public void bind(DsqTenantBilBean b) {

                this.data = b;

                if (TextUtils.isEmpty(b.OrderNo)) {
                    orderCheckLayout.setVisibility(View.GONE);
                } else {
                    orderCheckLayout.setVisibility(View.VISIBLE);
                    orderNoView.setText(getResources().getString(R.string.order_number) + b.OrderNo);
                }

                if (TextUtils.isEmpty(b.StatusName)) {
                    statusLayout.setVisibility(View.GONE);
                } else {
                    statusLayout.setVisibility(View.VISIBLE);
                    statusView.setText("" + b.StatusName);
                    statusLabelView.setText("账单状态:");
                }

                billNoView.setText(b.BillOrderId);
                billDateView.setText(b.Title);
                feeTypeView.setText(b.FeeTypeName + ":");
                // Amount with two decimals, as in the pay screen's list.
                billAmountView.setText(String.format("%.02f", b.Amount));

                if (TextUtils.isEmpty(b.Remark)) {
                    memoLayout.setVisibility(View.GONE);
                } else {
                    memoLayout.setVisibility(View.VISIBLE);
                    memoView.setText(b.Remark);
                }
            }
        }
    }

}
