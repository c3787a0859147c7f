/*
 * Base holder that exposes the three views of a date list item as public final fields, set once by
 * the subclass constructor; it binds no variables.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DateItemBinding extends ViewDataBinding {
    // views
    public final ImageView imgNotice;
    public final RelativeLayout layoutItem;
    public final TextView tvDate;


    protected DateItemBinding(Object databindingComponent, View root, int localFieldCount,
                              ImageView imgNotice, RelativeLayout layoutItem, TextView tvDate
    ) {
        // localFieldCount goes straight to the library base; the subclass passes 0 because nothing
        // observable is bound.
        super(databindingComponent, root, localFieldCount);

        this.imgNotice = imgNotice;
        this.layoutItem = layoutItem;
        this.tvDate = tvDate;
    }

}
