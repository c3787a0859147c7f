/*
 * Replaces the tabbed wallet with a summary page. It shows balance, coupon count and integral
 * value, plus up to five recent trades. Cached values from AppPreferences are shown first; then
 * the account info and trade list requests refresh them. Trade results are turned into
 * EventWrapper events (1 for records, -1 for none), and the fragment's own subscription to those
 * events switches the layout between list and empty states. A preference listener is registered
 * when the views are bound and removed in onDestroy.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import chat.redpacket.ClickGuard;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.community.coupon.ValidCouponListFragment;
import com.dorsario.lock.event.EventWrapper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.bean.AccountBean;
import com.dorsario.lock.user.integral.IntegralFragment;
import com.dorsario.lock.user.wallet.WalletWholeFragment;
import com.dorsario.lock.user.wallet.bean.TradeInfoBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WalletFragmentNew extends WalletFragment implements View.OnClickListener {

    private TextView emptyView;
    private TextView userMoneyView;
    private TextView couponsCountView;
    TextView expectNumberView;

    private AppTitleBar titleBar;
    private LinearLayout leftDivider;
    private RelativeLayout inOutLayout;
    private ListView lessFiveList;
    private LessFiveTradeAdapter tradeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_wallet;
    }

    /**
     * Holds the three numeric views so spaceTextViews can restyle them; bindViews appends to it
     * each time it runs.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();

    /**
     * Success goes to onTradesLoaded and failure to onTradesError, and both end by posting an
     * EventWrapper.
     */
    private void requestTrades() {

        sendRequest(ApiClient.getInstance().getHomeApi().getTradeList(0, 5, 0, 0,
                Byte.valueOf((byte) 99)), this::onTradesLoaded, this::onTradesError);
    }

    /**
     * setText replaces the text along with its spans, so this has to run again after every numeric
     * update to reapply the size span over the whole current text.
     */
    private void spaceTextViews() {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            final String text = textView.getText().toString();
            ClickGuard.applySizeSpan(textView, text, 0, text.length(),
                    24, 0);
        }
    }

    private void onTradesError(Throwable throwable) {
        // A failed request shows the empty state but leaves any rows already in the adapter.
        EventBus.getDefault().post(new EventWrapper(-1));
    }

    private void onTradesLoaded(PageResult<TradeInfoBean> beans) {
        // A null result, a null list and an empty list all count as no records: -1 is posted and
        // the adapter is emptied.
        if (beans == null || beans.dataList == null || beans.dataList.size() == 0) {
            EventBus.getDefault().post(new EventWrapper(-1));
            tradeAdapter.clearData();
            return;
        }
        EventBus.getDefault().post(new EventWrapper(1));
        // Load over
        tradeAdapter.replaceData(beans.dataList);
    }

    /**
     * The adapter is created before requestTrades because the trade callbacks write into
     * tradeAdapter. The cached preference values fill the views at once, until getBalance replaces
     * them.
     */
    private void loadData() {
        tradeAdapter = new LessFiveTradeAdapter();
        lessFiveList.setAdapter(tradeAdapter);
        userMoneyView.setText(AppPreferences.getMoney(getContext()));
        couponsCountView.setText(AppPreferences.getVouchers(getContext()) + "");
        expectNumberView.setText(AppPreferences.getIntegralValue(getContext()) + "");
        spaceTextViews();
        getBalance();
        requestTrades();
    }

    /**
     * Held in a field so onDestroy can unregister the same instance that bindViews registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener =
            new WalletPreferenceListener(this);

    /**
     * Overrides the parent's pager setup entirely, so no tabs are built. The host activity's title
     * bar is hidden in favour of the one in this layout, whose back button uses
     * WalletCloseClickListener.
     */
    @Override
    public void bindViews(View view) {
        getTitleBar().setVisibility(View.GONE);
        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.my_wallets));
        titleBar.setLeftButton(R.drawable.titlebar_back_normal, new WalletCloseClickListener(this));
        userMoneyView = (TextView) view.findViewById(R.id.tv_user_money);
        textViews.add(userMoneyView);
        couponsCountView = (TextView) view.findViewById(R.id.tv_coupons_count);
        textViews.add(couponsCountView);
        expectNumberView = (TextView) view.findViewById(R.id.tv_expect_number);
        textViews.add(expectNumberView);
        emptyView = (TextView) view.findViewById(R.id.tv_show_nothing);
        leftDivider = (LinearLayout) view.findViewById(R.id.ll_left_divider);
        inOutLayout = (RelativeLayout) view.findViewById(R.id.rl_in_out);
        lessFiveList = (ListView) view.findViewById(R.id.lv_less_five);
        view.findViewById(R.id.ll_user_money).setOnClickListener(this);
        view.findViewById(R.id.ll_coupons_count).setOnClickListener(this);
        view.findViewById(R.id.ll_expect_number).setOnClickListener(this);
        inOutLayout.setOnClickListener(this);
        // Receives the EventWrapper events this fragment posts after loading trades, and any
        // others posted on the bus.
        subscribeEvent(EventWrapper.class, event -> {
            updateTradeState(event);
        });
        // Runs only after every view above is found, because loadData writes into them.
        loadData();
        AppPreferences.initSharedPreferences(getActivity()).
                registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    public void getBalance() {
        sendRequest(ApiClient.getInstance().getPaymentApi().getAccountInfo(0), accountBean -> {
            onAccountLoaded(accountBean);

        }, (err) -> {
            ToastUtil.showError(err, getContext());
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_coupons_count:
                ValidCouponListFragment.launch(getContext());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickCoupon,
                        TrackingLabels.MyVoucherList);
                break;
            case R.id.ll_expect_number:
                IntegralFragment.start(this);
                break;
            case R.id.ll_user_money:
                AmountFragment.start(getContext());
                break;
            case R.id.rl_in_out:
                WalletWholeFragment.start(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPreferences.initSharedPreferences(getActivity()).
                unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    private void onAccountLoaded(AccountBean accountResult) {
        // The balance is rounded half up to two decimal places, so 7.5 is stored and shown as
        // 7.50.
        BigDecimal decimal = new BigDecimal(accountResult.balance).setScale(2, BigDecimal.ROUND_HALF_UP);
        String result = decimal.toString();
        AppPreferences.setMoney(getContext(), result);
        userMoneyView.setText(decimal + "");
        int coupon = accountResult.couponCount;
        AppPreferences.setVouchers(getContext(), coupon);
        couponsCountView.setText(coupon + "");
        spaceTextViews();

    }

    /**
     * 1 shows the list and makes the in/out row clickable, -1 shows the no-records text and
     * disables the row, and any other value changes nothing.
     */
    private void updateTradeState(EventWrapper event) {
        int state = event.getEvent();
        switch (state) {
            case 1:
                inOutLayout.setClickable(true);
                emptyView.setVisibility(View.GONE);
                // 15 dp is converted to pixels for the current screen density.
                leftDivider.setPadding(DensityUtil.dip2px(getContext(), 15.0F), 0, 0, 0);
                break;
            case -1:
                inOutLayout.setClickable(false);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.no_transaction_records));
                leftDivider.setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Inflates one trade row and stores itself as the row's tag, so a recycled row finds its views
     * again without new lookups. It keeps the application context rather than the fragment's.
     */
    private static class TradeItemHolder {
        private final Context mContext;
        private final View itemView;
        private final TextView tv_name, tv_time, tv_money;

        public TradeItemHolder(Context context, ViewGroup viewGroup, int layoutId) {
            mContext = context.getApplicationContext();
            itemView = LayoutInflater.from(mContext).
                    inflate(layoutId, viewGroup, false);
            itemView.setTag(this);
            tv_name = findViewById(R.id.tv_item_name);
            tv_time = findViewById(R.id.tv_item_time);
            tv_money = findViewById(R.id.tv_item_money);
        }

        public void bind(TradeInfoBean tradeInfoBean) {
            //Set value.
            tv_name.setText(tradeInfoBean.tradeCatagoryName);
            // tradeTime is multiplied by 1000 to turn seconds into the milliseconds the formatter
            // takes.
            tv_time.setText(TimeFormatUtils.formatRelativeTimeDetailed(mContext,
                    tradeInfoBean.tradeTime * 1000L, true, true));
            //Setting color based on trade type.
            switch (tradeInfoBean.tradeType) {
                case 0: //Expenditure.
                case 1: //Expenditure.
                    // The amount is rounded to two places and then turned back into a double,
                    // which drops trailing zeros, so 5.00 shows as -5.0 and 5.1 as -5.1. Types
                    // outside the five listed set no amount or colour.
                    tv_money.setText("-" + new BigDecimal(tradeInfoBean.amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.color_bebebe));
                    break;
                case 2: //Income
                case 3: //Income
                case 99: //Income
                    tv_money.setText("+" + new BigDecimal(tradeInfoBean.amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                    tv_money.setTextColor(mContext.getResources().getColor(R.color.common_color));
                    break;
            }
        }

        public <T> T findViewById(int id) {
            // Unchecked cast to whatever type the caller assigns the result to.
            return (T) itemView.findViewById(id);
        }

        public View getRootView() {
            return itemView;
        }
    }

    private class LessFiveTradeAdapter extends ListAdapter<TradeInfoBean> {

        /**
         * Caps the rows at five even if the adapter holds more: eight trades still show as five
         * rows.
         */
        @Override
        public int getCount() {
            int count = super.getCount();
            return count > 5 ? 5 : count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TradeItemHolder tHolder;
            View itemView;
            // A fresh row builds its holder; a recycled row gets its holder back from the tag set
            // in the holder's constructor.
            if (convertView == null) {
                tHolder = new TradeItemHolder(WalletFragmentNew.this.getContext(), parent, R.layout.fragment_income_out_lessfive);
                itemView = tHolder.getRootView();
            } else {
                itemView = convertView;
                tHolder = (TradeItemHolder) itemView.getTag();
            }

            TradeInfoBean tradeInfoBean = getItem(position);
            tHolder.bind(tradeInfoBean);
            return itemView;
        }
    }
}
