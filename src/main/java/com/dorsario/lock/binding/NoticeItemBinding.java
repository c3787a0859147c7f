/*
 * Base holder exposing the three views of a notice list item, namely icon, item layout and date
 * text, as public final fields set once by the subclass constructor; no variables are bound.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class NoticeItemBinding extends ViewDataBinding {
    // views
    public final ImageView imgNotice;
    public final RelativeLayout layoutItem;
    public final TextView tvDate;


    protected NoticeItemBinding(Object databindingComponent, View root, int localFieldCount,
                                ImageView imgNotice, RelativeLayout layoutItem, TextView tvDate
    ) {
        // localFieldCount is passed on unchanged; the subclass passes 0.
        super(databindingComponent, root, localFieldCount);

        this.imgNotice = imgNotice;
        this.layoutItem = layoutItem;
        this.tvDate = tvDate;
    }

}
