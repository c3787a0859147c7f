/*
 * Holds the icon and title views of a location title layout, with activity and location fields for
 * subclasses. It declares no setters, so a subclass decides how those fields are filled and bound.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.service.visitor.LocationListActivity;
import com.dorsario.lock.service.visitor.bean.LocationBean;

public abstract class LocationTitleBindingBase extends ViewDataBinding {
    // views
    public final android.widget.ImageView imgIcon;
    public final android.widget.TextView tvTitle;
    // variables
    protected LocationListActivity activity;
    protected LocationBean location;

    protected LocationTitleBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imgIcon
        , android.widget.TextView tvTitle
    ) {
        // localFieldCount sizes ViewDataBinding's table of observed fields.
        super(bindingComponent, root, localFieldCount);
        this.imgIcon = imgIcon;
        this.tvTitle = tvTitle;
    }
}
