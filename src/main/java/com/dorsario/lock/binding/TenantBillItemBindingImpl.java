/*
 * Shows a tenant bill's full name, householder name and phone in three text views inherited from
 * TenantBillBinding. setTenantBill stores the bean, sets dirty bit 0x2 and requests a rebind, and
 * invalidateAll sets bit 0x4. executeBindings snapshots and clears the flags, then rewrites all
 * three texts when either bit is set.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.dsq.bean.TenantBillBean;
import com.dorsario.tjjrj.R;

public class TenantBillItemBindingImpl extends TenantBillBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 4 to 6 are found by id; slots 1 to 3 hold the text views, which mapBindings
     * places by their binding tags, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cv_meeting_mine_item_layout, 4);
        sViewsWithIds.put(R.id.layout_top, 5);
        sViewsWithIds.put(R.id.img_mine, 6);
    }

    private final FrameLayout rootLayout;

    private long mDirtyFlags = -1L;

    public TenantBillItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }

    private TenantBillItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[4],
                (ImageView) bindings[6], (LinearLayout) bindings[5],
                (TextView) bindings[3], (TextView) bindings[1], (TextView) bindings[2]
        );

        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);

        // These views were located by their binding tags, so their tags are cleared once the views
        // are captured.
        nameText.setTag(null);
        roomText.setTag(null);
        tvPhone.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTenantBill(TenantBillBean TenantBill) {
        this.tenantBill = TenantBill;
        synchronized (this) {
            // ORed so that a pending full invalidate (0x4) survives a bean change that arrives
            // before the rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tenantBillFullName = null;
        TenantBillBean tenantBill = this.tenantBill;
        java.lang.String tenantBillPhone = null;
        java.lang.String tenantBillHouseHolderName = null;

        // 0x6 covers both bits. After only setTenantBill the flags are 0x2, and 0x2 & 0x6 = 0x2,
        // so the texts are rewritten.
        if ((dirtyFlags & 0x6L) != 0) {

                // With a null bill the three strings stay null and null is passed to every text
                // view, so the old values are not kept.
                if (tenantBill != null) {
                    // read TenantBill.FullName
                    tenantBillFullName = tenantBill.FullName;
                    // read TenantBill.Phone
                    tenantBillPhone = tenantBill.Phone;
                    // read TenantBill.HouseHolderName
                    tenantBillHouseHolderName = tenantBill.HouseHolderName;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.nameText, tenantBillFullName);
            TextViewBindingAdapter.setText(this.roomText, tenantBillHouseHolderName);
            TextViewBindingAdapter.setText(this.tvPhone, tenantBillPhone);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigned rather than ORed; 0x4 alone still passes the 0x6 test.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
