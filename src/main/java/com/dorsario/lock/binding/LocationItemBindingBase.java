/*
 * Declares the check box, item frame and expand image of a location row, plus its activity and
 * location variables, for code that holds a row binding by this base type. Subclasses fill the
 * views through the constructor and implement the two setters.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.service.visitor.LocationListActivity;
import com.dorsario.lock.service.visitor.bean.LocationBean;

public abstract class LocationItemBindingBase extends ViewDataBinding {
    // views
    public final android.widget.CheckBox checkBox;
    public final android.widget.FrameLayout layoutItem;
    public final android.widget.ImageView imgExpand;
    // variables
    protected LocationListActivity activity;
    /**
     * Written by the subclass setters and read in its executeBindings and click handling.
     */
    protected LocationBean location;

    protected LocationItemBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.CheckBox checkBox
        , android.widget.FrameLayout layoutItem
        , android.widget.ImageView imgExpand
    ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.layoutItem = layoutItem;
        this.imgExpand = imgExpand;
    }
    public abstract void setActivity(LocationListActivity activity);

    public abstract void setLocation(LocationBean location);

}
