/*
 * Binds a title row, an icon plus a title text, to a LocationBean and a LocationListActivity held
 * in inherited fields. The title text shows the location's Name. The icon gets one shared click
 * callback that routes back through _internalCallbackOnClick, which asks the activity to drill
 * down into the bound location. Dirty bits decide which of those two steps a pass performs.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsario.lock.generated.callback.OnClickListener;
import com.dorsario.lock.service.visitor.LocationListActivity;
import com.dorsario.lock.service.visitor.bean.LocationBean;

public class LocationTitleBinding extends LocationTitleBindingBase implements OnClickListener.Listener {
    
    private static final IncludedLayouts includedLayouts;
    
    private static final SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = null;
    }
    
    /**
     * All bits are set until invalidateAll in the constructor replaces the value with 0x8.
     */
    private long dirtyFlags = -1L;
    
    // views
    @NonNull
    private final LinearLayout rootLayout;
    
    // listeners
    @NonNull
    private final OnClickListener mCallback11;
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    public LocationTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the root, 1 the title text, 2 the icon, all found by layout tag since
        // both maps are null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
                        viewIdMap));
    }
    
    // ============================================================================================
    // ====================================== Public Methods ======================================
    // ============================================================================================
    @Override
    public final void _internalCallbackOnClick(int childPosition, View v) {
        // The fields are read at click time, so the click acts on whatever location and activity
        // are bound then, not on those of the last rebind.
        LocationBean item = this.location;
        LocationListActivity listener = this.activity;

        // activity binding is not null
        boolean activityNonnull = (listener != null);
        // With no activity bound the click does nothing; a null location is still passed on to
        // drillDown.
        if (activityNonnull) {
            listener.drillDown(item);
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 covers both the icon listener and, through the 0x9 mask, the title text.
            dirtyFlags = 0x8L;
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
        LocationBean location = this.location;
        LocationListActivity activity = this.activity;
        // location binding is not null
        boolean locationNonnull = (dirtyFlags & 0x9L) != 0
                                    && location != null;
        
        // Name is read only when bit 0x1 or 0x8 is set and location is non-null; otherwise
        // locationName stays null, so for example flags 0x8 with no location set the title to
        // null.
        String locationName = null;
        if (locationNonnull) {
            locationName = location.Name;
        }
        // The listener is attached only on a full rebind; mCallback11 is final, so later passes
        // have no need to reattach it.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imgIcon.setOnClickListener(mCallback11);
        }
        // Only bits 0x1 and 0x8 refresh the text; for example flags of 0x2 alone skip both this
        // step and the listener step.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, locationName);
        }
    }
    
    private LocationTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
            Object[] bindings) {
        // Slot 2 is cast to the icon and slot 1 to the title, with 0 observed local fields.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (TextView) bindings[1]);
        this.imgIcon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        // The callback is created before this call so the first pass, which sees bit 0x8, attaches
        // a non-null listener to the icon.
        invalidateAll();
    }
    
}
