/*
 * Lists the unpaid orders that can still be paid, each row showing a live countdown. While the
 * fragment is started and visible to the user, an Rx interval fires every second on the main
 * thread and refreshes the countdown of each visible row through the holder stored as that row's
 * tag. When a row's time runs out, its holder asks the fragment to cancel that order, at most once
 * per fragment. On success the fragment shows a toast, finishes the activity and posts a
 * PropertyPlaceholder event, which also triggers a refresh here. After each load the fragment
 * posts an ItemCount with the total, which the parent uses in its tab title.
 */
package com.dorsario.lock.community.property;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.ui.helper.DensityUtil;

import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.bean.PropertyOrderBean;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TabContinuePayFragment extends PullToRefreshListFragment<PropertyOrderBean> {

    /**
     * The running countdown timer; it is replaced on every start and unsubscribed on every stop.
     */
    private Subscription subscription;

    /**
     * Only a holder sets this flag, and nothing here clears it, so one fragment instance sends at
     * most one automatic cancel request.
     */
    private boolean canceled;

    private void startCountDown() {
        // Stopping first keeps overlapping calls from onStart and setUserVisibleHint from leaving
        // two timers running.
        stopCountDown();
        // The first tick fires immediately and then once per second; ticks are produced on the IO
        // scheduler and delivered to the main thread so the views can be touched safely.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS, AppSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshCountDowns, Throwable::printStackTrace);
    }

    private void stopCountDown() {
        // subscription is null until the timer has been started for the first time.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void cancelOrder(String orderNo) {
        sendRequest(ApiClient.getInstance().getPaymentApi().cancelOrder(orderNo), response -> {
            dismissProgress();
            ToastUtil.show(getString(R.string.security_number_cancel_success), getContext());
            // The activity is finished before the event is posted; subscribers include this
            // fragment's refresh and the single-bill screen, which finishes itself.
            getActivity().finish();
            EventBus.getDefault().post(new PropertyPlaceholder());
        });
    }

    // Updates the countdown of every visible row
    private void refreshCountDowns(long tick) {
        // Skips the loop when there is no data to show.
        if (getListAdapter().getCount() > 0) {
            ListView listView = getListView();
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // getChildAt counts from the first visible position: with first at 3 and last at 6,
            // children 0 to 3 are visited, four rows in all.
            for (int i = 0; i <= last - first; i++) {
                View v = listView.getChildAt(i);
                PayOrderHolder holder = (PayOrderHolder) v.getTag();
                // Children whose tag is not a holder are skipped.
                if (holder != null) {
                    holder.updateCountDown();
                }
            }
        }
    }


    @Override protected PageAdapter createAdapter(Context context) {
        return new PayOrderAdapter();
    }

    @Override public void onDataLoaded(PageResult<PropertyOrderBean> pager) {
        super.onDataLoaded(pager);
        // A null page is reported as a count of zero.
        EventBus.getDefault().post(new ItemCount(pager == null ? 0 : pager.total));
    }

    @Override protected void requestRefreshData(int pageOffset) {
        requestPage(null, 0, pageOffset);
    }

    @Override public void onListItemClick(ListView l, View v, int position, long id) {
        PayOrderAdapter adapter = (PayOrderAdapter) getListAdapter();
        PropertyOrderBean order = adapter.getData().get(position);
        // Orders whose time has run out cannot be resumed and only show a toast.
        if (order.getLeftTime() > 0) {
            // expireTime is narrowed to int for the payment screen.
            PayBillFragment.launch(getContext(), order.orderNo, order.productCount, order.amount, (int) order.expireTime);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, TrackingLabels.OrderDetailContinueList);
        } else {
            ToastUtil.show(getString(R.string.order_is_invalid), getActivity());
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Pager tabs are started while still off-screen, so the timer starts only if this tab is
        // the one showing.
        if (getUserVisibleHint()) {
            startCountDown();
        }
    }

    @Override public void onStop() {
        // The timer is stopped before the superclass call, so no tick arrives while the fragment
        // is stopping.
        stopCountDown();
        super.onStop();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.no_bill));
        int padding = DensityUtil.dip2px(getContext(),12);
        getListView().setPadding(padding,padding,padding,0);
        // A transparent divider whose height equals the 12dp padding leaves even gaps between the
        // rows.
        getListView().setDivider(new ColorDrawable(0));
        getListView().setDividerHeight(padding);
        // Reloads the list when an order change is announced, including the cancel this fragment
        // posts itself.
        subscribeEvent(PropertyPlaceholder.class, event -> requestRefresh(true));
    }

    @SuppressWarnings("unchecked")
    @Override protected void requestPage(String string, int pageIndex, int pageSize) {
        // Only the keyword is passed to the API; pageIndex and pageSize are not used.
        sendRequest(ApiClient.getInstance().getPaymentApi().getNoPaymentOrders(1, string),
                this::onDataLoaded, this::handleLoadError);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed; in that case the timer waits for
        // onStart.
        if (isVisibleToUser && isResumed()) {
            startCountDown();
        } else {
            stopCountDown();
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a row held by the timer or the list does not
     * keep a destroyed fragment alive.
     */
    public static class PayOrderHolder {
        private final View itemView;
        TextView countDownText;
        ImageView payIcon;
        private final TextView orderNo;
        private final TextView amountText;
        private final TextView date;

        private PropertyOrderBean data;
        private final WeakReference<TabContinuePayFragment> fragmentRef;

        public PayOrderHolder(View itemView) {
            // With no fragment, an expired row only shows the no-time text and never triggers a
            // cancel.
            this(null, itemView);
        }

        public PayOrderHolder(TabContinuePayFragment fragment, View itemView) {
            fragmentRef = new WeakReference<>(fragment);
            this.itemView = itemView;
            // The tag is how getView and refreshCountDowns find this holder again.
            itemView.setTag(this);
            countDownText = (TextView) itemView.findViewById(R.id.tv_count_down);
            payIcon = (ImageView) itemView.findViewById(R.id.iv_pay_order);
            orderNo = (TextView) itemView.findViewById(R.id.tv_order_no);
            amountText = (TextView) itemView.findViewById(R.id.tv_bill_amount);
            date = (TextView) itemView.findViewById(R.id.tv_order_create_date);
            // Tints the pay icon with a fixed opaque color.
            payIcon.setColorFilter(0xFF3073F8);
        }

        public void bind(PropertyOrderBean data) {
            this.data = data;
            orderNo.setText(data.orderNo);
            amountText.setText(String.format("%.02f", data.amount));
            // createTime is in seconds and is converted to milliseconds for formatting.
            date.setText(DateUtils.formatDateTime(data.createTime * 1000L));

            // Fills in the countdown straight away instead of waiting for the next timer tick.
            updateCountDown();
        }

        public void updateCountDown() {
            int lefts = data.getLeftTime();
            if (lefts > 0) {
                // Splits the remaining seconds: 3725 gives 1 hour, leaving 125, which gives 2
                // minutes and 5 seconds.
                int h = lefts / 3600;
                lefts -= h * 3600;
                int m = lefts / 60;
                lefts -= m * 60;
                int s = lefts;
                String countDown = DateUtils.formatCountDown(h, m, s, itemView.getContext());
                countDownText.setText(countDown);
            } else {
                // Time is up: cancel the order once
                countDownText.setText(itemView.getResources().getString(R.string.no_time));
                TabContinuePayFragment fragment = fragmentRef.get();
                // The flag is checked and set before the request, so later ticks and other expired
                // rows do not send further cancels.
                if (fragment != null && !fragment.canceled) {
                    fragment.canceled = true;
                    fragment.cancelOrder(data.orderNo);
                }
            }
        }
    }

    public class PayOrderAdapter extends ListAdapter<PropertyOrderBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayOrderHolder holder;
            if (convertView == null) {
                convertView = TabContinuePayFragment.this.getLayoutInflater(null)
                        .inflate(R.layout.item_property_order_continue_pay, parent, false);
                // The fragment is passed so that an expired row can ask it to cancel the order.
                holder = new PayOrderHolder(TabContinuePayFragment.this, convertView);
            } else {
                holder = (PayOrderHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }
}
