/*
 * Backs a pinned-header expandable list with pages of named groups. setPage replaces the group
 * list, and addPage appends to it, merging a page whose first group continues the last group. Each
 * change goes through notifyDataSetChanged, which also expands every group. Subclasses create and
 * bind the group and child views, and the same group binding fills the pinned header. Group clicks
 * are consumed, so a tap does not collapse a group.
 */
package com.dorsario.lock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for two dimensional data: a list of named groups, each holding its items.
 * e.g.
 * if you want to show "Apple, Banana, Orange" in category "fruits". And "Potato, Carrot" in category "vegetables".
 * The groups list will be: {
 * {name="Fruits", items=["Apple","Banana","Orange"]},
 * {name="Vegetables", items=["Potato","Carrot"]}
 * }
 */
public abstract class GroupedExpandableAdapter<T> extends BaseExpandableListAdapter
        implements PageAdapter<ExpandableGroup<T>>, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * Null until setPage runs; several methods check for that, while child and group lookups
     * assume it is set.
     */
    protected ArrayList<ExpandableGroup<T>> groups;
    protected LayoutInflater mInflater;
    protected ExpandableListView mListView;
    private final Context mContext;

    public GroupedExpandableAdapter(PinnedHeaderExpandableListView listView, Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListView = listView;
        // Registers this adapter as header source and group click handler at construction.
        listView.setOnHeaderUpdateListener(this);
        listView.setOnGroupClickListener(this, false);
    }

    @Override
    public void addPage(PageResult<ExpandableGroup<T>> result) {
        // Before setPage, addPage does nothing.
        if (groups != null) {
            if (!result.getDataList().isEmpty() && !groups.isEmpty()) {
                ExpandableGroup<T> newGroup = result.getDataList().get(0); //此次返回数据的第一组数据
                ExpandableGroup<T> lastGroup = groups.get(groups.size() - 1); //当前缓存的最后一组数据
                // Names are compared with TextUtils.equals, so two null names also count as the
                // same group. E.g. cached [Fruits: Apple] plus page [Fruits: Banana, Vegetables:
                // Potato] gives [Fruits: Apple, Banana] and [Vegetables: Potato]. The merged group
                // is removed from the result's own list, and the cached item list must accept
                // addAll.
                if (TextUtils.equals(newGroup.getName(), lastGroup.getName())) {
                    lastGroup.getItems().addAll(newGroup.getItems());
                    result.getDataList().remove(0);
                }
            }
            groups.addAll(result.getDataList());
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isDataEmpty() {
        // Empty also covers a single group with no items, e.g. [Fruits: none]; two empty groups
        // count as not empty.
        return groups == null || groups.size() == 0 || (groups.size() == 1 && getChildrenCount(0) == 0);
    }

    //ExpandableListView
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within a group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // A new child row is created only when there is no view to reuse, so bindChildView must
        // reset every field.
        if (view == null) {
            view = createChildView(parent);
        }
        bindChildView(view, groupPosition, childPosition, isLastChild);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public Context getContext() {
        return mContext;
    }

    // Group
    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }
        bindGroupView(convertView, groupPosition);

        return convertView;
    }

    // Pinned header
    @Override
    public View getHeaderView(int section) {
        // Returns a fresh group view on every call; onHeaderUpdated then binds it.
        return createGroupView();
    }

    @Override
    public void onHeaderUpdated(View view, int section) {
        // Section -1 hides the header; any other section is bound like that group's row.
        if (section == -1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            bindGroupView(view, section);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click handled, so ExpandableListView does not collapse or
        // expand the group.
        return true;
    }

    public void removeItem(int groupIndex, T item) {
        // Removes by equals; an out-of-range groupIndex still throws, since only null lists are
        // checked.
        if (groups != null && groups.get(groupIndex).getItems() != null) {
            groups.get(groupIndex).getItems().remove(item);
            notifyDataSetChanged();
        }
    }

    public void expandAllGroups() {
        for (int i = 0; i < getGroupCount(); i++) {
            this.mListView.expandGroup(i);
        }
    }

    public List<ExpandableGroup<T>> getGroups() {
        return groups;
    }

    /**
     * Every data change re-expands all groups, so collapsed state never survives a refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        expandAllGroups();
    }

    protected abstract View createChildView(ViewGroup parent);

    protected abstract View createGroupView();

    protected abstract void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild);

    protected abstract void bindGroupView(View view, int groupPosition);


    @Override
    public void setPage(PageResult<ExpandableGroup<T>> result) {
        // Keeps the result's own list object, not a copy, so addPage later appends into it.
        groups = result.getDataList();
        notifyDataSetChanged();
    }
}
