/*
 * Abstract base for a location-picking screen binding. It holds final references to the title bar,
 * the list views and the confirm and cancel controls, plus the click listener set through
 * setClickListener. LocationListBindingImpl passes the views in from its bindings array and
 * applies mClickListener to the clickable ones when it rebinds.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LocationListBinding extends ViewDataBinding {

    public final Button btnConfirm;
    public final ImageView imgBack;
    public final LinearLayout layoutBottom;
    public final ListView lvLocation;
    public final RecyclerView rlvLocation;
    public final RelativeLayout titlebar;
    public final TextView tvCancel;
    public final TextView tvConfirm;
    public final TextView tvIdSelect;
    /**
     * Stored by the subclass's setClickListener; null until set.
     */
    protected View.OnClickListener mClickListener;

    protected LocationListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnConfirm, ImageView imgBack, LinearLayout layoutBottom, ListView lvLocation
        , RecyclerView rlvLocation, RelativeLayout titlebar, TextView tvCancel, TextView tvConfirm
        , TextView tvIdSelect
    ) {
        // Only stores the views; no listener is attached here.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.imgBack = imgBack;
        this.layoutBottom = layoutBottom;
        this.lvLocation = lvLocation;
        this.rlvLocation = rlvLocation;
        this.titlebar = titlebar;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvIdSelect = tvIdSelect;
    }
    public abstract void setClickListener(View.OnClickListener ClickListener);
}
