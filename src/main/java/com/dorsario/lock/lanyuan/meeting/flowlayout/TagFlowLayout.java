package com.dorsario.lock.lanyuan.meeting.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A flow of tags from a FlowAdapter that the user checks by tapping, up to a maximum count. A tap
 * toggles the tag, then the listener may undo it (setChildCancel) or put it back (restoreChild).
 * A checked tag's view is selected.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, TagFlowLayout parent);
    }

    private FlowAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    private int maxSelectCount = -1;
    private final Set<Integer> checked = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowAdapter<?> getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(FlowAdapter<?> adapter) {
        this.adapter = adapter;
        checked.clear();
        checked.addAll(adapter.getSelectedPositions());
        onChanged();
    }

    /** Builds the tag views again from the adapter, keeping the checked positions. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onChanged() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = ((FlowAdapter) adapter).getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setSelected(checked.contains(i));
            tag.setOnClickListener(v -> onTagTapped(v, position));
            addView(tag);
        }
    }

    private void onTagTapped(View view, int position) {
        if (checked.contains(position)) {
            setChecked(position, false);
        } else if (maxSelectCount < 0 || checked.size() < maxSelectCount) {
            setChecked(position, true);
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, this);
        }
    }

    private void setChecked(int position, boolean value) {
        if (value) {
            checked.add(position);
        } else {
            checked.remove(position);
        }
        View child = getChildAt(position);
        if (child != null) {
            child.setSelected(value);
        }
    }

    public boolean isChecked(int position) {
        return checked.contains(position);
    }

    /** Unchecks the tag the user just tapped. */
    public void setChildCancel(int position) {
        setChecked(position, false);
    }

    /** Checks the tag again after a tap that unchecked it was refused. */
    public void restoreChild(int position) {
        setChecked(position, true);
    }

    /** Unchecks every tag. */
    public void getSelectViewClear() {
        for (Integer position : new HashSet<>(checked)) {
            setChecked(position, false);
        }
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(checked);
    }
}
