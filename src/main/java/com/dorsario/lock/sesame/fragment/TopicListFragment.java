/*
 * Lists topics in a paged pull-to-refresh list and opens a topic's homepage when a row is tapped.
 * A refresh requests the first page with a null cursor, and each page result goes straight to
 * onDataLoaded, with load errors sent to the base handler.
 */
package com.dorsario.lock.sesame.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.suggest.adapter.TopicListAdapter;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.tjjrj.R;

public class TopicListFragment extends PullToRefreshListFragment<TopicBean> {

    private TopicListAdapter adapter;
    private LockApiService2 requestService;

    public static void launch(Context context) {
        // Opens the list inside a title-bar host activity titled with the topic string.
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.topic),
                null, TopicListFragment.class);
        context.startActivity(intent);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new TopicListAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int requestLocation) {
        requestPage(null, 0, requestLocation);
    }

    @Override
    public void onListItemClick(ListView view, View convertView, int position, long id) {
        super.onListItemClick(view, convertView, position, id);
        // The tapped bean is passed with no name, so the homepage keys its requests on the bean's
        // id.
        TopicBean item = adapter.getItem(position);
        TopicHomepageFragment.launch(getContext(), item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A divider height of 0 removes the visible gaps between rows.
        getListView().setDividerHeight(0);
        requestService = ApiClient.getInstance().getHomeApi();
    }

    @Override
    protected void requestPage(String page, int id, int requestLocation) {
        sendRequest(requestService.getTopicList(page, requestLocation, "1"),
                this::onDataLoaded,
                this::handleLoadError);
    }

    protected String getStatsTitle() {
        return "热门话题列表";
    }
}
