/*
 * Base holder for a tenant-type row with a checkbox. Four views are exposed as public final fields
 * set once in the constructor, and a protected tenantType bean supplies the name and selection
 * state the subclass shows.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.dsq.bean.TennantTypeBean;

public abstract class TenantTypeTempKeyBinding extends ViewDataBinding {
    // views
    public final CheckBox checkBox;
    public final RelativeLayout layoutTempKey;
    public final FrameLayout tempLayout;
    public final TextView tvTitle;


    protected TenantTypeTempKeyBinding(Object databindingComponent, View root, int localFieldCount,
                                       CheckBox checkBox, RelativeLayout layoutTempKey, FrameLayout tempLayout,
                                       TextView tvTitle
    ) {
        super(databindingComponent, root, localFieldCount);

        this.checkBox = checkBox;
        this.layoutTempKey = layoutTempKey;
        this.tempLayout = tempLayout;
        this.tvTitle = tvTitle;
    }
    // variables
    protected TennantTypeBean tenantType;

    /**
     * TenantTypeTempKeyBindingImpl stores the bean, sets dirty bit 0x1 and requests a rebind.
     */
    public abstract void setTenantType(TennantTypeBean tenantType);
}
