/*
 * Binds the visitor authorization layout. It resolves every view of the inflated root into a slot
 * array, hands those views to VisitorAuthBaseBinding, and keeps one click listener attached to ten
 * of them. Pending work is a bit set guarded by the instance lock: invalidateAll and
 * setClickListener set bits and request a rebind, and executeBindings later takes and clears the
 * bits and reapplies the listener. The constructor calls invalidateAll, so the first pass attaches
 * whatever listener is current, even null.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsario.tjjrj.R;

public class VisitorAuthBinding extends VisitorAuthBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludeMap = null;
    /**
     * Maps layout view ids to slots 13–34 of the array that mapBindings builds. Slots 0–12 are the
     * views the constructor later untags. Each slot number here must match the index the private
     * constructor casts.
     */
    private static final SparseIntArray sViewIdMap = new SparseIntArray();
    static {
        sViewIdMap.put(R.id.visitor_scrollView, 13);
        sViewIdMap.put(R.id.tv_key_title, 14);
        sViewIdMap.put(R.id.temp_layout, 15);
        sViewIdMap.put(R.id.tv_title, 16);
        sViewIdMap.put(R.id.frameLayout2, 17);
        sViewIdMap.put(R.id.textView6, 18);
        sViewIdMap.put(R.id.visitor_area, 19);
        sViewIdMap.put(R.id.tv_visitor_type, 20);
        sViewIdMap.put(R.id.visitor_right, 21);
        sViewIdMap.put(R.id.visitor_name, 22);
        sViewIdMap.put(R.id.tx_contact_reciver, 23);
        sViewIdMap.put(R.id.visitor_contact, 24);
        sViewIdMap.put(R.id.tv_identify, 25);
        sViewIdMap.put(R.id.ed_id_card_number, 26);
        sViewIdMap.put(R.id.visitor_id_card_label, 27);
        sViewIdMap.put(R.id.visitor_id_card, 28);
        sViewIdMap.put(R.id.ll_authorized_time_period, 29);
        sViewIdMap.put(R.id.visitor_date, 30);
        sViewIdMap.put(R.id.linepoint, 31);
        sViewIdMap.put(R.id.tv_end, 32);
        sViewIdMap.put(R.id.ll_authorized_count, 33);
        sViewIdMap.put(R.id.visitor_authorized_count, 34);
    }

    private final RelativeLayout mRootLayout;
    private final LinearLayout footerLayout;
    // bit 0: click listener, bit 1: initial binding
    private long mPendingFlags = -1L;

    /**
     * Allocates 35 slots, indices 0–34, which reaches the highest slot in sViewIdMap.
     */
    public VisitorAuthBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 35, sIncludeMap, sViewIdMap));
    }
    /**
     * Casts each slot to the type the base constructor expects, so a layout view of another type
     * fails here with ClassCastException. It passes 0 local observable fields and clears the tags
     * of the views in slots 0–12, the ones not found through sViewIdMap. It then sets the root tag
     * and schedules the first pass.
     */
    private VisitorAuthBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[6]
            , (com.dorsario.component.views.ClearableEditText) bindings[26]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (com.dorsario.lock.service.visitor.PointLinePointView) bindings[31]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[23]
            , (com.dorsario.lock.service.view.MoreTextView) bindings[19]
            , (android.widget.EditText) bindings[34]
            , (com.dorsario.component.views.ClearableEditText) bindings[24]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[11]
            , (android.widget.EditText) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.EditText) bindings[22]
            , (com.joanzapata.iconify.widget.IconTextView) bindings[21]
            , (com.dorsario.lock.service.view.ScrollViewExt) bindings[13]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[10]
            );
        this.firstRadio.setTag(null);
        this.secondRadio.setTag(null);
        this.authTimeLayout.setTag(null);
        this.authCountLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[2];
        this.footerLayout.setTag(null);
        this.contactImage.setTag(null);
        this.locationText.setTag(null);
        this.timeText.setTag(null);
        this.visitorEndTime.setTag(null);
        this.submitButton.setTag(null);
        this.visitorStartTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mPendingFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mPendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mPendingFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mPendingFlags;
            mPendingFlags = 0;
        }
        // Read once into a local, so all ten views receive the same listener even if
        // setClickListener runs during the pass.
        android.view.View.OnClickListener clickListener = this.mClickListener;

        // Mask 0x3 covers both the listener bit and the initial-binding bit. A null listener is
        // passed straight to setOnClickListener, which removes any handler the views had.
        if ((dirtyFlags & 0x3L) != 0) {
            this.firstRadio.setOnClickListener(clickListener);
            this.secondRadio.setOnClickListener(clickListener);
            this.authTimeLayout.setOnClickListener(clickListener);
            this.authCountLayout.setOnClickListener(clickListener);
            this.contactImage.setOnClickListener(clickListener);
            this.locationText.setOnClickListener(clickListener);
            this.timeText.setOnClickListener(clickListener);
            this.visitorEndTime.setOnClickListener(clickListener);
            this.submitButton.setOnClickListener(clickListener);
            this.visitorStartTime.setOnClickListener(clickListener);
        }
    }
}
