/*
 * Binds a visitor detail form that both shows and edits a VisitorOABean. The visitor's phone,
 * name, company and times are pushed into text views, and three inverse binding listeners are
 * attached so that edits to phone, name and company can flow back. The binding resolves the
 * layout's views into a 40-slot array for its superclass and keeps one click listener on sixteen
 * of them. Pending work is a bit set guarded by the instance lock: setVisitor, setClickListener
 * and invalidateAll mark bits and request a rebind, and executeBindings takes the bits and updates
 * only the parts whose bits are set.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorsario.lock.service.visitor.bean.VisitorOABean;
import com.dorsario.tjjrj.R;

public class VisitorOaDetailBinding extends VisitorOaBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludeMap = null;
    /**
     * Maps view ids to slots 23–39. Slot 0 is the root, and the other low slots are views found
     * without this map. Each number here must agree with the index the private constructor casts.
     */
    private static final SparseIntArray sViewIdMap = new SparseIntArray();
    static {
        sViewIdMap.put(R.id.visitor_scrollView, 23);
        sViewIdMap.put(R.id.tv_key_title, 24);
        sViewIdMap.put(R.id.btn_temp_key, 25);
        sViewIdMap.put(R.id.tv_visitor_area_title, 26);
        sViewIdMap.put(R.id.tv_visitor_type, 27);
        sViewIdMap.put(R.id.visitor_right, 28);
        sViewIdMap.put(R.id.tx_contact_reciver, 29);
        sViewIdMap.put(R.id.visitor_unit_layout, 30);
        sViewIdMap.put(R.id.tv_face, 31);
        sViewIdMap.put(R.id.layout_authTime, 32);
        sViewIdMap.put(R.id.line_view, 33);
        sViewIdMap.put(R.id.img_tip, 34);
        sViewIdMap.put(R.id.visitor_follow_people,35);
        sViewIdMap.put(R.id.visitor_follow_people_num,36);
        sViewIdMap.put(R.id.visitor_follow_layout,37);
        sViewIdMap.put(R.id.visitor_content,38);
        sViewIdMap.put(R.id.et_invisible,39);
    }
    /**
     * There is one listener per editable field, created together with this binding. It is attached
     * to its view whenever a pass runs with bit 2 set, which happens after invalidateAll.
     */
    private android.databinding.InverseBindingListener phoneAttrListener = new VisitorPhoneListener(this);
    private android.databinding.InverseBindingListener nameAttrListener = new VisitorNameListener(this);
    private android.databinding.InverseBindingListener companyAttrListener = new VisitorCompanyListener(this);

    /**
     * Taken from slot 0 and used only so that its tag can be cleared in the constructor.
     */
    private final RelativeLayout mRootLayout;
    // bit 0: visitor, bit 1: click listener, bit 2: initial binding
    private long mPendingFlags = -1L;

    /**
     * Allocates 40 slots, indices 0–39, which reaches the highest id-mapped slot, 39.
     */
    public VisitorOaDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 40, sIncludeMap, sViewIdMap));
    }
    /**
     * Casts every slot to the type its superclass parameter expects, so a layout change that
     * alters a view's type fails here with ClassCastException. It passes 0 local observable fields
     * and clears the tags of the listed views and the root. It then sets the root tag and
     * schedules the first pass through invalidateAll.
     */
    private VisitorOaDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[25]
            , (android.widget.EditText) bindings[39]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.dorsario.lock.service.visitor.PointLinePointView) bindings[33]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[22]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.EditText) bindings[8]
            , (com.dorsario.lock.service.view.MyListView) bindings[38]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (com.joanzapata.iconify.widget.IconTextView) bindings[28]
            , (com.dorsario.lock.service.view.ScrollViewExt) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[30]
            , (android.widget.EditText) bindings[14]
            );
        this.imgVisitorFace.setTag(null);
        this.rlEndTime.setTag(null);
        this.llHost.setTag(null);
        this.llFace.setTag(null);
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.imgArrow.setTag(null);
        this.tvVisitReason.setTag(null);
        this.tvDepartment.setTag(null);
        this.tvTag.setTag(null);
        this.btnSubmit.setTag(null);
        this.visitorPhone.setTag(null);
        this.visitorEndTime.setTag(null);
        this.tvAddress.setTag(null);
        this.visitorName.setTag(null);
        this.tvLabelTime.setTag(null);
        this.imgRemove.setTag(null);
        this.tvHint.setTag(null);
        this.visitorStartTime.setTag(null);
        this.tvLabelEnd.setTag(null);
        this.imgAddCompany.setTag(null);
        this.imgAddHost.setTag(null);
        this.tvStartDate.setTag(null);
        this.visitorCompany.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mPendingFlags = 0x4L;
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
    public void setVisitor(VisitorOABean visitor) {
        this.mVisitor = visitor;
        synchronized(this) {
            mPendingFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mPendingFlags |= 0x2L;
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
        // These defaults stay null when the visitor is null, so a null bean blanks the five texts
        // instead of keeping the old values.
        java.lang.String visitorStartTime = null;
        java.lang.String visitorCompany = null;
        java.lang.String visitorEndTime = null;
        java.lang.String visitorPhone = null;
        java.lang.String visitorName = null;
        com.dorsario.lock.service.visitor.bean.VisitorOABean visitor = this.mVisitor;
        android.view.View.OnClickListener clickListener = this.mClickListener;

        if ((dirtyFlags & 0x5L) != 0) {



                if (visitor != null) {
                    // read visitor.startTime
                    visitorStartTime = visitor.getStartTime();
                    // read visitor.company
                    visitorCompany = visitor.getCompany();
                    // read visitor.endTime
                    visitorEndTime = visitor.getEndTime();
                    // read visitor.phone
                    visitorPhone = visitor.getPhone();
                    // read visitor.name
                    visitorName = visitor.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.imgVisitorFace.setOnClickListener(clickListener);
            this.rlEndTime.setOnClickListener(clickListener);
            this.llHost.setOnClickListener(clickListener);
            this.imgArrow.setOnClickListener(clickListener);
            this.tvVisitReason.setOnClickListener(clickListener);
            this.tvDepartment.setOnClickListener(clickListener);
            this.tvTag.setOnClickListener(clickListener);
            this.btnSubmit.setOnClickListener(clickListener);
            this.visitorEndTime.setOnClickListener(clickListener);
            this.tvLabelTime.setOnClickListener(clickListener);
            this.imgRemove.setOnClickListener(clickListener);
            this.tvHint.setOnClickListener(clickListener);
            this.visitorStartTime.setOnClickListener(clickListener);
            this.imgAddCompany.setOnClickListener(clickListener);
            this.imgAddHost.setOnClickListener(clickListener);
            this.tvStartDate.setOnClickListener(clickListener);
        }
        // Uses the same mask as the read above, so the texts are written only when fresh values
        // have just been read.
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitorPhone, visitorPhone);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAddress, visitorEndTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitorName, visitorName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLabelEnd, visitorStartTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitorCompany, visitorCompany);
        }
        // The three null arguments leave the before-change, on-change and after-change callbacks
        // unset; only the inverse listener hears about edits.
        if ((dirtyFlags & 0x4L) != 0) {
            // two-way binding listeners are attached only on the initial binding
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.visitorPhone, null, null, null, phoneAttrListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.visitorName, null, null, null, nameAttrListener);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.visitorCompany, null, null, null, companyAttrListener);
        }
    }
}
