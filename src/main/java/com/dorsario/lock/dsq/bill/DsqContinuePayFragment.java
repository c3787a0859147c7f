/*
 * Shows the tenant's unpaid orders as a paged pull-to-refresh list and keeps the remaining-time
 * text of every visible row up to date. Pages come from the payment API through requestPage, and
 * each load posts its total as an ItemCount event. A one-second Rx interval runs only while the
 * fragment is started and visible to the user; on each tick it walks the on-screen rows and asks
 * each row's holder to redraw its countdown. Each holder is stored as its row view's tag, which is
 * how both the adapter and the ticker find it. Tapping a row opens the order detail, and tapping
 * the row's check area starts payment if time remains.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.graphics.Color;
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
import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.ItemCount;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DsqContinuePayFragment extends PullToRefreshListFragment<DsqTenantBilBean> {

    /**
     * Ticker subscription. It is null until the first start and is replaced on every restart.
     */
    private Subscription subscription;

    private void startCountdown() {

        // Cancelling any running ticker first keeps at most one interval alive when start is
        // called twice, for example from both onStart and setUserVisibleHint.
        stopCountdown();

        // ticks every second to refresh the visible countdowns
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS, AppSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(i -> refreshCountdowns(i), e -> e.printStackTrace());

    }

    private void stopCountdown() {

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }

    /**
     * Redraws the countdown of on-screen rows only; rows that scroll back in get fresh text when
     * bind runs on them. Child index i counts from the first visible position, so the loop covers
     * last - first + 1 children: for example, positions 4 to 7 map to children 0 to 3. Rows whose
     * tag is not a holder are skipped.
     */
    private void refreshCountdowns(long times) {

        // Nothing to redraw while the list is empty.
        if (getListAdapter().getCount() > 0) {

            ListView listView = getListView();

            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();

            for (int i = 0; i <= lastPosition - firstPosition; i++) {
                View view = listView.getChildAt(i);
                ContinuePayHolder holder = (ContinuePayHolder) view.getTag();

                if (holder != null) {
                    holder.refreshCountDown();
                }
            }

        }

    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new ContinuePayAdapter();
    }

    /**
     * Posts the total after the base class has handled the page; a null result counts as 0.
     */
    @Override
    public void onDataLoaded(PageResult<DsqTenantBilBean> data) {

        super.onDataLoaded(data);

        EventBus.getDefault().post(
                new ItemCount(data == null ? 0 : data.total));
    }

    /**
     * A refresh always reloads from page 0 with no end id.
     */
    @Override
    protected void requestRefreshData(int pageSize) {
        requestPage(null, 0, pageSize);
    }

    /**
     * position indexes straight into the adapter's data list.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        DsqTenantBilBean bean = ((ContinuePayAdapter) getListAdapter()).getData().get(position);
        DsqMultipleOrderDetailFragment.start(getContext(), bean);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The ticker runs only when this page is the one shown to the user; otherwise
        // setUserVisibleHint starts it later.
        if (getUserVisibleHint()) {
            startCountdown();
        }
    }

    @Override
    public void onStop() {
        // Stopping before the base onStop means no further ticks run while the fragment is
        // stopped.
        stopCountdown();

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText(getString(R.string.no_bill));

        // The same 12dp is used as the list's side and top padding, with no bottom padding, and as
        // the height of a transparent divider, giving even gaps around and between the cards.
        int margin = DensityUtil.dip2px(getContext(), 12);
        getListView().setPadding(margin, margin, margin, 0);
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        getListView().setDividerHeight(margin);

        // A PropertyPlaceholder event forces the list to reload.
        subscribeEvent(PropertyPlaceholder.class, placeholder -> requestRefresh(true));

    }

    /**
     * Only page and pageSize reach the API, and endId is not sent. Success goes back through
     * onDataLoaded and failures go to handleLoadError.
     */
    @Override
    protected void requestPage(String endId, int page, int pageSize) {

        sendRequest(
                ApiClient.getInstance().getPaymentApi()
                        .getTenantOrders("0", page, pageSize),
                this::onDataLoaded,
                this::handleLoadError);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Starts only if the fragment is already resumed; before that, onStart does the starting.
        // Any other change, including becoming hidden, stops the ticker.
        if (isVisibleToUser && isResumed()) {
            startCountdown();
        } else {
            stopCountdown();
        }

    }

    /**
     * Reuses row views. A new view gets a fresh holder that tags itself onto the view, and a
     * recycled view hands back its holder from the tag. Either way the holder is rebound to the
     * current item.
     */
    public class ContinuePayAdapter extends ListAdapter<DsqTenantBilBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContinuePayHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater(null).inflate(
                        R.layout.dsq_item_property_order_continue_pay,
                        parent,
                        false);

                holder = new ContinuePayHolder(DsqContinuePayFragment.this, convertView);

            } else {
                holder = (ContinuePayHolder) convertView.getTag();
            }

            holder.bind(getItem(position));

            return convertView;
        }
    }

    /**
     * Caches a row's views and its bound bill. The fragment is held through a WeakReference, so a
     * holder kept in a view tag does not by itself keep the fragment reachable.
     */
    public static class ContinuePayHolder implements View.OnClickListener {

        private final WeakReference<DsqContinuePayFragment> fragmentRef;
        private final TextView date;
        private final View itemView;
        TextView countDownView;
        ImageView payIcon;
        private DsqTenantBilBean data;
        private TextView orderNo;
        private TextView amountView;


        public ContinuePayHolder(DsqContinuePayFragment fragment, View view) {

            fragmentRef = new WeakReference<DsqContinuePayFragment>(fragment);

            itemView = view;
            // The tag is how getView and the ticker find this holder again.
            itemView.setTag(this);

            countDownView = (TextView) view.findViewById(R.id.tv_count_down);
            payIcon = (ImageView) view.findViewById(R.id.iv_pay_order);
            orderNo = (TextView) view.findViewById(R.id.tv_order_no);
            amountView = (TextView) view.findViewById(R.id.tv_order_amount);
            date = (TextView) view.findViewById(R.id.tv_order_create_date);

            payIcon.setColorFilter(0xFF3073F8);

            // Only the check area starts payment; taps elsewhere on the row reach onListItemClick.
            view.findViewById(R.id.rl_order_check).setOnClickListener(this);

        }

        public void bind(DsqTenantBilBean data) {

            this.data = data;

            orderNo.setText(data.OrderNo);
            // Always two decimals: for example, 12.5 is shown as 12.50.
            amountView.setText(String.format("%.02f", data.Amount));
            // createTime is scaled by 1000 in long arithmetic, so a value in seconds becomes
            // milliseconds without int overflow.
            date.setText(DateUtils.formatDateTime(data.createTime * 1000L));

            refreshCountDown();
        }

        /**
         * Splits the remaining seconds into hours, minutes and seconds: for example, 3725 gives h
         * = 1, mt = 125, m = 2 and s = 5. Zero or negative time shows the no-time text instead.
         */
        public void refreshCountDown() {

            int leftTime = data.getLeftTime();

            if (leftTime > 0) {

                int h = leftTime / 3600;
                int mt = leftTime - h * 3600;
                int m = mt / 60;
                int s = mt - m * 60;

                String result = DateUtils.formatCountdown(h, m, s, itemView.getContext());

                countDownView.setText(result);

            } else {
                countDownView.setText(itemView.getResources().getString(R.string.no_time));
            }


        }

        @Override
        public void onClick(View v) {

            // Payment opens only while the order still has time left; otherwise a toast says the
            // order is invalid.
            if (this.data.getLeftTime() > 0) {

                Context context = fragmentRef.get().getContext();
                DsqTenantBilBean entry = this.data;

                // expireTime is narrowed to int for the pay screen, and the tap is reported to the
                // stats service.
                DsqPayBillFragment.startPayBill(context,
                        entry.OrderNo,
                        entry.productCount,
                        entry.Amount, (int) entry.expireTime);

                StatsReporter.reportEventValue(
                        TerminusApplication.getInstance(),
                        TrackingLabels.ClickPropertyFee,
                        TrackingLabels.OrderDetailContinueList);

            } else {
                ToastUtil.show(fragmentRef.get().getContext().getString(R.string.order_is_invalid), fragmentRef.get().getContext());
            }

        }
    }

}
