/*
 * Base holder for a location list item: four views are exposed as public final fields set once in
 * the constructor, plus three protected variables for a location bean, the area list activity and
 * a click listener. Callers supply those three values through the abstract setters, which the
 * subclass implements.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsario.lock.service.visitor.AreaListActivity;
import com.dorsario.lock.service.visitor.bean.LocationBean;

public abstract class LocationItemBinding extends ViewDataBinding {
    // views
    public final CheckBox checkBox;
    public final FrameLayout frameLayout;
    public final ImageView imgCheck;
    public final LinearLayout layoutRoot;


    protected LocationItemBinding(Object databindingComponent, View root, int localFieldCount,
                                  CheckBox checkBox, FrameLayout frameLayout, ImageView imgCheck, LinearLayout layoutRoot
    ) {
        super(databindingComponent, root, localFieldCount);

        this.checkBox = checkBox;
        this.frameLayout = frameLayout;
        this.imgCheck = imgCheck;
        this.layoutRoot = layoutRoot;
    }
    // variables
    protected LocationBean location;
    protected AreaListActivity activity;
    /**
     * Stored alongside the bean and the activity; nothing in this class attaches it to a view.
     */
    protected View.OnClickListener mClickListener;

    public abstract void setLocation(LocationBean location);

    public abstract void setActivity(AreaListActivity activity);

    public abstract void setClickListener(View.OnClickListener mClickListener);
}
