/*
 * Confirms payment of one or more property bills: it sums the bills passed in the arguments, shows
 * the user's avatar and name, fetches the balance and coupons for those bill ids, and lets the
 * user pick a coupon and whether to spend balance. updateThirdAmount is the one place that splits
 * the total into coupon, balance and third-party parts. It is re-run whenever the total, the
 * payment info, the checkbox or the chosen coupon changes, so these may arrive in any order. The
 * chosen coupon id lives in the tag of mCouponTextView and is read back by pay and by
 * CouponListDialog. pay then either creates a channel order and opens PayBillFragment, or settles
 * in full and opens PaySuccessFragment.
 */
package com.dorsario.lock.community.property;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.community.property.bean.PaymentInfoBean;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.property.event.CloseBillPageEvent;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

/**
 * 订单确认界面
 */
public class CreateBillFragment extends BaseFragment {


    @Bind(R.id.tv_bill_count)
    TextView mBillCountView;
    @Bind(R.id.tv_order_amount)
    TextView mOrderAmountView;
    /**
     * Shows the share left for third-party payment after coupon and balance, as set by
     * updateThirdAmount.
     */
    @Bind(R.id.tv_order_amount1)
    TextView mThirdAmountView;
    /**
     * Repeats the full total, drawn struck through by onViewCreated.
     */
    @Bind(R.id.tv_order_amount2)
    TextView mBelowAmountView;
    /**
     * Whether balance may be spent; updateThirdAmount reads its checked state on every run.
     */
    @Bind(R.id.cb_balance)
    CheckBox mBalanceCheckedTextView;
    @Bind(R.id.tv_balance)
    TextView mBalanceView;
    @Bind(R.id.tv_coupon)
    TextView mCouponTextView;
    @Bind(R.id.tv_householder_name)
    TextView mHouseholderName;
    @Bind(R.id.iv_icon_head)
    ImageView mHeadPortrait;

    /**
     * Null until the request in init succeeds; updateThirdAmount and showAvailableCouponDialog
     * both allow for that.
     */
    private PaymentInfoBean paymentInfo;

    /**
     * Sum of every bill's amount, set in init; pay hands it on unchanged, whatever was deducted.
     */
    private double amount; // 总金额

    /**
     * Zero until showPaymentInfo preselects a coupon; the dialog sets it back to 0 when no coupon
     * is chosen.
     */
    private double couponAmount; // 优惠券金额

    /**
     * 第三方支付的金额
     */
    private double thirdAmount;

    /**
     * 余额抵扣的金额
     */
    private double balanceAmount;

    /**
     * Bills from openBillConfirmation; their ids, joined with commas, identify the bills in every
     * payment request.
     */
    private ArrayList<PropertyBillBean> bills;

    /**
     * Set from the payWithChannel response; once set, pay reopens PayBillFragment with it and
     * sends no new request, so later coupon or balance changes do not alter that order.
     */
    private String orderNo;
    /**
     * Parsed from the ExpireTime entry of the same response and passed on to PayBillFragment.
     */
    private int expireTime;

    /**
     * Starts the title-bar host activity showing this fragment; the bills go under the key that
     * init reads back, so the two key strings must match.
     */
    public static void openBillConfirmation(Context context, ArrayList<PropertyBillBean> billBeans) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra.key_bean", billBeans);

