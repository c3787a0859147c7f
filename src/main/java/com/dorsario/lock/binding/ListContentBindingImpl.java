/*
 * Concrete binding for the list-content layout: mapBindings places the root in slot 0 and the list
 * view in slot 1 of a two-slot array, and the constructor hands slot 1 to the base.
 * executeBindings only clears the flags, since nothing is bound.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsario.tjjrj.R;

public class ListContentBindingImpl extends ListContentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.listview, 1);
    }

    // views
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ListContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Array size 2 matches the root plus the single id slot in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ListContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.ListView) bindings[1]
        );
        // initialize views
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Any nonzero value keeps hasPendingBindings true until the next executeBindings
                // pass.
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
            // Cleared under the same lock as invalidateAll, so a concurrent invalidation is either
            // seen now or left pending for the next pass.
            mDirtyFlags = 0;
        }
    }
}
