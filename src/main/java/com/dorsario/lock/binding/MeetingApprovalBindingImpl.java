/*
 * Resolves the meeting-approval layout into nine slots, hands eight of them to
 * MeetingApprovalBinding and keeps the root LinearLayout. It then binds the one click listener to
 * layoutBack and tvVisitLayout. setClickListener and invalidateAll mark bits in mDirtyFlags under
 * the object's lock and request a rebind. executeBindings takes and clears those bits and updates
 * the views when the listener or full-rebind bit is set.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.tjjrj.R;

public class MeetingApprovalBindingImpl extends MeetingApprovalBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 3 to 8 are looked up by id; slots 0 to 2 come from binding tags, which is why only
        // those three views are cleared below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titlebar, 3);
        sViewsWithIds.put(R.id.layout_title_visit, 4);
        sViewsWithIds.put(R.id.tv_visit_layout, 5);
        sViewsWithIds.put(R.id.tv_visit_time, 6);
        sViewsWithIds.put(R.id.tabLayout_meeting_approval, 7);
        sViewsWithIds.put(R.id.vp_meeting_approval, 8);
    }
    private final android.widget.LinearLayout mboundView0;

    public MeetingApprovalBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots, matching the highest index, 8, used in the casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MeetingApprovalBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.support.design.widget.TabLayout) bindings[7]
            , (com.dorsario.component.views.AppTitleBar) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (com.dorsario.lock.service.view.NoScrollViewPager) bindings[8]
            );
        this.layoutBack.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvVisitLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full-rebind bit; the constructor's invalidateAll sets it so the first pass
                // applies the listener, even a null one.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        // 0x3 covers both the listener bit and the full-rebind bit. Only these two views get the
        // listener; the other fields receive no handler from this binding.
        if ((dirtyFlags & 0x3L) != 0) {
            this.layoutBack.setOnClickListener(clickListener);
            this.tvVisitLayout.setOnClickListener(clickListener);
        }
    }
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
