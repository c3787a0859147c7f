/*
 * Concrete binding for the notice item layout, with the same id table as the date item:
 * mapBindings fills four slots, the private constructor casts slots 1 to 3 into the base fields,
 * and executeBindings, with nothing bound, just resets the dirty flags.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorsario.tjjrj.R;

public class NoticeItemBindingImpl extends NoticeItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id maps to its slot; slot 0 is kept for the root, which is why the size passed to
     * mapBindings is 4.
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
     * All bits start set; the constructor's invalidateAll then replaces them with 0x10.
     */
    private long mDirtyFlags = -1L;

    public NoticeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private NoticeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in base-constructor order, not slot order: the icon comes from slot 2, the item
        // layout from slot 1 and the date from slot 3.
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
