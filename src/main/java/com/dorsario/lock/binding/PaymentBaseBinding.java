/*
 * Abstract holder for a payment form's views: a pay-type frame and icon, end-time and plus icons,
 * amount and remark edits, and labels for title, date, type, pay type, remark and total. The
 * constructor forwards the component, root and observed-field count to ViewDataBinding, then
 * stores each passed view in a public final field. Subclasses must implement setClickListener,
 * with mClickListener as the protected slot for that listener.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Public fields let callers reach each view straight from the binding, with no lookup by id.
 */
public abstract class PaymentBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final FrameLayout payTypeLayout;
    @NonNull
    public final ImageView payTypeIcon;
    @NonNull
    public final ImageView endTimeIcon;
    @NonNull
    public final ImageView plusIcon;
    @NonNull
    public final EditText amountEdit;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView typeLabel;
    @NonNull
    public final TextView payTypeText;
    @NonNull
    public final TextView remarkLabel;
    @NonNull
    public final EditText remarkEdit;
    @NonNull
    public final TextView totalAmountText;
    // variables
    @Nullable
    protected OnClickListener mClickListener;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    protected PaymentBaseBinding(Object bindingComponent, View root, int localFieldCount,
            FrameLayout payTypeLayout, ImageView payTypeIcon, ImageView endTimeIcon,
            ImageView plusIcon, EditText amountEdit, TextView titleText, TextView dateText,
            TextView typeLabel, TextView payTypeText, TextView remarkLabel, EditText remarkEdit,
            TextView totalAmountText) {
        // No tags are cleared and no listeners set here; that is left to the subclass constructor.
        super(bindingComponent, root, localFieldCount);
        // Arguments are matched by position, and several share a type such as TextView or
        // ImageView, so a subclass passing them in another order would still compile but store
        // views under the wrong names.
        this.payTypeLayout = payTypeLayout;
        this.payTypeIcon = payTypeIcon;
        this.endTimeIcon = endTimeIcon;
        this.plusIcon = plusIcon;
        this.amountEdit = amountEdit;
        this.titleText = titleText;
        this.dateText = dateText;
        this.typeLabel = typeLabel;
        this.payTypeText = payTypeText;
        this.remarkLabel = remarkLabel;
        this.remarkEdit = remarkEdit;
        this.totalAmountText = totalAmountText;
    }
    
    // ============================================================================================
    // ===================================== Generated Methods ====================================
    // ============================================================================================
    public abstract void setClickListener(@Nullable OnClickListener clickListener);
    
}
