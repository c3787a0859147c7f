/*
 * Binds a layout whose only bound view is a RelativeLayout root and which declares no variables or
 * expressions. Construction maps the view tree into a one-slot array, clears the root's binding
 * tag, attaches the binding to the root and marks it dirty. A later executeBindings pass only
 * consumes and clears that dirty flag, after which hasPendingBindings returns false.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

public class ContainerBinding extends ContainerBaseBinding {
    
    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final IncludedLayouts includedLayouts;
    
    private static final SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        // With no id map, only slot 0, the root found by its layout tag, is filled.
        viewIdMap = null;
    }
    
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with the single
     * bit 0x1.
     */
    private long dirtyFlags = -1L;
    
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    public ContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a one-slot array whose slot 0 holds the root layout, which the
        // private constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts,
                        viewIdMap));
    }
    
    // ============================================================================================
    // ====================================== Public Methods ======================================
    // ============================================================================================
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 0x1 is the only bit this binding uses, so replacing the
            // value loses nothing.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    
    // ============================================================================================
    // ==================================== Override Methods ======================================
    // ============================================================================================
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means a change flagged after this point is kept
            // for the next pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    
    private ContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after rootLayout is set, so the first pass sees a fully built binding.
        invalidateAll();
    }
    
}
