/*
 * Paged list screen showing a village's new neighbours. start opens it with the village id as an
 * argument, and each page asks for 50 items at offset page × 50 through the base fragment's
 * sendRequest. A refresh goes back to page 0, and load-more moves on to the next page. A logout
 * event closes the screen.
 */
package com.dorsario.lock.pass.homefeed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.event.BusEvent;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.homefeed.adapter.NeighbourAdapter;
import com.dorsario.lock.pass.homefeed.domain.NewNeighbour;
import com.dorsario.tjjrj.R;

public class NewNeighbourFragment extends PullToRefreshListFragment<NewNeighbour> {

    private String villageId;

    private void onBackEvent(final BusEvent event) {
        getActivity().onBackPressed();
    }

    private int page;

    private void resetToFirstPage() {
        page = 0;
        sendRequest();
    }

    private void loadNextPage() {
        page++;
        sendRequest();
    }

    /**
     * The village id is passed under the key villageid, and onViewCreated reads it back.
     */
    public static void start(Context context, final String villageId) {
        Bundle args = new Bundle();
        args.putString("villageid", villageId);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_new_neighbour), args, NewNeighbourFragment.class));
    }

    private void sendRequest() {
        // The offset counts items, not pages, so page 2 starts at item 100.
        sendRequest(ApiClient.getInstance().getDeviceApi().getMyNewNeighbours(villageId, 50, page * 50),
                this::onDataLoaded);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new NeighbourAdapter(context);
    }

    @Override
    protected void requestRefreshData(int mode) {
        resetToFirstPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvent(LogoutEvent.class, event -> onBackEvent(event));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        villageId = getArguments().getString("villageid");
        ListView listView = getListView();
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.color.bg_sesame_list);
        setLoadMoreEnabled(true);
    }

    @Override
    protected void requestPage(String keyword, int page, int itemsPerPage) {
        loadNextPage();
    }
}
