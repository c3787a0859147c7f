/*
 * Binds a visitor summary. The visitor's phone and name go straight into text views, while the
 * visitor type and visit type are codes that are turned into labels through the two maps of a
 * DictBean. The three setters and invalidateAll mark bits in a lock-guarded pending set and
 * request a rebind. executeBindings then recomputes only the values whose inputs changed, so the
 * bean and the dictionary can arrive in either order, and the labels fill in once both are
 * present.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;
import com.dorsario.tjjrj.R;

import java.util.LinkedHashMap;

public class VisitorOaSimpleBinding extends VisitorOaBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludeMap = null;
    /**
     * Maps view ids to slots 7–18 of a 19-slot array. Slots 0–6 are the root and the views whose
     * tags the constructor clears.
     */
    private static final SparseIntArray sViewIdMap = new SparseIntArray();
    static {
        sViewIdMap.put(R.id.visitor_scrollView, 7);
        sViewIdMap.put(R.id.layout_visit_content_new, 8);
        sViewIdMap.put(R.id.tv_visit_location, 9);
        sViewIdMap.put(R.id.tv_visit_time, 10);
        sViewIdMap.put(R.id.tv_visitor_area, 11);
        sViewIdMap.put(R.id.tx_contact_reciver, 12);
        sViewIdMap.put(R.id.img_face, 13);
        sViewIdMap.put(R.id.validateTime, 14);
        sViewIdMap.put(R.id.visitor_follow_people,15);
        sViewIdMap.put(R.id.visitor_follow_num,16);
        sViewIdMap.put(R.id.visitor_content,17);
        sViewIdMap.put(R.id.visitor_follow_layout,18);
    }

    private final RelativeLayout mRootLayout;
    // bit 0: visitor, bit 1: dict, bit 2: click listener, bit 3: initial binding
    private long mPendingFlags = -1L;

    public VisitorOaSimpleBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludeMap, sViewIdMap));
    }
    /**
     * Casts each slot to its base-constructor type, so a view type change in the layout fails
     * here. The tags of slots 0–6 are then cleared before setRootTag and the first invalidateAll.
     */
    private VisitorOaSimpleBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.support.v7.widget.RecyclerView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.support.v4.widget.NestedScrollView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        this.arrowImage.setTag(null);
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.phoneText.setTag(null);
        this.confirmButton.setTag(null);
        this.visitorName.setTag(null);
        this.visitTypeText.setTag(null);
        this.visitorType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mPendingFlags = 0x8L;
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
    public void setVisitorOa(VisitorOABean visitorOa) {
        this.visitorOa = visitorOa;
        synchronized(this) {
            mPendingFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setDict(DictBean dictBean) {
        this.dictBean = dictBean;
        synchronized(this) {
            mPendingFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mPendingFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags in one locked step, so a setter racing with the pass
        // schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mPendingFlags;
            mPendingFlags = 0;
        }
        java.lang.String visitTypeName = null;
        java.lang.String visitorTypeName = null;
        java.lang.String visitorPhone = null;
        java.lang.String visitorVisitType = null;
        java.lang.String visitorName = null;
        java.lang.String visitorVisitorType = null;
        com.dorsario.lock.service.visitor.bean.VisitorOABean visitorOa = this.visitorOa;
        android.view.View.OnClickListener clickListener = this.mClickListener;
        DictBean dict = this.dictBean;

        // Mask 0xb fires on a visitor, dictionary or initial change, because the type labels
        // depend on both beans.
        if ((dirtyFlags & 0xbL) != 0) {

                // Phone and name depend only on the visitor, hence the narrower 0x9 test. On a
                // dictionary-only change they stay null but are not written, because the write
                // below uses the same 0x9 test.
                if ((dirtyFlags & 0x9L) != 0 && visitorOa != null) {
                    // read visitorOa.phone
                    visitorPhone = visitorOa.getPhone();
                    // read visitorOa.name
                    visitorName = visitorOa.getName();
                }

                // The type codes are read whenever the visitor is present, because both lookups
                // below key on them.
                if (visitorOa != null) {
                    // read visitorOa.visitorType
                    visitorVisitorType = visitorOa.getVisitorType();
                    // read visitorOa.visitType
                    visitorVisitType = visitorOa.getVisitType();
                }

                LinkedHashMap<String,String> dictVisitorTypeList = null;
                LinkedHashMap<String,String> dictVisitTypeList = null;
                if (dict != null) {
                    // read dict.visitorTypeList
                    dictVisitorTypeList = dict.visitorTypeList;
                    // read dict.visitTypeList
                    dictVisitTypeList = dict.visitTypeList;
                }

                // A code that is missing from the map, or a null code when the map has no null
                // key, yields null and so an empty label. A null dictionary leaves both labels
                // null as well.
                if (dictVisitorTypeList != null) {
                    // read dict.visitorTypeList.get(visitorOa.visitorType)
                    visitorTypeName = dictVisitorTypeList.get(visitorVisitorType);
                }
                if (dictVisitTypeList != null) {
                    // read dict.visitTypeList.get(visitorOa.visitType)
                    visitTypeName = dictVisitTypeList.get(visitorVisitType);
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.arrowImage.setOnClickListener(clickListener);
            this.confirmButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.phoneText, visitorPhone);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitorName, visitorName);
        }
        // Written under the same 0xb mask as the lookup. A visitor that arrives before its
        // dictionary therefore shows empty type labels until setDict triggers another pass.
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitTypeText, visitTypeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitorType, visitorTypeName);
        }
    }
}
