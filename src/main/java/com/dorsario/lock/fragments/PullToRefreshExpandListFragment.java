/*
 * Expandable-list variant of the pull-to-refresh list fragment, with an optional alphabet-style
 * section index pinned to the right edge. The index is built in onViewCreated only when a subclass
 * enables it and the window content root is a FrameLayout. After that, each refreshListState
 * pushes the adapter's group names into it. Picking an entry jumps to the group at the same
 * position. While the index is being touched, pull-to-refresh is blocked.
 */
package com.dorsario.lock.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import app.ui.helper.DensityUtil;

import com.dorsario.component.loadmore.LoadMoreContainerBase;
import com.dorsario.component.loadmore.LoadMoreListViewContainer;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.SectionIndexView;
import com.dorsario.lock.adapter.ExpandableGroup;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.tjjrj.R;

import java.util.List;

public abstract class PullToRefreshExpandListFragment<T> extends PullToRefreshBaseListFragment<ExpandableListView, T> implements SectionIndexView.SelectListener {

    /**
     * Stays null unless onViewCreated built the index; refreshListState and checkCanRefresh both
     * check for that.
     */
    private SectionIndexView sectionIndexView;

    @Override
    protected void refreshListState() {
        super.refreshListState();
        // Runs after the base refresh so the index always matches the adapter's current groups.
        if (sectionIndexView != null) {
            sectionIndexView.setIndexers(getSectionNames());
        }
    }

    /**
     * Returns one name per group, in group order. An adapter with groups "A" and "B" gives
     * {"A","B"}. A null or empty group list gives an empty array. An adapter that is not a
     * GroupedExpandableAdapter gives null.
     */
    protected String[] getSectionNames() {
        if (mAdapter instanceof GroupedExpandableAdapter) {
            List<ExpandableGroup> groups = ((GroupedExpandableAdapter) mAdapter).getGroups();
            if (groups != null && groups.size() > 0) {
                String[] retData = new String[groups.size()];
                for (int i = 0; i < groups.size(); i++) {
                    retData[i] = groups.get(i).getName();
                }
                return retData;
            } else {
                return new String[0];
            }
        }
        return null;
    }

    @Override
    public void onIndexSelected(int index, String name) {
        // The index position is used directly as the group position, which holds because
        // getSectionNames lists groups in adapter order.
        getListView().setSelectedGroup(index);
    }

    public ExpandableListAdapter getListAdapter() {
        return (ExpandableListAdapter) mAdapter;
    }

    /**
     * Only usable after onViewCreated has built the index.
     */
    public void setIndexFontColor(int color) {
        sectionIndexView.setFontColor(color);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isSectionIndexEnabled()) {
            View rootView = getActivity().getWindow().findViewById(android.R.id.content);
            if (rootView != null && rootView instanceof FrameLayout) {
                sectionIndexView = new SectionIndexView(getActivity());
                sectionIndexView.setSelectListener(this);
                // The strip is 24dp wide and fills the full height. It is added to the load-more
                // container, so it sits over the list rather than beside it.
                FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 24), FrameLayout.LayoutParams.MATCH_PARENT);
                indexParams.gravity = Gravity.RIGHT;
                loadMoreContainer.addView(sectionIndexView, indexParams);
                // Starts with no sections and is filled on the next refreshListState. The overlay
                // goes on the window content root, and its text size comes from text_size_20.
                sectionIndexView.attachOverlay((ViewGroup) rootView, new String[0], getResources().getDimensionPixelSize(R.dimen.text_size_20));
            }
        }
    }

    /**
     * Subclasses return true to turn the section index on. It is read once, in onViewCreated.
     */
    protected boolean isSectionIndexEnabled() {
        return false;
    }

    @Override
    protected void bindAdapter(ExpandableListView view, PageAdapter adapter) {
        view.setAdapter((ExpandableListAdapter) adapter);
    }

    @Override
    protected ExpandableListView createListView(LayoutInflater inflater, Bundle savedInstanceState) {
        ExpandableListView elv = (ExpandableListView) inflater.inflate(R.layout.common_expandable_listview, null);
        elv.setId(android.R.id.list);
        return elv;
    }

    @Override
    protected LoadMoreContainerBase createLoadMoreContainer(LayoutInflater inflater, Bundle savedInstanceState) {
        return new LoadMoreListViewContainer(getActivity());
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // Stops a drag along the index strip from also starting a pull-to-refresh.
        if (sectionIndexView != null && sectionIndexView.isTouching()) {
            return false;
        }
        return super.checkCanRefresh(frame, content, header);
    }
}
