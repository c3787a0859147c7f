/*
 * Declares the views and the click-listener variable of the list-and-scroll layout, so code
 * holding the base type can reach them. A subclass supplies the views through the constructor and
 * implements setClickListener to store the listener and schedule a rebind.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class ListScrollBindingBase extends ViewDataBinding {
    // views
    public final android.widget.FrameLayout layoutFrame;
    public final android.widget.ImageView imgDelete;
    public final android.widget.ImageView imgEdit;
    public final android.widget.ImageView imgPlus;
    public final com.dorsario.lock.dsq.view.ListViewForScrollView listView;
    public final android.widget.EditText remark;
    public final com.dorsario.lock.dsq.view.MoveScrollView scrollView;
    public final android.widget.TextView tvAmount;
    public final android.widget.TextView tvTotal;
    public final android.widget.TextView tvConfirm;
    // variables
    protected View.OnClickListener mClickListener;

    protected ListScrollBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout layoutFrame
        , android.widget.ImageView imgDelete
        , android.widget.ImageView imgEdit
        , android.widget.ImageView imgPlus
        , com.dorsario.lock.dsq.view.ListViewForScrollView listView
        , android.widget.EditText remark
        , com.dorsario.lock.dsq.view.MoveScrollView scrollView
        , android.widget.TextView tvAmount
        , android.widget.TextView tvTotal
        , android.widget.TextView tvConfirm
    ) {
        // localFieldCount sizes ViewDataBinding's table of observed fields; ListScrollBinding
        // passes 0 and observes none.
        super(bindingComponent, root, localFieldCount);
        this.layoutFrame = layoutFrame;
        this.imgDelete = imgDelete;
        this.imgEdit = imgEdit;
        this.imgPlus = imgPlus;
        this.listView = listView;
        this.remark = remark;
        this.scrollView = scrollView;
        this.tvAmount = tvAmount;
        this.tvTotal = tvTotal;
        this.tvConfirm = tvConfirm;
    }
    /**
     * Implementations must set a dirty bit and request a rebind, or the new listener never reaches
     * the views.
     */
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);

}
