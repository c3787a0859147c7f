/*
 * Concrete binding for the swipe row layout: the id table assigns ten views to slots 1 to 10 of an
 * eleven-slot array filled by mapBindings, and the private constructor reorders those slots into
 * the base's parameter order. executeBindings binds nothing beyond resetting the dirty flags.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.dorsario.tjjrj.R;

public class SwipeItemBindingImpl extends SwipeItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is reserved for the root FrameLayout, so these ids fill slots 1 to 10 and the array
     * size is 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.item_layout, 1);
        sViewsWithIds.put(R.id.swipe, 2);
        sViewsWithIds.put(R.id.swipe_back, 3);
        sViewsWithIds.put(R.id.btn_remove, 4);
        sViewsWithIds.put(R.id.layout_left, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.tv_status, 7);
        sViewsWithIds.put(R.id.tv_date_tip, 8);
        sViewsWithIds.put(R.id.tv_date, 9);
        sViewsWithIds.put(R.id.tv_amount, 10);
    }

    // views
    private final FrameLayout rootLayout;

    private long mDirtyFlags = -1L;

    public SwipeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private SwipeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked mapping: btnRemove comes from slot 4, swipe from slot 2, tvName from slot 6 and
        // tvAmount from slot 10. A cast to the wrong type throws ClassCastException, while a wrong
        // slot of the same type silently swaps the views.
        super(bindingComponent, root, 0,
                (android.widget.Button) bindings[4],
                (android.widget.FrameLayout) bindings[1],
                (android.widget.LinearLayout) bindings[5],
                (com.daimajia.swipe.SwipeLayout) bindings[2],
                (android.widget.LinearLayout) bindings[3],
                (android.widget.TextView) bindings[10],
                (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[7]
        );
        // initialize views
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set outright; 0x2 serves only as a nonzero marker, since executeBindings reads no
            // bits.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
