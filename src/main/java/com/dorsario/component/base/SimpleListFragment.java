/*
 * Abstract fragment that shows items of type T in a ListView with a CommonEmptyView placeholder.
 * Subclasses create and bind item views and may declare several view types; data arrives through
 * setItems, which appends to the adapter. The placeholder starts in its loading state and returns
 * to it whenever its error view is clicked.
 */
package com.dorsario.component.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.strings.LayoutIds;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.WebErrorView;

import java.util.List;

public abstract class SimpleListFragment<T> extends BaseFragment implements WebErrorView.ErrorViewClickListener {

    private ListView mListView;

    /**
     * Adapter that reuses convertView when the list offers one and otherwise asks the fragment to
     * create a view for the row's type; every row is bound again on each call.
     */
    class ItemAdapter extends ListAdapter<T> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            View v;
            if (convertView != null) {
                v = convertView;
            } else {
                v = createItemView(getItemViewType(position), parent);
            }
            bindItemView(v, (T) item);
            return v;
        }

        @Override
        public int getViewTypeCount() {
            return SimpleListFragment.this.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return SimpleListFragment.this.getItemViewType(position);
        }
    }
    private ItemAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (ListView) inflater.inflate(LayoutIds.common_listview, container, false);
        return mListView;
    }

    protected abstract void bindItemView(View view, T item);
    protected abstract View createItemView(int viewType, ViewGroup parent);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The empty view is added to the list's parent, so the ListView must already sit inside a
        // ViewGroup when onViewCreated runs.
        emptyView = new CommonEmptyView(getContext());
        emptyView.getErrorView().setErrorViewClickListener(this);
        ((ViewGroup) view.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The ListView shows the empty view whenever the adapter holds no items.
        mListView.setEmptyView(emptyView);

        setupListView(mListView);

        mAdapter = new ItemAdapter();
        mListView.setAdapter(mAdapter);

        // Puts the empty view into its loading state for the first load.
        onErrorViewClick();
    }

    @Override
    public void onErrorViewClick() {
        getEmptyView().showLoading();
        getEmptyView().setEmptyText(null);
    }

    protected void setupListView(ListView listView) {

    }

    private CommonEmptyView emptyView;
    public CommonEmptyView getEmptyView() {
        return emptyView;
    }

    public void setItems(List<T> list) {
        // Appends rather than replaces; the adapter exists only after onViewCreated, so callers
        // must wait until then.
        mAdapter.appendData(list);
    }

    /**
     * getItemViewType must return values from 0 to this count minus one, since ListView uses the
     * type to pick recycled views.
     */
    protected int getViewTypeCount() {
        return 1;
    }

    protected int getItemViewType(int position) {
        return 0;
    }
}
