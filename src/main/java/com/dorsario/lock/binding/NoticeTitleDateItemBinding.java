/*
 * Base holder for a notice item with a title and a date, exposing five views as public final
 * fields set once by the subclass constructor; no variables are bound.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class NoticeTitleDateItemBinding extends ViewDataBinding {
    // views
    public final ImageView imgNotice;
    public final RelativeLayout layoutItem;
    /**
     * Unlike the sibling item bindings, the root layout is a base field here, so the subclass
     * keeps no private root of its own.
     */
    public final RelativeLayout rootLayout;
    public final TextView tvDate;
    public final TextView tvTitle;


    protected NoticeTitleDateItemBinding(Object databindingComponent, View root, int localFieldCount,
                                         ImageView imgNotice, RelativeLayout layoutItem,
                                         RelativeLayout rootLayout, TextView tvDate, TextView tvTitle
    ) {
        super(databindingComponent, root, localFieldCount);

        this.imgNotice = imgNotice;
        this.layoutItem = layoutItem;
        this.rootLayout = rootLayout;
        this.tvDate = tvDate;
        this.tvTitle = tvTitle;
    }

}
