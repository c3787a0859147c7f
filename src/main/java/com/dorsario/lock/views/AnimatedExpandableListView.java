/*
 * Swaps a group's children for a single placeholder row while the group opens or closes. The
 * expand and collapse methods record per-group state in the adapter. The adapter then reports a
 * shortened child count and builds an AnimatedView holding the real rows, and HeightAnimation
 * grows or shrinks that row's height. setAdapter links the list and the adapter both ways, and the
 * animation code relies on that link. GroupState objects live in a SparseArray keyed by group
 * position; each is created on first look-up and is never removed.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView whose groups open and close with a height animation. While a group
 * animates, its children are drawn by one AnimatedView that grows or shrinks; when the animation
 * ends (ExpandAnimationListener, CollapseAnimationListener) the real child rows come back.
 * The adapter must be an AnimatedExpandableBaseAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * In milliseconds. The adapter reads it through getAnimationDuration for both directions.
     */
    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableBaseAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof AnimatedExpandableBaseAdapter)) {
            throw new ClassCastException(adapter + " must be an AnimatedExpandableBaseAdapter");
        }
        this.adapter = (AnimatedExpandableBaseAdapter) adapter;
        // Back-link the adapter uses to read the animation duration.
        this.adapter.parent = this;
    }

    public int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    /**
     * Expands the group, animated when its row is on screen above the bottom edge.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (flatPos != -1) {
            int childIndex = flatPos - getFirstVisiblePosition();
            // The group row sits at or below the list's bottom edge, so its new children would be
            // off screen; the group is expanded without animation.
            if (childIndex < getChildCount() && getChildAt(childIndex).getBottom() >= getBottom()) {
                return expandGroup(groupPos);
            }
        }
        // Animating from child 0 makes getChildrenCount report 1. getChildView then builds one
        // AnimatedView holding all the real children.
        adapter.startExpandAnimation(groupPos, 0);
        return expandGroup(groupPos);
    }

    /**
     * Collapses the group, animated when its row is on screen; the group is really collapsed when
     * the animation ends.
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        int flatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (flatPos != -1) {
            int childIndex = flatPos - getFirstVisiblePosition();
            // Rows that are off screen on either side, or that reach the bottom edge, collapse at
            // once without animation.
            if (childIndex < 0 || childIndex >= getChildCount()
                    || getChildAt(childIndex).getBottom() >= getBottom()) {
                return collapseGroup(groupPos);
            }
        }
        // If the list is scrolled into this group's children, the animation starts from the first
        // visible child so that the rows above keep their place; otherwise it starts from 0. For
        // example, if the first visible row is child 3 of this group, firstChild is 3.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int firstChild = getPackedPositionChild(packed);
        int firstGroup = getPackedPositionGroup(packed);
        firstChild = firstChild == -1 || firstGroup != groupPos ? 0 : firstChild;
        adapter.startCollapseAnimation(groupPos, firstChild);
        // The group is not collapsed here. notifyDataSetChanged makes the list ask for the
        // children again, now answered with the placeholder, so the value returned is normally
        // still true.
        adapter.notifyDataSetChanged();
        return isGroupExpanded(groupPos);
    }

    /**
     * Per-group animation record, which the adapter creates lazily for each group it is asked
     * about.
     */
    static class GroupState {
        boolean animating = false;
        boolean expanding = false;
        /**
         * Index of the first real child drawn inside the AnimatedView. Children before it become
         * zero-height rows.
         */
        int firstChildPosition;
        /** Height the AnimatedView ended at, or -1 when no animation ran. */
        int animationIndex = -1;
    }

    /**
     * Stands in for a group's children while it animates and draws them one below the other.
     */
    static class AnimatedView extends View {
        private final List<View> views = new ArrayList<>();
        private int totalHeight;

        AnimatedView(Context context) {
            super(context);
        }

        /**
         * Lays the row out at the placeholder's current width and the row's own measured height.
         */
        void addFakeView(View v) {
            v.layout(0, 0, getWidth(), v.getMeasuredHeight());
            views.add(v);
        }

        void clearViews() {
            views.clear();
            totalHeight = 0;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (View v : views) {
                v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
            }
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            canvas.save();
            // Clipping to the current animated height hides the rows that do not fit yet.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View v : views) {
                v.draw(canvas);
                // Rows are stacked by shifting the canvas by each row's measured height, not by
                // their layout positions.
                canvas.translate(0, v.getMeasuredHeight());
            }
            canvas.restore();
        }
    }

    /** Animates an AnimatedView's height from start to end. */
    private static class HeightAnimation extends Animation {
        private final View view;
        private final int start;
        private final int delta;

        /**
         * Applies the start height immediately, before the first animation frame.
         */
        HeightAnimation(View view, int start, int end) {
            this.view = view;
            this.start = start;
            this.delta = end - start;
            view.getLayoutParams().height = start;
            view.requestLayout();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // At the end the exact end height is set, so the int cast's rounding down cannot leave
            // it short. For example, start 0 and end 300 at time 0.5 gives 150.
            view.getLayoutParams().height = interpolatedTime < 1f ? start + (int) (delta * interpolatedTime) : start + delta;
            view.requestLayout();
        }
    }

    public abstract static class AnimatedExpandableBaseAdapter extends BaseExpandableListAdapter {
        /**
         * Tag values stored on an AnimatedView to record which animation it is running. A reused
         * view with the matching tag is not restarted.
         */
        private static final int STATE_EXPANDING = 1;
        private static final int STATE_COLLAPSING = 2;

        /**
         * Keyed by group position, so each state follows the position, not the data behind it.
         */
        private final SparseArray<GroupState> groupStates = new SparseArray<>();
        AnimatedExpandableListView parent;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildCount(int groupPosition);

        private GroupState getGroupState(int groupPosition) {
            GroupState state = groupStates.get(groupPosition);
            if (state == null) {
                state = new GroupState();
                groupStates.put(groupPosition, state);
            }
            return state;
        }

        void startExpandAnimation(int groupPosition, int firstChildPosition) {
            GroupState state = getGroupState(groupPosition);
            state.animating = true;
            state.firstChildPosition = firstChildPosition;
            state.expanding = true;
        }

        void startCollapseAnimation(int groupPosition, int firstChildPosition) {
            GroupState state = getGroupState(groupPosition);
            state.animating = true;
            state.firstChildPosition = firstChildPosition;
            state.expanding = false;
        }

        void finishAnimation(int groupPosition) {
            getGroupState(groupPosition).animating = false;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            // Two view types keep recycled AnimatedViews apart from real child views: type 0 while
            // the group animates, 1 otherwise.
            return getGroupState(groupPosition).animating ? 0 : 1;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupState state = getGroupState(groupPosition);
            // While animating, the group reports the zero-height rows before firstChildPosition
            // plus one placeholder, so firstChildPosition 3 gives 4.
            return state.animating ? state.firstChildPosition + 1 : getRealChildCount(groupPosition);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final GroupState state = getGroupState(groupPosition);
            if (!state.animating) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            if (childPosition < state.firstChildPosition) {
                // Rows above the animated part keep their place with zero height.
                View empty = convertView instanceof AnimatedView ? convertView : new AnimatedView(parent.getContext());
                empty.setLayoutParams(new AbsListView.LayoutParams(0, 0));
                return empty;
            }
            final ExpandableListView listView = (ExpandableListView) parent;
            final AnimatedView view = convertView instanceof AnimatedView ? (AnimatedView) convertView : new AnimatedView(parent.getContext());
            // The height starts at 0, and HeightAnimation then sets it frame by frame.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            // A recycled placeholder may still hold rows from an earlier animation.
            view.clearViews();

            // Children are measured at the list's width with unbounded height, so each reports its
            // natural height.
            int measureWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int clipHeight = parent.getHeight();
            int totalHeight = 0;
            int count = getRealChildCount(groupPosition);
            for (int i = state.firstChildPosition; i < count; i++) {
                // Built without a convertView, so each fake row is a new view.
                View child = getRealChildView(groupPosition, i, i == count - 1, null, parent);
                child.measure(measureWidth, measureHeight);
                totalHeight += child.getMeasuredHeight();
                view.addFakeView(child);
                if (totalHeight >= clipHeight) {
                    // Rows past the list's height would not be seen; their height is estimated.
                    totalHeight += totalHeight / (i + 1 - state.firstChildPosition) * (count - i - 1);
                    break;
                }
            }
            view.totalHeight = totalHeight;

            Object tag = view.getTag();
            // The tag holds the animation this view is already running; 0 means none.
            int running = tag == null ? 0 : (Integer) tag;
            // A view handed back during a running expand keeps that animation instead of
            // restarting from 0.
            if (state.expanding && running != STATE_EXPANDING) {
                HeightAnimation anim = new HeightAnimation(view, 0, totalHeight);
                anim.setDuration(this.parent.getAnimationDuration());
                anim.setAnimationListener(new ExpandAnimationListener(this, groupPosition, view));
                view.startAnimation(anim);
                view.setTag(STATE_EXPANDING);
            } else if (!state.expanding && running != STATE_COLLAPSING) {
                // A collapse starts from the height recorded for the group, or from the full
                // height just measured when none is recorded.
                if (state.animationIndex == -1) {
                    state.animationIndex = totalHeight;
                }
                HeightAnimation anim = new HeightAnimation(view, state.animationIndex, 0);
                anim.setDuration(this.parent.getAnimationDuration());
                anim.setAnimationListener(new CollapseAnimationListener(this, groupPosition, listView, state, view));
                view.startAnimation(anim);
                view.setTag(STATE_COLLAPSING);
            }
            // When the tag already matches, the view is returned unchanged and its running
            // animation continues.
            return view;
        }
    }
}
