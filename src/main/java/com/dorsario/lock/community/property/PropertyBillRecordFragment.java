/*
 * Lists the user's property bill orders in a pull-to-refresh list with two kinds of row. Unpaid
 * orders (status 0) use TabContinuePayFragment's continue-pay holder with a live countdown; all
 * other statuses use a record row. A one-second ticker started in onStart and stopped in onStop
 * updates the countdown on visible unpaid rows, and a BillChangedEvent triggers a refresh. Tapping
 * an order with status above 2 opens its details; tapping an unpaid order reports a tracking
 * event, or shows a toast if the order has expired.
 */
package com.dorsario.lock.community.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dorsario.lock.community.property.bean.PropertyOrderBean;
import com.dorsario.lock.community.property.event.BillChangedEvent;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PropertyBillRecordFragment extends PullToRefreshListFragment<PropertyOrderBean> {

    public static void launch(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.life_pay_recorder), null, PropertyBillRecordFragment.class);
        context.startActivity(intent);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new OrderAdapter();
    }

    @Override
    protected void requestRefreshData(int offset) {
        // The offset is passed on, but requestPage ignores both start and offset.
        requestPage(null, 0, offset);
    }

    /**
     * Every call requests page 1 with the fixed "3" argument and the given charSequence (null from
     * refresh); results go to onDataLoaded and errors to handleLoadError.
     */
    @Override
    protected void requestPage(String charSequence, int start, int offset) {
        sendRequest(ApiClient.getInstance().getPaymentApi().getOrderList(1, "3", charSequence),
                this::onDataLoaded,
                this::handleLoadError);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // For status 0, an order with time left only reports a tracking event here, and an expired
        // one shows a toast. Statuses 1 and 2 do nothing; above 2 opens the detail screen.
        PropertyOrderBean orderBean = ((OrderAdapter) getListAdapter()).getItem(position);
        int status = orderBean.status;
        if (status == 0) {
            if (orderBean.getLeftTime() > 0 ) {
                // 继续支付
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                        TrackingLabels.ContinuePaymentRecords);
            } else {
                ToastUtil.show(getString(R.string.order_is_invalid), getActivity());
            }
        } else if (status > 2) {
            // 账单详情
            PropertyDetailWithPayRecordFragment.start(getContext(), orderBean.orderNo);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                    TrackingLabels.OrderDetailPaymentRecords);
        }
    }

    private Subscription subscription;

    /**
     * Stopping first avoids duplicate tickers across repeated onStart calls. Ticks are produced on
     * the io scheduler and handled on the main thread, where list views may be touched.
     */
    private void startRefresh() {
        stopRefresh();
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS, AppSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> refreshCountDown(count), Throwable::printStackTrace);
    }

    private void stopRefresh() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * getChildAt indexes only the currently attached rows, starting from the first visible one.
     * For example, with positions 4 to 9 visible, i runs from 0 to 5. Only rows whose tag is a
     * PayOrderHolder are updated; record rows carry an OrderViewHolder tag and are skipped.
     */
    private void refreshCountDown(long count) {
        if (getListAdapter().getCount() > 0) {
            ListView listView = getListView();
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            for (int i = 0; i <= (end - start); i++) {
                Object tag = listView.getChildAt(i).getTag();
                if (tag instanceof TabContinuePayFragment.PayOrderHolder) {
                    TabContinuePayFragment.PayOrderHolder holder = (TabContinuePayFragment.PayOrderHolder) tag;
                    if (holder != null) holder.updateCountDown();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startRefresh();
    }

    @Override
    public void onStop() {
        stopRefresh();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_bill));
        getListView().setDivider(getResources().getDrawable(R.drawable.list_rect_divider));
        // The 12dp gap between cards is converted to pixels for the current density.
        getListView().setDividerHeight(DensityUtil.dip2px(getContext(), 12));
        // Reloads the list whenever a bill is paid, cancelled or a pay screen is opened, since
        // each of those posts BillChangedEvent.
        subscribeEvent(BillChangedEvent.class, c -> requestRefresh(true));
    }

    class OrderAdapter extends ListAdapter<PropertyOrderBean> {

        /**
         * Reporting two view types makes ListView recycle a convertView only into a row of the
         * same type, which keeps the tag casts in getView valid.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is an unpaid order shown with continue-pay; type 1 is any other status, shown
            // as a record.
            PropertyOrderBean item = getItem(position);
            // 0-未支付，显示继续支付。 1-非未支付，显示账单记录
            return item.status == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PropertyOrderBean orderBean = getItem(position);
            int type = getItemViewType(position);
            if (type == 0) {
                // 继续支付
                TabContinuePayFragment.PayOrderHolder holder;
                // A new row is inflated only when nothing can be recycled; otherwise the holder
                // stored as the view's tag is reused.
                if (convertView == null) {
                    convertView = getLayoutInflater(null).inflate(R.layout.item_property_order_continue_pay, parent, false);
                    holder = new TabContinuePayFragment.PayOrderHolder(convertView);
                } else {
                    holder = (TabContinuePayFragment.PayOrderHolder) convertView.getTag();
                }
                holder.bind(getItem(position));
            } else {
                // 账单记录
                OrderViewHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater(null).inflate(R.layout.item_property_order_record, parent, false);
                    holder = new OrderViewHolder(convertView);
                } else {
                    holder = (OrderViewHolder) convertView.getTag();
                }
                holder.bind(orderBean);
            }
            return convertView;
        }
    }

    /**
     * Record-row holder. Its constructor stores it as the row's tag, so getView can recover it and
     * refreshCountDown can tell record rows from countdown rows.
     */
    class OrderViewHolder {
        private final View itemView;
        TextView mOrderNoView;
        TextView orderStatusView;
        TextView billCountView;
        TextView mAmountView;
        LinearLayout propertyItemLayout;

        public OrderViewHolder(View view) {
            itemView = view;
            itemView.setTag(this);
            mOrderNoView = (TextView) view.findViewById(R.id.tv_order_no);
            orderStatusView = (TextView) view.findViewById(R.id.tv_order_status);
            billCountView = (TextView) view.findViewById(R.id.tv_bill_count);
            mAmountView = (TextView) view.findViewById(R.id.tv_order_amount);
            propertyItemLayout = (LinearLayout) view.findViewById(R.id.ll_item_property);
        }

        /**
         * Fills the order number, bill count and amount; the amount gets two decimals plus the
         * currency string, e.g. 50 shows as "50.00" followed by the yuan label.
         */
        public void bind(PropertyOrderBean orderBean) {
            mOrderNoView.setText(getString(R.string.order_number) + orderBean.orderNo);
            billCountView.setText(orderBean.productCount + getString(R.string.ge));
            mAmountView.setText(String.format("%.02f" + getString(R.string.yuan), orderBean.amount));
        }
    }
}
