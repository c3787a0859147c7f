/*
 * Shows a paged list of history orders, opens one in OrderViewFragment by its id, and reloads when
 * an order-change event arrives.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.lanyuan.event.OrderEvents;
import com.dorsario.lock.lanyuan.order.bean.WholeBean;
import com.dorsario.lock.network.service.ApiClient;

public class AlreadyPaidFragment extends WholeFragment {

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Stored in the inherited field so the click handler can read items from it.
        adapter = new WholeOrderAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int requestCode) {
        requestPage(null, 0, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic refresh is off; the subscription below triggers requestRefresh(true) on each
        // OrderChangedEvent.
        setAutoRefresh(false);
        subscribeEvent(OrderEvents.OrderChangedEvent.class, value -> requestRefresh(true));
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        // Positions at or past the adapter's count are ignored, so only real order rows open
        // details.
        if (position < adapter.getCount()) {
            OrderViewFragment.launch(getActivity(), adapter.getItem(position).id);
        }
    }


    @Override
    protected void requestPage(String key, int limit, int page) {
        // The limit argument is not sent; the key, the page and the fixed 3 are. A loaded
        // PageResult goes to onDataLoaded, and errors go to handleLoadError.
        sendRequest(ApiClient.getInstance().getVisitorApi().getHistoryOrders(key, page,3),
                (PageResult pageResult) -> {
            onDataLoaded(pageResult);
        }, this::handleLoadError);
    }

}
