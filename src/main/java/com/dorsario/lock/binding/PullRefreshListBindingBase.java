/*
 * Holds the views of a pull-to-refresh list layout: a title bar that is itself a
 * TenantBillBinding, a ListView, a load-more container and the refresh frame.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class PullRefreshListBindingBase extends ViewDataBinding {
    // views
    public final TenantBillBinding titleBar;
    public final android.widget.ListView list;
    public final com.dorsario.component.loadmore.LoadMoreListViewContainer loadmoreview;
    public final com.dorsario.component.ptr.PtrClassicFrameLayout pullrefreshview;

    protected PullRefreshListBindingBase(Object bindingComponent, View root, int localFieldCount
        , TenantBillBinding titleBar
        , android.widget.ListView list
        , com.dorsario.component.loadmore.LoadMoreListViewContainer loadmoreview
        , com.dorsario.component.ptr.PtrClassicFrameLayout pullrefreshview
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleBar = titleBar;
        // Registers the title bar binding as contained in this one, so its rebind requests go
        // through this binding instead of being scheduled on their own.
        setContainedBinding(titleBar);
        this.list = list;
        this.loadmoreview = loadmoreview;
        this.pullrefreshview = pullrefreshview;
    }

}
