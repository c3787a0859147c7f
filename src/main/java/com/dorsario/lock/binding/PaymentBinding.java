/*
 * Binds the payment form laid out in a ScrollView, whose one variable is a click listener.
 * Construction maps thirteen slots, 0 to 6 found by layout tag and 7 to 12 by id, passes them to
 * PaymentBaseBinding and schedules a first pass. setClickListener stores the listener and flags
 * bit 0x1; executeBindings then attaches that same listener to six tagged views whenever bit 0x1
 * or 0x2 is pending.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

public class PaymentBinding extends PaymentBaseBinding {
    
    private static final IncludedLayouts includedLayouts;
    
    private static final SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        // These ids fill slots 7 to 12; the tagged views take slots 0 to 6.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.img_endtime, 7);
        viewIdMap.put(R.id.img_plus, 8);
        viewIdMap.put(R.id.tv_paytype, 9);
        viewIdMap.put(R.id.tv_amount, 10);
        viewIdMap.put(R.id.tv_total_amount, 11);
        viewIdMap.put(R.id.tv_remark, 12);
    }
    
    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1L;
    
    // views
    @NonNull
    private final ScrollView rootScrollView;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    public PaymentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts,
                        viewIdMap));
    }
    
    // ============================================================================================
    // ====================================== Public Methods ======================================
    // ============================================================================================
    @Override
    public void invalidateAll() {
        // 0x2 falls inside the 0x3 mask, so a full rebind reattaches the current listener even
        // when setClickListener was never called.
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void setClickListener(@Nullable OnClickListener clickListener) {
        // ORing bit 0x1 keeps a pending full rebind (0x2); a null listener is stored and later
        // handed to each view as null.
        this.mClickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified of the change before the rebind is requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    
    // ============================================================================================
    // ==================================== Override Methods ======================================
    // ============================================================================================
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnClickListener clickListener = this.mClickListener;
        // Example: after setClickListener alone the flags are 0x1, and 0x1 & 0x3 is nonzero, so
        // all six views get the listener; flags of 0 skip the step.
        if ((dirtyFlags & 0x3L) != 0) {
            this.payTypeLayout.setOnClickListener(clickListener);
            this.payTypeIcon.setOnClickListener(clickListener);
            this.titleText.setOnClickListener(clickListener);
            this.dateText.setOnClickListener(clickListener);
            this.typeLabel.setOnClickListener(clickListener);
            this.remarkLabel.setOnClickListener(clickListener);
        }
    }
    
    private PaymentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot casts in the base constructor's order: 4 pay-type frame, 2 pay-type icon, 7 and 8
        // the end-time and plus icons, 10 amount edit, 1 title, 5 date, 3 type label, 9 pay-type
        // text, 6 remark label, 12 remark edit, 11 total.
        super(bindingComponent, root, 0, (FrameLayout) bindings[4], (ImageView) bindings[2],
                (ImageView) bindings[7], (ImageView) bindings[8], (EditText) bindings[10],
                (TextView) bindings[1], (TextView) bindings[5], (TextView) bindings[3],
                (TextView) bindings[9], (TextView) bindings[6], (EditText) bindings[12],
                (TextView) bindings[11]);
        // Clears the layout binding tags only on the tag-located views, slots 0 to 6, once they
        // have been captured.
        this.payTypeLayout.setTag(null);
        this.payTypeIcon.setTag(null);
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        this.typeLabel.setTag(null);
        this.remarkLabel.setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned, so the first pass finds all views in place.
        invalidateAll();
    }
    
}
