/*
 * Lists the user's order history, grouped by date, with pull-to-refresh. A refresh or a bus event
 * leads to requestPage, whose response goes to groupByDate. groupByDate sorts the orders newest
 * first, buckets them by date and hands the page to onDataLoaded. The adapter then calls
 * bindOrderItem for each row. Tapping a row fetches that order's details and opens the payment
 * details screen.
 */
package com.dorsario.lock.community.pay;

import com.dorsario.component.bean.ApiResponse;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.community.creator.AdvertBeanCreator;
import com.dorsario.lock.community.creator.BaseLifePayBeanCreator;
import com.dorsario.lock.community.life.PaymentDetailsFragment;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.pay.bean.OrderHistoryBean;
import com.dorsario.lock.fragments.PullToRefreshExpandListFragment;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class TelOrderHistoryFragment extends PullToRefreshExpandListFragment<NamedItem<OrderHistoryBean>> {
	/**
	 * Hosts the fragment in a title-bar activity titled with tel_record, passing an empty bundle.
	 */
	public static void start(Context context) {
		Bundle bundle = new Bundle();
		context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.tel_record), bundle, TelOrderHistoryFragment.class));
	}

	@Override
	protected PageAdapter createAdapter(Context context) {
		setEmptyTextRes(R.drawable.life_empty_icon);
		return new OrderHistoryAdapter(this, (PinnedHeaderExpandableListView) getListView(), context);
	}

	@Override
	protected void requestRefreshData(int start) {
		requestPage(null, 0, start);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Either event type posted on the bus forces a refresh of the list.
		subscribeEvent(BaseLifePayBeanCreator.class, event -> requestRefresh(true));
		subscribeEvent(AdvertBeanCreator.class, event -> requestRefresh(true));
	}

	@Override
	protected void requestPage(String word, int type, int start) {
		// type and start are not forwarded; the query sends "4" with word, which is null on
		// refresh. Results go to groupByDate and errors to handleLoadError.
		sendRequest(ApiClient.getInstance().getPaymentApi().getOrderHistory("4", word), this::groupByDate, e -> handleLoadError(e));
	}

	protected void groupByDate(PagedListItem<OrderHistoryBean> result) {
		ArrayList<NamedItem<OrderHistoryBean>> dataList = new ArrayList<>();
		Map<String, NamedItem<OrderHistoryBean>> dataMap = new HashMap<>();
		// Sorting result.dataList in place puts both groups and the rows inside them in
		// newest-first order.
		Collections.sort(result.dataList, new OrderTimeComparator(this));
		for (OrderHistoryBean historyBean : result.dataList) {
			// The map finds a date's group quickly, while the list keeps groups in first-seen
			// order. For example, dates A, A, B give group A with two orders and group B with one.
			NamedItem<OrderHistoryBean> group = dataMap.get(historyBean.getOrderDate());
			if (group == null) {
				group = new NamedItem<>();
				group.dataList = new ArrayList<>();
				group.name = historyBean.getOrderDate();
				dataList.add(group);
				dataMap.put(historyBean.getOrderDate(), group);
			}
			group.dataList.add(historyBean);
		}
		PageResult<NamedItem<OrderHistoryBean>> pageResult = new PageResult<>();
		pageResult.dataList = dataList;
		// Cursor and total are copied from the raw response, so they describe the orders returned,
		// not the groups built here.
		pageResult.nextCursor = result.nextCursor;
		pageResult.total = result.total;
		onDataLoaded(pageResult);
	}

	@Override
	public void onListItemClick(ExpandableListView parent, View v, int groupPosition, long id) {
		super.onListItemClick(parent, v, groupPosition, id);
	}

	protected void bindOrderItem(OrderHistoryBean orderHistoryBean, View view) {
		TextView weekTv = (TextView) view.findViewById(R.id.week_tv);
		TextView dateTv = (TextView) view.findViewById(R.id.date_tv);
		TextView amountTv = (TextView) view.findViewById(R.id.amount_tv);
		TextView typeTv = (TextView) view.findViewById(R.id.type_tv);
		TextView payStateTv = (TextView) view.findViewById(R.id.pay_state);
		ImageView iconImg = (ImageView) view.findViewById(R.id.icon_img);
		// AddTime is treated as seconds and scaled to milliseconds for the date and weekday
		// formatters.
		dateTv.setText(DateUtils.formatDate(orderHistoryBean.AddTime * 1000L));
		weekTv.setText(DateUtils.formatWeekday(orderHistoryBean.AddTime * 1000L));
		amountTv.setText("-" + orderHistoryBean.PayAmount);
		typeTv.setText("充值" + orderHistoryBean.PayAmount + "元-" + orderHistoryBean.BillKey);
		payStateTv.setText(orderHistoryBean.getPayStatusName());
		payStateTv.setTextColor(orderHistoryBean.getStateColor());
		iconImg.setBackgroundResource(orderHistoryBean.getIconId());

		// The detail request is created during binding but only sent through sendRequest when the
		// row is tapped.
		Observable<ApiResponse<OrderDetailBean>> orderDetailResult = ApiClient.getInstance().getPaymentApi().getYjfOrderDetail(orderHistoryBean.OrderNo);
		view.setOnClickListener(v -> {
			// The waiting dialog is closed on both success and failure, before navigating or
			// reporting the error.
			showWaitingProgress();
			sendRequest(orderDetailResult, orderDetailBean -> {
				dismissProgress();
				PaymentDetailsFragment.launch(getContext(), orderDetailBean);
			}, e -> {
				dismissProgress();
				handleLoadError(e);
			});
		});
	}
}
