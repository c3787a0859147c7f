/*
 * Binds an order detail screen. The constructor pulls sixteen views out of the layout, keeps four
 * of them privately and passes the rest to OrderDetailBindingBase. setOrder sets bit 0x1,
 * setClickListener bit 0x2 and invalidateAll bit 0x4, and each then requests a rebind.
 * executeBindings copies five text values of the order into text views and attaches the shared
 * click listener to seven views, and it updates each group only when that group's bits are dirty.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsario.lock.dsq.bean.DsqBillDetailBean;
import com.dorsario.tjjrj.R;

public class OrderDetailBinding extends OrderDetailBindingBase  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The six views found by id, with their slots 10–15; slots 0–9 are reached without this table,
     * and those are the views whose tags are cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layout_cuijiao, 10);
        sViewsWithIds.put(R.id.tv_address, 11);
        sViewsWithIds.put(R.id.tv_paytype, 12);
        sViewsWithIds.put(R.id.layout_remark, 13);
        sViewsWithIds.put(R.id.layout_order, 14);
        sViewsWithIds.put(R.id.tv_payname, 15);
    }
    /**
     * Views with no field in the base class; mboundView1 to mboundView3 come from slots 2, 3 and
     * 8, not from slots 1 to 3.
     */
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;

    /**
     * All bits start set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;

    public OrderDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private OrderDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices do not follow parameter order: for example, tvAction1 is slot 1, tvAmount
        // is slot 5 and tvPayName is slot 15. Each cast must match the base constructor's
        // parameter at its position.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[3];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[8];
        this.mboundView3.setTag(null);
        this.tvAmount.setTag(null);
        this.tvAction1.setTag(null);
        this.tvAction2.setTag(null);
        this.tvAction3.setTag(null);
        this.tvAction4.setTag(null);
        this.tvRemark.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setOrder(DsqBillDetailBean order) {
        this.order = order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers the order variable changed, then schedules the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells observers the listener variable changed; bit 0x2 makes the next pass reattach it
        // without touching the texts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a setter that runs during this pass triggers
            // another pass.
            mDirtyFlags = 0;
        }
        java.lang.String amountOrderDetailTvPayPrifx = null;
        java.lang.String remark = null;
        com.dorsario.lock.dsq.bean.DsqBillDetailBean order = this.order;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String Amount = null;
        java.lang.String ThirdChannelName = null;
        java.lang.String StatusName = null;
        boolean hasAmount = false;
        java.lang.String houseName = null;

        // Bit 0x1 (new order) or 0x4 (full rebind); with a null order every text stays null and
        // the amount line shows only the yen sign.
        if ((dirtyFlags & 0x5L) != 0) {

                if (order != null) {
                    // read order.StatusName
                    StatusName = order.StatusName;
                    // read order.ThirdChannelName
                    ThirdChannelName = order.ThirdChannelName;
                    // read order.Remark
                    remark = order.Remark;
                    // read order.Amount
                    Amount = order.Amount;
                    // read order.HouseName
                    houseName = order.HouseName;
                }

                // hasAmount depends only on nullness, so an empty Amount string still counts as
                // present and yields just "¥".
                if (Amount != null) {
                    hasAmount = true;
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(hasAmount) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // the amount behind a yen sign, or the sign alone when there is no amount
            amountOrderDetailTvPayPrifx = "¥".concat(hasAmount ? Amount : "");
        }
        // Bit 0x2 (new listener) or 0x4 (full rebind) reattaches the listener to all seven views;
        // a null listener is passed on as it is.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView1.setOnClickListener(clickListener);
            this.mboundView2.setOnClickListener(clickListener);
            this.mboundView3.setOnClickListener(clickListener);
            this.tvAction1.setOnClickListener(clickListener);
            this.tvAction2.setOnClickListener(clickListener);
            this.tvAction3.setOnClickListener(clickListener);
            this.tvAction4.setOnClickListener(clickListener);
        }
        // Example: an order with Amount "30" gives tvAmount "¥30", and tvRemark gets the order's
        // Remark; mboundView1 gets ThirdChannelName, mboundView2 HouseName and mboundView3
        // StatusName. A change that sets only 0x2 skips this block.
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, ThirdChannelName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, houseName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, StatusName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmount, amountOrderDetailTvPayPrifx);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemark, remark);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: 0x4 alone makes both blocks of executeBindings run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
