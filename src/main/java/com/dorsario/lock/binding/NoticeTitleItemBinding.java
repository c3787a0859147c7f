/*
 * Base holder for a notice item with a title, exposing the icon, item layout, date and title views
 * as public final fields set once by the subclass constructor; no variables are bound.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class NoticeTitleItemBinding extends ViewDataBinding {
    // views
    public final ImageView imgNotice;
    public final RelativeLayout layoutItem;
    public final TextView tvDate;
    public final TextView tvTitle;


    protected NoticeTitleItemBinding(Object databindingComponent, View root, int localFieldCount,
                                     ImageView imgNotice, RelativeLayout layoutItem, TextView tvDate, TextView tvTitle
    ) {
        // The subclass passes 0 local fields, since nothing observable is bound.
        super(databindingComponent, root, localFieldCount);

        this.imgNotice = imgNotice;
        this.layoutItem = layoutItem;
        this.tvDate = tvDate;
        this.tvTitle = tvTitle;
    }

}
