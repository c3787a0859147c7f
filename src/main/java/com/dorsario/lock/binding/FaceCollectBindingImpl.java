/*
 * Implements the face-collection binding. The static id table and mapBindings fill a sixteen-slot
 * array, and the private constructor casts those slots into the base class fields. The mDirtyFlags
 * bitmask, guarded by the object's monitor, is the state shared between the setter and the binding
 * pass: setClickListener and invalidateAll set bits and request a rebind, and executeBindings
 * takes and clears them. The constructor ends with invalidateAll, so the first pass applies the
 * current listener even if none was set.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.tjjrj.R;

public class FaceCollectBindingImpl extends FaceCollectBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps layout ids to slots 5 to 15 of the bindings array; slots 0 to 4 are filled by
        // mapBindings from the views' binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titlebar, 5);
        sViewsWithIds.put(R.id.face_tip, 6);
        sViewsWithIds.put(R.id.face_top_container, 7);
        sViewsWithIds.put(R.id.progress_horizontal, 8);
        sViewsWithIds.put(R.id.ll_loading, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
        sViewsWithIds.put(R.id.linearLayout, 11);
        sViewsWithIds.put(R.id.layout_face_sample_1, 12);
        sViewsWithIds.put(R.id.layout_face_sample_2, 13);
        sViewsWithIds.put(R.id.layout_face_sample_3, 14);
        sViewsWithIds.put(R.id.layout_face_sample1, 15);
    }

    public FaceCollectBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 16 must cover the highest slot cast below, 15. A smaller array would make
        // bindings[15] throw an index error.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FaceCollectBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ProgressBar) bindings[8]
            , (com.dorsario.component.views.AppTitleBar) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.support.v4.widget.NestedScrollView) bindings[0]
            );
        // Clears the tags of the views in slots 0 to 4, the ones mapBindings found by tag, now
        // that they are captured.
        this.ivFaceSample.setTag(null);
        this.btnNext.setTag(null);
        this.ivSample.setTag(null);
        this.tvFaceTip.setTag(null);
        this.scrollContent.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first binding pass pushes mClickListener, null or not,
        // onto the clickable views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Takes and clears the mask in one locked step. A setter running after this sets bits
            // for the next pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        // 0x3 is the listener bit 0x1 plus the full-rebind bit 0x2. Example: after only
        // setClickListener the mask is 0x1, and 0x1 & 0x3 = 1, so all four views receive the
        // listener. A null listener clears their handlers.
        if ((dirtyFlags & 0x3L) != 0) {
            this.ivFaceSample.setOnClickListener(clickListener);
            this.btnNext.setOnClickListener(clickListener);
            this.ivSample.setOnClickListener(clickListener);
            this.tvFaceTip.setOnClickListener(clickListener);
        }
    }
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
