/*
 * Holds the items and the checked positions that a flow layout turns into views, with each
 * subclass building the view for one item.
 */
package com.dorsario.lock.lanyuan.meeting.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Supplies the tags of a TagFlowLayout: one view per item. */
public abstract class FlowAdapter<T> {
    private final List<T> data;
    private final Set<Integer> selectedPositions = new HashSet<>();

    public FlowAdapter(T[] data) {
        // The array is copied into a new ArrayList, so later changes to the array are not seen.
        this(new ArrayList<>(Arrays.asList(data)));
    }

    public FlowAdapter(List<T> data) {
        // A passed list is kept as is, not copied.
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** The positions checked when the layout builds its tags. */
    public void setSelectedPositions(Set<Integer> positions) {
        // The positions are copied in, so the caller's set can change without affecting this one;
        // null just clears.
        selectedPositions.clear();
        if (positions != null) {
            selectedPositions.addAll(positions);
        }
    }

    public Set<Integer> getSelectedPositions() {
        // Returns the live set, so edits to it change the adapter's selection.
        return selectedPositions;
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
