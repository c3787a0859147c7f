/*
 * Lists notices through NoticeAdapter with swipe and pull-to-refresh support from the base list
 * fragment. Refresh asks for page 0, and later pages go through requestPage. Both paths call
 * requestNotices, which passes each page result to onDataLoaded and sends failures to
 * handleLoadError. The empty-list text is set in onCreate, before the view exists.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PublicSwipePtrListFragment;
import com.dorsario.lock.message.chatitem.NoticeAdapter;
import com.dorsario.lock.message.bean.NoticeBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class CollectionFragment extends PublicSwipePtrListFragment<NoticeBean> {
    private NoticeAdapter adapter;

    private void requestNotices(String keyword, int page, int state) {
        // Page and state come from the caller, and the other three arguments are fixed. The
        // keyword parameter is not sent.
        sendRequest(ApiClient.getInstance().getHomeApi().getNoticeList(page, state,0,-1,-1), result -> {
            onDataLoaded(result);
        }, this::handleLoadError);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // The adapter is kept in a field as well as returned to the base class.
        adapter = new NoticeAdapter(this,getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int autoState) {
        // Refresh loads page 0 and passes autoState through as the request's state argument.
        requestNotices(null, 0, autoState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyText(getString(R.string.system_message_empty));
    }

    @Override
    protected void requestPage(String keyword, int page, int state) {
        requestNotices(keyword, page, state);
    }
}
