/*
 * Binds a pull-to-refresh list page whose root LinearLayout holds an included header layout with
 * its own nested binding, plus a refresh frame, a load-more container and a ListView located by
 * id. Construction maps five slots and hands the typed views and the nested binding to
 * PullRefreshListBindingBase. Invalidation, pending checks and execution all cascade into
 * titleBar, so the header rebinds together with this binding.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorsario.component.loadmore.LoadMoreListViewContainer;
import com.dorsario.component.ptr.PtrClassicFrameLayout;
import com.dorsario.tjjrj.R;

public class DsqTenantListBinding extends PullRefreshListBindingBase {
    
    private static final IncludedLayouts includedLayouts;
    
    private static final SparseIntArray viewIdMap;
    static {
        // Five slots match the count passed to mapBindings; the include entry at slot 0 puts the
        // header layout's nested binding into slot 1.
        includedLayouts = new IncludedLayouts(5);
        includedLayouts.setIncludes(0, new String[] { "item_dsq_tennant_header" },
                new int[] { 1 }, new int[] { R.layout.item_dsq_tennant_header });
        viewIdMap = new SparseIntArray();
        // These ids map to slots 2 to 4, which the private constructor casts to the refresh frame,
        // the load-more container and the ListView.
        viewIdMap.put(R.id.pullrefreshview, 2);
        viewIdMap.put(R.id.loadmoreview, 3);
        viewIdMap.put(android.R.id.list, 4);
    }
    
    private long dirtyFlags = -1L;
    
    // views
    @NonNull
    private final LinearLayout rootLayout;
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    public DsqTenantListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5,
                includedLayouts, viewIdMap));
    }
    
    // ============================================================================================
    // ====================================== Public Methods ======================================
    // ============================================================================================
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind; titleBar is invalidated as well so the header does not
            // keep stale values.
            dirtyFlags = 0x2L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested header counts as pending here, so callers get one combined
        // answer.
        if (titleBar.hasPendingBindings()) {
            return true;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        
        // Executes the header's pending bindings as part of this pass.
        ViewDataBinding.executeBindingsOn(titleBar);
    }
    
    private DsqTenantListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
            Object[] bindings) {
        // Local field count is 1; slot 1 is cast to the header binding, 4 to the ListView, 3 to
        // the load-more container and 2 to the refresh frame, in the order the base constructor
        // expects.
        super(bindingComponent, root, 1, (TenantBillBinding) bindings[1],
                (ListView) bindings[4], (LoadMoreListViewContainer) bindings[3],
                (PtrClassicFrameLayout) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
}
