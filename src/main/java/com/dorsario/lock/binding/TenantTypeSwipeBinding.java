/*
 * Base holder for a swipeable tenant-type row. Six views, among them an editable amount field and
 * a remove button behind the swipe, are public final fields set once in the constructor, and the
 * protected tenantType variable holds the bean the row displays.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dorsario.lock.dsq.bean.TennantTypeBean;

public abstract class TenantTypeSwipeBinding extends ViewDataBinding {
    // views
    public final Button btnRemove;
    /**
     * The amount text is two-way: TenantTypeSwipeBindingImpl attaches AmountWatcher here so that
     * edits flow back into tenantType.
     */
    public final EditText etAmount;
    public final SwipeLayout swipe;
    public final LinearLayout swipeBack;
    public final RelativeLayout swipeFront;
    public final TextView tvName;


    protected TenantTypeSwipeBinding(Object databindingComponent, View root, int localFieldCount,
                                     Button btnRemove, EditText etAmount, SwipeLayout swipe,
                                     LinearLayout swipeBack, RelativeLayout swipeFront, TextView tvName
    ) {
        super(databindingComponent, root, localFieldCount);

        this.btnRemove = btnRemove;
        this.etAmount = etAmount;
        this.swipe = swipe;
        this.swipeBack = swipeBack;
        this.swipeFront = swipeFront;
        this.tvName = tvName;
    }
    // variables
    protected TennantTypeBean tenantType;

    /**
     * TenantTypeSwipeBindingImpl stores the bean, sets dirty bit 0x1 and requests a rebind.
     */
    public abstract void setTenantType(TennantTypeBean tenantType);
}
