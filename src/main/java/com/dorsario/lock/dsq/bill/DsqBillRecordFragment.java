/*
 * Lists the tenant's payment orders with pull-to-refresh and keeps a live countdown on unpaid
 * ones. A one-second Rx timer runs between onStart and onStop and, on the main thread, asks each
 * visible row's RecordViewHolder to redraw its remaining time. RecordAdapter splits rows into two
 * view types by Status. The holder it stores as each row's tag is what both getView and the timer
 * read back. Tapping a paid order opens its detail screen, and a BillChangedEvent forces a reload.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rx.AppSchedulers;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.event.BillChangedEvent;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 账单缴费记录界面
 */
public class DsqBillRecordFragment extends PullToRefreshListFragment<DsqTenantBilBean> {
    private Subscription subscription;

    private void startRefreshTimer() {
        // Stopping first keeps at most one timer alive if onStart runs again without a matching
        // stop.
        stopRefreshTimer();
        // Ticks start immediately and repeat every second on the IO scheduler. They then move to
        // the main thread because the handler touches list views; errors are only printed.
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS, AppSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> DsqBillRecordFragment.this.refreshVisibleItems(aLong), Throwable::printStackTrace);
    }

    private void stopRefreshTimer() {
        // Both checks let this run before any timer was started or after it has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public static void start(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.life_pay_recorder),
                null, DsqBillRecordFragment.class);
        context.startActivity(intent);
    }

    /**
     * Only visible rows are updated. Child index i is adapter position first + i: with first=5 and
     * last=8, children 0 to 3 are visited. Only unpaid rows, whose RecordViewHolder has a
     * countdown view, get a countdown update.
     */
    private void refreshVisibleItems(long id) {
        // Skipped when the list is empty, since there are no row views to update.
        if (getListAdapter().getCount() > 0) {
            ListView lv = getListView();
            int first = lv.getFirstVisiblePosition();
            int last = lv.getLastVisiblePosition();
            for (int i = 0; i <= (last - first); i++) {
                Object tag = lv.getChildAt(i).getTag();
                if (tag instanceof RecordViewHolder) {
                    RecordViewHolder holder = (RecordViewHolder) tag;
                    if (holder.countDownView != null) {
                        holder.updateCountDown();
                    }
                }
            }
        }
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new RecordAdapter();
    }

    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }


    @Override
    public void onListItemClick(ListView lv, View view, int i, long id) {
        RecordAdapter adapter = (RecordAdapter) getListAdapter();
        DsqTenantBilBean orderInfo = adapter.getItem(i);
        // Status 0 marks an unpaid order. One with time left is only reported to the tracker,
        // while any other status opens the order detail by order number.
        if (orderInfo.Status == 0) {
            if (orderInfo.getLeftTime() > 0) {
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee
                        , TrackingLabels.ContinuePaymentRecords);
            } else {
                // 已过期的 不能进入
                ToastUtil.showToast(getString(R.string.order_is_invalid), getActivity());
            }
        } else {
            DsqMultipleOrderDetailFragment.startWithId(getContext(), orderInfo.OrderNo);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee
                    , TrackingLabels.OrderDetailPaymentRecords);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startRefreshTimer();
    }

    @Override
    public void onStop() {
        // The timer is cancelled whenever the fragment stops, pairing with the start in onStart.
        stopRefreshTimer();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_bill));
        getListView().setDivider(getResources().getDrawable(R.drawable.list_rect_divider));
        // Row spacing is 12dp converted to pixels for the current screen density.
        getListView().setDividerHeight(DensityUtil.dip2px(getContext(), 12));

        // Any BillChangedEvent delivered to this fragment reloads the list through
        // requestRefresh(true).
        subscribeEvent(BillChangedEvent.class, event -> {
            requestRefresh(true);
        });
    }

    @Override
    protected void requestPage(String account, int pageNumber, int pageSize) {
        // The account argument is not forwarded; "-1" is always passed as the first argument.
        // Results go to onDataLoaded and failures to handleLoadError.
        sendRequest(ApiClient.getInstance().getPaymentApi().getTenantOrders("-1", pageNumber, pageSize), this::onDataLoaded, this::handleLoadError);
    }

    class RecordAdapter extends ListAdapter<DsqTenantBilBean> {

        /**
         * Unpaid orders (Status 0) get type 0 with the continue-pay layout; every other status
         * gets type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position).Status == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            // With two types, ListView recycles a row only into a position of the same type, so
            // the tag cast in getView gets a holder built for the matching layout.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder;
            DsqTenantBilBean item = getItem(position);
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    View view = getLayoutInflater(null).inflate(R.layout.dsq_item_property_order_continue_pay, parent, false);
                    holder = new RecordViewHolder(view);
                    convertView = view;
                } else {
                    holder = (RecordViewHolder) convertView.getTag();
                }
                holder.bind(getItem(position));
            } else {
                if (convertView == null) {
                    View view = getLayoutInflater(null).inflate(R.layout.dsq_item_property_order_record, parent, false);
                    holder = new RecordViewHolder(view);
                    convertView = view;
                } else {
                    holder = (RecordViewHolder) convertView.getTag();
                }
                holder.bind(item);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views and its bound order, so the timer can redraw the countdown without
     * rebinding the whole row.
     */
    class RecordViewHolder {
        TextView mOrderNoView;
        LinearLayout propertyLayout;
        final View rootView;
        TextView countView;
        RelativeLayout payTypeLayout;
        TextView payTypeView;
        TextView statusView;
        TextView mAmountView;
        TextView countDownView;
        private DsqTenantBilBean data;

        public RecordViewHolder(View itemView) {
            rootView = itemView;
            // Tagging the root view with this holder is what lets getView and refreshVisibleItems
            // find it on recycled rows.
            rootView.setTag(this);
            mOrderNoView = (TextView) itemView.findViewById(R.id.tv_order_no);
            statusView = (TextView) itemView.findViewById(R.id.tv_order_status);
            countView = (TextView) itemView.findViewById(R.id.tv_bill_count);
            mAmountView = (TextView) itemView.findViewById(R.id.tv_order_amount);
            propertyLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_property);
            payTypeLayout = (RelativeLayout) itemView.findViewById(R.id.dsq_rela_pay_type);
            payTypeView = (TextView) itemView.findViewById(R.id.tv_order_pay_type);
            // findViewById returns null when the inflated layout has no countdown view, and that
            // null is how refreshVisibleItems tells the two row kinds apart.
            countDownView = (TextView) itemView.findViewById(R.id.tv_count_down);
        }

        public void bind(DsqTenantBilBean orderInfo) {
            // Kept so updateCountDown can recompute the remaining time on each timer tick.
            this.data = orderInfo;
            mOrderNoView.setText(getString(R.string.order_number) + orderInfo.OrderNo);
            // The amount is shown with two decimals and then the currency suffix; for example,
            // 12.5 becomes "12.50" followed by the yuan string.
            mAmountView.setText(String.format("%.02f" + getString(R.string.yuan), orderInfo.Amount));
            if (orderInfo.Status != 0) {
                mOrderNoView.setText(getString(R.string.order_number) + orderInfo.OrderNo);
                countView.setText(orderInfo.productCount + getString(R.string.ge));
                statusView.setText(orderInfo.StatusName + "");
                // An empty or null channel name hides the whole payment-type row.
                if (TextUtils.isEmpty(orderInfo.ThirdChannelName)) {
                    payTypeLayout.setVisibility(View.GONE);
                } else {
                    payTypeLayout.setVisibility(View.VISIBLE);
                    payTypeView.setText(orderInfo.ThirdChannelName);
                }
            } else {
                mOrderNoView.setText(orderInfo.OrderNo);
                // The countdown is drawn right away, so a freshly bound row does not wait for the
                // next tick.
                updateCountDown();
            }
        }

        public void updateCountDown() {
            // Remaining time is split as seconds. For example, 3725 gives 3725/3600 = 1 hour,
            // 3725%3600/60 = 2 minutes and 3725%60 = 5 seconds.
            int lefts = data.getLeftTime();
            if (lefts > 0) {
                countDownView.setText(DateUtils.formatCountDown(lefts / 3600, lefts % 3600 / 60, lefts % 60, rootView.getContext()));
            } else {
                countDownView.setText(getString(R.string.no_time));
            }
        }

    }
}
