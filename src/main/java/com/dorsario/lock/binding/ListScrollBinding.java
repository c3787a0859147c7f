/*
 * Binds the list-and-scroll layout. The constructor collects ten views into a slot array and
 * passes them to ListScrollBindingBase. The one variable, the click listener, is applied to five
 * of those views. setClickListener and invalidateAll set bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits under the lock and applies the listener when
 * either bit is set.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsario.tjjrj.R;

public class ListScrollBinding extends ListScrollBindingBase  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that mapBindings finds by layout id, each paired with its slot in the bindings array;
     * the other slots, 0–5, are filled without this table.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_plus, 6);
        sViewsWithIds.put(R.id.listview, 7);
        sViewsWithIds.put(R.id.tv_amount, 8);
        sViewsWithIds.put(R.id.remark, 9);
    }

    /**
     * All bits start set until the constructor's invalidateAll replaces them with 0x2; bit 0x1
     * means the click listener changed and 0x2 means a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ListScrollBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ListScrollBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the base constructor expects at that position, so slot
        // indices and parameter order must stay in step with the layout.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (com.dorsario.lock.dsq.view.ListViewForScrollView) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (com.dorsario.lock.dsq.view.MoveScrollView) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Only the six views not listed in sViewsWithIds have their tags cleared; the four found
        // by id keep theirs.
        this.layoutFrame.setTag(null);
        this.imgDelete.setTag(null);
        this.imgEdit.setTag(null);
        this.scrollView.setTag(null);
        this.tvTotal.setTag(null);
        this.tvConfirm.setTag(null);
        setRootTag(root);
        // Runs last, once every view field is assigned, so the pass it schedules finds all views
        // ready.
        invalidateAll();
    }

    @Override
    public void setClickListener(android.view.View.OnClickListener clickListener) {
        // The listener is stored before the bit is set, so any pass that sees the bit also reads
        // the new listener.
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the variable changed, then schedules the rebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs during this pass sets a
            // fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;

        // Example: after construction the flags are 0x2, so the first pass applies the listener,
        // which is still null unless setClickListener ran first; a later setClickListener sets 0x1
        // and the same five views get the new listener.
        if ((dirtyFlags & 0x3L) != 0) {
            this.layoutFrame.setOnClickListener(clickListener);
            this.imgDelete.setOnClickListener(clickListener);
            this.imgEdit.setOnClickListener(clickListener);
            this.tvTotal.setOnClickListener(clickListener);
            this.tvConfirm.setOnClickListener(clickListener);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is between a setter or invalidateAll and the next
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x2 alone makes executeBindings apply everything it
                // binds, so a dropped 0x1 loses nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
