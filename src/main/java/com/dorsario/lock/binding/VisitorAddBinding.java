/*
 * Binds the visitor-adding form, whose one variable is a click listener. Construction maps
 * thirty-four slots, 0 to 12 by layout tag and 13 to 33 by id, passes them to
 * VisitorAddBaseBinding, clears the tags and schedules a first pass. setClickListener stores the
 * listener and flags bit 0x1, and executeBindings attaches that one listener to nine views: the
 * three radio buttons, their three row layouts, the contact-pick icon, the action text and the
 * submit button.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.views.ClearableEditText;
import com.dorsario.lock.service.view.MoreTextView;
import com.dorsario.lock.service.view.ScrollViewExt;
import com.dorsario.tjjrj.R;

public class VisitorAddBinding extends VisitorAddBaseBinding {
    
    private static final IncludedLayouts includedLayouts;
    
    private static final SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        // Twenty-one ids fill slots 13 to 33; with the thirteen tagged slots 0 to 12 they make up
        // the 34 passed to mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.layout_visit_content_new, 13);
        viewIdMap.put(R.id.tv_key_title, 14);
        viewIdMap.put(R.id.tv_title, 15);
        viewIdMap.put(R.id.frameLayout2, 16);
        viewIdMap.put(R.id.tv_title_pwd, 17);
        viewIdMap.put(R.id.frameLayout3, 18);
        viewIdMap.put(R.id.textView6, 19);
        viewIdMap.put(R.id.visitor_area, 20);
        viewIdMap.put(R.id.visitor_name, 21);
        viewIdMap.put(R.id.tx_contact_reciver, 22);
        viewIdMap.put(R.id.share_et_contact, 23);
        viewIdMap.put(R.id.visitor_id_card_always_label, 24);
        viewIdMap.put(R.id.visitor_id_card_always, 25);
        viewIdMap.put(R.id.tv_identify, 26);
        viewIdMap.put(R.id.ed_id_card_number, 27);
        viewIdMap.put(R.id.visitor_layout_qr, 28);
        viewIdMap.put(R.id.iv_qr, 29);
        viewIdMap.put(R.id.tv_qr_hint, 30);
        viewIdMap.put(R.id.tv_code, 31);
        viewIdMap.put(R.id.tv_foever, 32);
        viewIdMap.put(R.id.rlv_share, 33);
    }
    
    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1L;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    public VisitorAddBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, includedLayouts,
                        viewIdMap));
    }
    
    // ============================================================================================
    // ====================================== Public Methods ======================================
    // ============================================================================================
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies inside the 0x3 mask, so a full rebind reattaches the current listener even
            // while it is still null.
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
        this.mClickListener = clickListener;
        // ORing keeps a pending full rebind; a null listener is allowed and is passed as-is to
        // each view.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified before the rebind is requested.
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
        // Example: flags 0x1 after setClickListener give 0x1 & 0x3 = 0x1, so all nine views get
        // the listener; a pass with neither bit set leaves them as they are.
        if ((dirtyFlags & 0x3L) != 0) {
            this.radioFirst.setOnClickListener(clickListener);
            this.radioSecond.setOnClickListener(clickListener);
            this.radioThird.setOnClickListener(clickListener);
            this.firstRowLayout.setOnClickListener(clickListener);
            this.secondRowLayout.setOnClickListener(clickListener);
            this.thirdRowLayout.setOnClickListener(clickListener);
            this.contactPickIcon.setOnClickListener(clickListener);
            this.actionText.setOnClickListener(clickListener);
            this.submitButton.setOnClickListener(clickListener);
        }
    }
    
    private VisitorAddBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot casts: radios at 7, 5 and 3, row layouts at 6, 4 and 2, share layout 1, contact
        // icon 11, action text 10, submit 12, card layout 8, bottom layout 9, root 0; the id slots
        // 13 to 33 supply the rest in the base constructor's order.
        super(bindingComponent, root, 0, (RadioButton) bindings[7], (RadioButton) bindings[5],
                (RadioButton) bindings[3], (ClearableEditText) bindings[27],
                (FrameLayout) bindings[16], (FrameLayout) bindings[18], (ImageView) bindings[29],
                (RelativeLayout) bindings[6], (RelativeLayout) bindings[4],
                (RelativeLayout) bindings[2], (LinearLayout) bindings[13],
                (LinearLayout) bindings[1], (RecyclerView) bindings[33], (ClearableEditText) bindings[23],
                (ImageView) bindings[11], (TextView) bindings[19], (TextView) bindings[31],
                (TextView) bindings[10], (TextView) bindings[32], (TextView) bindings[26],
                (TextView) bindings[14], (TextView) bindings[30], (TextView) bindings[15],
                (TextView) bindings[17], (Button) bindings[12], (TextView) bindings[22],
                (MoreTextView) bindings[20], (EditText) bindings[25], (TextView) bindings[24],
                (LinearLayout) bindings[8], (RelativeLayout) bindings[28],
                (LinearLayout) bindings[9], (EditText) bindings[21], (ScrollViewExt) bindings[0]);
        // Clears the layout tags from the thirteen tag-located views, slots 0 to 12, after the
        // base has stored them.
        this.radioFirst.setTag(null);
        this.radioSecond.setTag(null);
        this.radioThird.setTag(null);
        this.firstRowLayout.setTag(null);
        this.secondRowLayout.setTag(null);
        this.thirdRowLayout.setTag(null);
        this.shareLayout.setTag(null);
        this.contactPickIcon.setTag(null);
        this.actionText.setTag(null);
        this.submitButton.setTag(null);
        this.cardLayout.setTag(null);
        this.bottomLayout.setTag(null);
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Called last, so the first pass runs on a binding with every field assigned.
        invalidateAll();
    }
    
}
