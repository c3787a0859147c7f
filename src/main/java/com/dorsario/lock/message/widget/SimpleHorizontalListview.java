/*
 * A horizontally scrolling row of item views with single selection. Items live in one horizontal
 * LinearLayout, and each gets this view as its click listener. onClick moves the selected state
 * and reports the new index to an optional ItemSelectedListener. selectedIndex is the selected
 * child's position, or -1 for none, and clearSelection and removeAllItems reset it. Animated adds
 * slide in at most four items and leave the rest to ListAnimationEndListener.
 */
package com.dorsario.lock.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class SimpleHorizontalListview extends HorizontalScrollView implements View.OnClickListener {
    ItemSelectedListener itemSelectedListener;
    LinearLayout itemContainer;
    private int selectedIndex;

    public interface ItemSelectedListener {
        void onItemSelected(ViewGroup viewGroup, View view, int i);
    }

    private LayoutAnimationController createLayoutAnimation(float delay) {
        // Type 2 is Animation.RELATIVE_TO_PARENT, so each child starts one full parent width to
        // the right and slides into place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(2, 1.0f, 2, 0.0f, 2, 0.0f, 2, 0.0f);
        animation.setDuration(200L);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation duration between successive children; for four
        // items 0.25 staggers their starts by 50 ms.
        controller.setDelay(delay);
        return controller;
    }

    public void addItems(List<View> itemList, boolean useAnimation) {
        int end;
        if (useAnimation) {
            // Only the first few items are animated; the rest are added once the animation ends
            end = Math.min(4, itemList.size());
            this.itemContainer.setLayoutAnimation(createLayoutAnimation(1.0f / end));
        } else {
            end = itemList.size();
        }
        for (int i = 0; i < end; i++) {
            View itemView = itemList.get(i);
            itemView.setOnClickListener(this);
            this.itemContainer.addView(itemView);
        }
        if (useAnimation) {
            // This listener appends the rest of itemList, from the container's child count on,
            // once the animation ends.
            this.itemContainer.setLayoutAnimationListener(new ListAnimationEndListener(this, itemList));
        }
    }

    public void clearSelection() {
        int current = this.selectedIndex;
        if (current >= 0) {
            this.itemContainer.getChildAt(current).setSelected(false);
        }
        this.selectedIndex = -1;
    }

    public void removeAllItems() {
        // No child is deselected here because every child is removed anyway.
        this.selectedIndex = -1;
        this.itemContainer.removeAllViews();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void addItemsWithoutAnimation(List<View> itemList) {
        addItems(itemList, false);
    }

    public SimpleHorizontalListview(Context context) {
        this(context, null);
    }

    public SimpleHorizontalListview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHorizontalListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.selectedIndex = -1;
        this.itemContainer = new LinearLayout(context);
        this.itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        // HorizontalScrollView accepts a single child, so items go into this container, whose
        // wrapped width lets the row scroll past the screen edge.
        addView(this.itemContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int index = this.itemContainer.indexOfChild(v);
        // Clicks on views outside the container, or on the item already selected, change nothing
        // and do not notify the listener.
        if (index >= 0 && this.selectedIndex != index) {
            int previous = this.selectedIndex;
            if (previous >= 0) {
                this.itemContainer.getChildAt(previous).setSelected(false);
            }
            this.selectedIndex = index;
            v.setSelected(true);
            ItemSelectedListener itemSelectedListener = this.itemSelectedListener;
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(this, v, this.selectedIndex);
            }
        }
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }
}
