/*
 * Binds one View.OnClickListener to the back image, the cancel and confirm texts and the confirm
 * button of the location list screen. Construction maps the layout into a 10-slot array and
 * schedules a full pass. setClickListener stores the listener, sets bit 0x1 and requests a rebind.
 * executeBindings applies the stored listener to those four views whenever either bit is set.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

public class LocationListBindingImpl extends LocationListBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slots 5 to 9 come from these ids; slots 0 to 4 (root, imgBack, tvCancel, tvConfirm,
     * btnConfirm) come from binding tags.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.titlebar, 5);
        VIEWS_WITH_IDS.put(R.id.rlv_location, 6);
        VIEWS_WITH_IDS.put(R.id.lv_location, 7);
        VIEWS_WITH_IDS.put(R.id.layout_bottom, 8);
        VIEWS_WITH_IDS.put(R.id.tv_id_select, 9);
    }
    private final RelativeLayout mboundView0;

    // 0x1: click listener changed, 0x2: full rebind pending
    private long mDirtyFlags = -1L;

    public LocationListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 10 slots, indices 0 to 9, matching the casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDES, VIEWS_WITH_IDS));
    }
    private LocationListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[8]
            , (ListView) bindings[7]
            , (RecyclerView) bindings[6]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            );
        // Clears the tags used for mapping on each tagged view.
        this.btnConfirm.setTag(null);
        this.imgBack.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCancel.setTag(null);
        this.tvConfirm.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-rebind bit 0x2, which falls inside the 0x3 mask used when applying
                // the listener.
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
    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers that property id 6 changed before scheduling the pass.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a listener set during this pass triggers
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;

        // Example: flags of 0x1 or 0x2 both give a nonzero result with 0x3, so all four views get
        // the current listener. A null listener is passed through to setOnClickListener unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnConfirm.setOnClickListener(clickListener);
            this.imgBack.setOnClickListener(clickListener);
            this.tvCancel.setOnClickListener(clickListener);
            this.tvConfirm.setOnClickListener(clickListener);
        }
    }
}
