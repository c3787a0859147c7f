/*
 * Concrete binding for the date item layout: mapBindings fills a four-slot array from the view
 * tree using the id table, and the private constructor casts those slots into the base fields. No
 * variables are bound, so executeBindings only clears the dirty flags.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorsario.tjjrj.R;

public class DateItemBindingImpl extends DateItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so ids start at 1 and the array size 4 is the highest slot plus one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_item, 1);
        sViewsWithIds.put(R.id.img_notice, 2);
        sViewsWithIds.put(R.id.tv_date, 3);
    }

    // views
    private final RelativeLayout rootLayout;

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;

    public DateItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DateItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.ImageView) bindings[2],
                (android.widget.RelativeLayout) bindings[1],
                (android.widget.TextView) bindings[3]
        );
        // initialize views
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigned rather than ORed; any nonzero value works because executeBindings tests
                // no bits.
                mDirtyFlags = 0x10L;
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