        context.startActivity(TitleBarFragmentActivity.createIntent(context
                , context.getString(R.string.billing_confirmation)
                , args, CreateBillFragment.class));
    }

    /**
     * Inflate the layout for this fragment
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property_create_order, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // setFlags replaces every paint flag with strike-through only, so anti-aliasing has to be
        // switched back on afterwards.
        mBelowAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mBelowAmountView.getPaint().setAntiAlias(true);

        // init fills the bound views, so it must come after ButterKnife.bind.
        init();
    }

    // 是否开启余额支付
    @OnCheckedChanged(R.id.cb_balance)
    void enableBalance(boolean checked) {
        // updateThirdAmount reads the checkbox itself, so the argument is not needed here.
        updateThirdAmount();
    }

    protected void init() {
        // Assumes the arguments carry the list put there by openBillConfirmation.
        bills = getArguments().getParcelableArrayList("extra.key_bean");
        mBillCountView.setText(String.valueOf(bills.size()));

        // 填充用户基础数据(头像、名字)
        String userId = SessionHelper.getCurrentUserId(getContext());
        // executeUITask takes the database lookup and a result callback that loads the avatar
        // cropped to a circle and shows the name, falling back to a generic string when the name
        // is empty.
        executeUITask(
                () -> DatabaseManager.getInstance(getContext()).getUserDao().load(userId), // query from db
                user -> {// on result
                    DrawableRequestBuilder request = Glide.with(this).load(user.getAvatar());
                    request.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
                    request.placeholder(R.drawable.default_avatar_l);
                    request.into(mHeadPortrait);
                    if (TextUtils.isEmpty(user.getName())) {
                        mHouseholderName.setText(getString(R.string.app_name_user));
                    } else {
                        mHouseholderName.setText(user.getName());
                    }
                }, null);

        // 计算账单金额
        Observable.from(bills)
                .map(b -> b.amount).reduce((s, y)-> s + y) // 求和
                .subscribe(total -> {
                    // Example: bills of 120.5 and 79.5 sum to 200, and both amount views show "
                    // 200.00"; the split is then recomputed, because the payment info may already
                    // have arrived.
                    amount = total;
                    mOrderAmountView.setText(String.format(" %.02f", amount));
                    mBelowAmountView.setText(String.format(" %.02f", amount));

                    updateThirdAmount();
                });

        // The comma-joined ids of all bills go to getPaymentInfo. The request is retried only on a
        // SocketTimeoutException and only while the attempt count is below 2, and the empty
        // handler drops any other error.
        sendRequest(Observable.from(bills)
                        .map(b -> b.id).toList() // Collect bill ids
                        .flatMap(ids -> ApiClient.getInstance().getPaymentApi()
                                        .getPaymentInfo(1, joinWithSeparator(ids.iterator(), ','))
                        ).retry((integer, e) -> integer < 2 && e instanceof SocketTimeoutException)
                , this::showPaymentInfo
                , e -> {});

        // 关闭当前页面 UI
        subscribeEvent(CloseBillPageEvent.class, event -> getActivity().finish());
    }

    @OnClick(R.id.rl_order_count)
    void showDetail() {
        PropertyDetailWithMultipleOrderFragment.start(getActivity(), bills);
    }

    @OnClick(R.id.rl_coupon)
    void showAvailableCouponDialog() {
        // The dialog needs at least one coupon, because it reads the first entry to decide whether
        // to add the no-coupon row.
        if (paymentInfo == null || paymentInfo.couponList == null
                || paymentInfo.couponList.size() == 0) {
            ToastUtil.show(getString(R.string.no_havevouchers), getContext());
            return;
        }

        List<CouponBean> coupons = paymentInfo.couponList;
        new CouponListDialog(getContext(), coupons).show();
    }

    @OnClick(R.id.btn_property_pay)
    void pay() {
        StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickPropertyFee,TrackingLabels.GoPayDetail);

        // A channel order created on an earlier tap is reused rather than created a second time.
        if (!TextUtils.isEmpty(orderNo)) {
            PayBillFragment.launch(getContext(), orderNo, bills.size(), amount, expireTime);
            return;
        }

        showWaitingProgress();

        // A remaining third-party share needs a channel order that is paid on the next screen;
        // otherwise coupon and balance cover the total. Both requests send balanceAmount as
        // two-decimal text and the coupon id from the view tag, which is null when no coupon is
        // chosen.
        if (thirdAmount > 0) {

            //补缴交易
            sendRequest(Observable.from(bills)
                    .map(b -> b.id).toList() // Collect bill ids
                    .flatMap(ids -> ApiClient.getInstance().getPaymentApi()
                            .payWithChannel(1, joinWithSeparator(ids.iterator(), ','),
                                    String.format("%.02f", balanceAmount),
                                    (String)mCouponTextView.getTag(),
                                    "-1"
                            )
                    )
                , map -> {
                    // The response map must hold OrderNo and a numeric ExpireTime, since parseInt
                    // throws on anything else; keeping orderNo lets the early return above reuse
                    // this order.
                    dismissProgress();
                    orderNo = map.get("OrderNo");
                    expireTime = Integer.parseInt(map.get("ExpireTime"));

                    PayBillFragment.launch(getContext(), orderNo, bills.size(), amount, expireTime);
                }, this::defaultRetrofitErrorHandle);

        } else {

            //余额与优惠券全额支付
            sendRequest(Observable.from(bills)
                    .map(b -> b.id).toList() // Collect bill ids
                    .flatMap(ids -> ApiClient.getInstance().getPaymentApi()
                            .pay(1, joinWithSeparator(ids.iterator(), ','),
                                    String.format("%.02f", balanceAmount),
                                    (String)mCouponTextView.getTag()
                            )
                    )
                , result -> {
                    // Only the full-settlement branch reports success or failure to the stats
                    // reporter.
                    dismissProgress();
                    PaySuccessFragment.launch(getContext(), result.orderNo, amount, result.coupon);
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                            TrackingLabels.ClickPropertyFee,
                            TrackingLabels.PaymentSuccess);
                }, e -> {
                    defaultRetrofitErrorHandle(e);
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                            TrackingLabels.ClickPropertyFee,
                            TrackingLabels.PaymentFailed);
                });
        }
    }

    private void showPaymentInfo(PaymentInfoBean paymentInfo) {
        this.paymentInfo = paymentInfo;

        // The checkbox is checked and enabled only when there is balance to spend; otherwise it
        // keeps its current state.
        if (paymentInfo.balance > 0) {
            mBalanceCheckedTextView.setChecked(true);
            mBalanceCheckedTextView.setEnabled(true);
        }
        mBalanceView.setText(String.format(" %.02f", paymentInfo.balance));

        if (paymentInfo.couponList != null && paymentInfo.couponList.size() > 0) {
            // The largest coupon is preselected: coupons of 5 and 20 give couponAmount 20, with
            // the id of the 20 coupon stored in the view tag.
            CouponBean coupon = Collections.max(paymentInfo.couponList, (o1, o2) -> Double.compare(o1.amount, o2.amount));

            couponAmount = coupon.amount;
            mCouponTextView.setText(String.format("￥ %.02f", couponAmount));

            /// update coupon data
            mCouponTextView.setTag(coupon.id);
        }

        // The balance and the coupon may both have changed, so the split is recomputed.
        updateThirdAmount();
    }

    /**
     * 更新第三方支付金额
     */
    private void updateThirdAmount() {
        // Recomputed from scratch on each call, so an unchecked box or a changed coupon leaves no
        // earlier balance deduction behind.
        thirdAmount = amount - couponAmount;
        balanceAmount = 0;

        if (thirdAmount > 0) {

            // 使用余额抵扣
            if (paymentInfo != null && paymentInfo.balance > 0 && mBalanceCheckedTextView.isChecked()) {
                // Example with amount 300 and couponAmount 50, so thirdAmount is 250: a balance of
                // 100 gives balanceAmount 100 and thirdAmount 150, while a balance of 400 gives
                // balanceAmount 250 and thirdAmount 0.
                if (thirdAmount >= paymentInfo.balance) {
                    balanceAmount = paymentInfo.balance;
                    thirdAmount -= balanceAmount;
                } else {
                    balanceAmount = thirdAmount;
                    thirdAmount = 0;
                }
            }

        } else {
            // A coupon worth at least the total, such as 350 against 300, leaves nothing to pay
            // and spends no balance.
            thirdAmount = 0;
        }

        mThirdAmountView.setText(String.format("%.02f", thirdAmount));
    }

    /**
     * Joins strings with the separator. A null iterator gives null, no elements give an empty
     * string, and a single element is returned as it is, even if null. Null elements in a longer
     * run add nothing but keep their separator, so a, null, c with ',' gives "a,,c".
     */
    public static String joinWithSeparator(Iterator<String> iterator, char separator) {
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

                while(iterator.hasNext()) {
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
     * Bottom sheet of coupons; selectedCouponId holds the pending choice, and only the OK button
     * copies it into the fragment's coupon amount, label and view tag.
     */
    public class CouponListDialog extends Dialog {
        private final List<CouponBean> coupons;
        String selectedCouponId;

        public CouponListDialog(Context context, List<CouponBean> list) {
            super(context, R.style.MyWidget_ActionSheet);
            this.coupons = list;

            // Starts from the coupon currently applied, which is null when none is.
            selectedCouponId = (String) mCouponTextView.getTag();
            setContentView(R.layout.dialog_coupon_list);

            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
            setCanceledOnTouchOutside(false);

            findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
            findViewById(R.id.tv_ok).setOnClickListener(v -> {
                // An empty selection clears the coupon; the no-coupon row produces one, since its
                // id is null. Otherwise the amount and id of the matching coupon are applied.
                if (!TextUtils.isEmpty(selectedCouponId)) {
                    Observable.from(list)
                            .filter(item -> TextUtils.equals(item.id, selectedCouponId))
                            .first()
                            .subscribe(selected -> {
                                couponAmount = selected.amount;
                                mCouponTextView.setText(String.format("￥ %.02f", couponAmount));

                                /// update coupon data
                                mCouponTextView.setTag(selected.id);
                            });
                } else {
                    couponAmount = 0;
                    mCouponTextView.setText(null);
                    mCouponTextView.setTag(null);
                }
                // Runs after either branch, so the shown third-party amount follows the new
                // coupon.
                updateThirdAmount();
                dismiss();
            });

            final ListView listView = (ListView) findViewById(R.id.listview);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                final ListAdapter adapter = (ListAdapter) listView.getAdapter();
                CouponBean item = (CouponBean) adapter.getItem(position);

                // Tapping the row that is already selected changes nothing; otherwise the list is
                // redrawn for the new choice.
                if (!TextUtils.equals(selectedCouponId, item.id)) {
                    selectedCouponId = item.id;
                    adapter.notifyDataSetChanged();
                }
            });

            // 添加默认选择
            if (coupons.get(0).id != null) {
                // The list is paymentInfo.couponList itself, so the null-id no-coupon row is
                // inserted at the front only once; on later openings the first entry already has a
                // null id and nothing is added.
                CouponBean defaultItem = new CouponBean();
                defaultItem.name = getString(R.string.not_use_vouchers);
                coupons.add(0, defaultItem);
            }

            // The adapter receives the dialog and the fragment along with the list that now
            // includes the no-coupon row.
            listView.setAdapter(new CouponListAdapter(this, coupons, CreateBillFragment.this));
        }
    }
}
