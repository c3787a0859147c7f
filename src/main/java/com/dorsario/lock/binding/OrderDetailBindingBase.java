/*
 * Declares the views and the order and click-listener variables of the order detail layout, so
 * code holding the base type can reach them. OrderDetailBinding supplies the views and implements
 * both setters, each of which sets a dirty bit and requests a rebind.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.dsq.bean.DsqBillDetailBean;

public abstract class OrderDetailBindingBase extends ViewDataBinding {
    // views
    public final android.widget.RelativeLayout layoutCuijiao;
    public final android.widget.LinearLayout layoutOrder;
    public final android.widget.LinearLayout layoutRemark;
    public final android.widget.TextView tvAddress;
    public final android.widget.TextView tvAmount;
    public final android.widget.TextView tvAction1;
    public final android.widget.TextView tvAction2;
    public final android.widget.TextView tvAction3;
    public final android.widget.TextView tvPayName;
    public final android.widget.TextView tvAction4;
    public final android.widget.TextView tvPayType;
    public final android.widget.TextView tvRemark;
    // variables
    protected DsqBillDetailBean order;
    protected View.OnClickListener mClickListener;

    protected OrderDetailBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.widget.RelativeLayout layoutCuijiao
        , android.widget.LinearLayout layoutOrder
        , android.widget.LinearLayout layoutRemark
        , android.widget.TextView tvAddress
        , android.widget.TextView tvAmount
        , android.widget.TextView tvAction1
        , android.widget.TextView tvAction2
        , android.widget.TextView tvAction3
        , android.widget.TextView tvPayName
        , android.widget.TextView tvAction4
        , android.widget.TextView tvPayType
        , android.widget.TextView tvRemark
    ) {
        // Fields are assigned in parameter order, and the subclass's slot casts must follow it
        // exactly; two same-typed TextView arguments in the wrong order would still compile but
        // would bind the wrong views.
        super(bindingComponent, root, localFieldCount);
        this.layoutCuijiao = layoutCuijiao;
        this.layoutOrder = layoutOrder;
        this.layoutRemark = layoutRemark;
        this.tvAddress = tvAddress;
        this.tvAmount = tvAmount;
        this.tvAction1 = tvAction1;
        this.tvAction2 = tvAction2;
        this.tvAction3 = tvAction3;
        this.tvPayName = tvPayName;
        this.tvAction4 = tvAction4;
        this.tvPayType = tvPayType;
        this.tvRemark = tvRemark;
    }
    /**
     * Implementations must set a dirty bit and request a rebind, or the new order never reaches
     * the text views.
     */
    public abstract void setOrder(DsqBillDetailBean order);

    public abstract void setClickListener(View.OnClickListener clickListener);

}
