/*
 * Holds the views of a tenant bill layout as public final references and leaves the binding of a
 * TenantBillBean to a concrete subclass through setTenantBill.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.dsq.bean.TenantBillBean;

public abstract class TenantBillBinding extends ViewDataBinding {


    public final android.widget.FrameLayout headerLayout;

    public final android.widget.ImageView avatarImage;
    public final android.widget.LinearLayout infoLayout;
    public final android.widget.TextView nameText;
    public final android.widget.TextView roomText;
    public final android.widget.TextView tvPhone;
    /**
     * Kept protected so that the subclass implementing setTenantBill can store the bean here.
     */
    protected TenantBillBean tenantBill;


    /**
     * Passes the first three arguments through to ViewDataBinding and stores each view as given,
     * so a null view stays null in its field.
     */
    protected TenantBillBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.FrameLayout headerLayout
            , android.widget.ImageView avatarImage
            , android.widget.LinearLayout infoLayout
            , android.widget.TextView nameText
            , android.widget.TextView roomText
            , android.widget.TextView tvPhone
    ) {
        super(bindingComponent, root, localFieldCount);
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.infoLayout = infoLayout;
        this.nameText = nameText;
        this.roomText = roomText;
        this.tvPhone = tvPhone;
    }

    public abstract void setTenantBill(TenantBillBean tenantBill);



}
