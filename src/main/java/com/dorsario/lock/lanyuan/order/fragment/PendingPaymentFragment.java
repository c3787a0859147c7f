/*
 * Lists orders awaiting payment using the WholeFragment paging setup with a WholeOrderAdapter.
 * Pages are fetched from the history orders API, and tapping a row opens OrderViewFragment for
 * that order. The list reloads whenever an OrderChangedEvent is posted, such as after a
 * cancellation.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.lanyuan.event.OrderEvents;
import com.dorsario.lock.lanyuan.order.bean.WholeBean;
import com.dorsario.lock.network.service.ApiClient;

/**
 * 待缴费
 */

public class PendingPaymentFragment extends WholeFragment {

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Also stored in the inherited adapter field, which onListItemClick reads.
        adapter = new WholeOrderAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int limit) {
        // A refresh always starts from no key and index 0.
        requestPage(null, 0, limit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic refresh is off; the event subscription below triggers reloads instead.
        setAutoRefresh(false);
        subscribeEvent(OrderEvents.OrderChangedEvent.class, event -> {
            requestRefresh(true);
        });
    }

    @Override
    protected void requestPage(String key, int index, int limit) {
        // The index argument is unused; the key, the limit and a fixed 0 are sent.
        sendRequest(ApiClient.getInstance().getVisitorApi().getHistoryOrders(key, limit, 0),
                r -> {
                    onDataLoaded(r);
                },
                t -> handleLoadError(t));
    }

    public void onListItemClick(ListView lv, View v, int index, long id) {
        // Positions at or past the adapter count are ignored.
        if (index < adapter.getCount()) {
            WholeBean bean = adapter.getItem(index);
            // Opened from the parent fragment, so request code 200 comes back to the parent.
            OrderViewFragment.launchForResult(getParentFragment(), bean.id, 200);
        }
    }
}
