/*
 * Plain ListView variant of the pull-to-refresh list fragment. It inflates common_listview, gives
 * it the standard list id and wraps it in a LoadMoreListViewContainer. The page adapter is bound
 * as a ListAdapter.
 */
package com.dorsario.lock.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorsario.component.loadmore.LoadMoreContainerBase;
import com.dorsario.component.loadmore.LoadMoreListViewContainer;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.tjjrj.R;

public abstract class PullToRefreshListFragment<T> extends PullToRefreshBaseListFragment<ListView, T> {

    /**
     * The cast requires the page adapter to extend BaseAdapter. Otherwise it throws
     * ClassCastException.
     */
    public BaseAdapter getListAdapter() {
        return (BaseAdapter) mAdapter;
    }

    @Override
    protected LoadMoreContainerBase createLoadMoreContainer(LayoutInflater inflater, Bundle savedInstanceState) {
        return new LoadMoreListViewContainer(getActivity());
    }

    @Override
    protected ListView createListView(LayoutInflater inflater, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.common_listview, null);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void bindAdapter(ListView view, PageAdapter adapter) {
        // The cast requires the page adapter to also implement ListAdapter.
        view.setAdapter((ListAdapter) adapter);
    }
}
