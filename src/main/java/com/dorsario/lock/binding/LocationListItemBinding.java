/*
 * Binds one row of the location list and routes its clicks to the activity. The constructor takes
 * all four views from mapBindings and creates two click listeners once. setLocation and
 * setActivity store their values, set bits 0x1 and 0x4 and request a rebind, while invalidateAll
 * sets 0x8. executeBindings shows the bean's name and selection, shows an expand icon when the
 * bean has children, and attaches the listeners only on a full rebind. A click on the row or on
 * the image calls drillDown on the activity with the current location.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsario.lock.generated.callback.OnClickListener;
import com.dorsario.lock.service.visitor.LocationListActivity;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.tjjrj.R;

public class LocationListItemBinding extends LocationItemBindingBase implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id table: all four slots, 0–3, are filled by mapBindings without id lookup, and every one
     * of those views has its tag cleared.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Root LinearLayout from slot 0, kept only to clear its tag.
     */
    private final android.widget.LinearLayout mboundView0;
    /**
     * Both listeners are created once, are reattached on each full rebind and report back to
     * _internalCallbackOnClick with their ids.
     */
    private final android.view.View.OnClickListener mOnToggleClick;
    private final android.view.View.OnClickListener mOnImageClick;

    /**
     * All bits start set until the constructor's invalidateAll replaces them with 0x8.
     */
    private long mDirtyFlags = -1L;

    public LocationListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LocationListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        this.checkBox.setTag(null);
        this.layoutItem.setTag(null);
        this.imgExpand.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // callback ids: 1 for the item row, 2 for the expand image
        this.mOnToggleClick = new OnClickListener(this, 1);
        this.mOnImageClick = new OnClickListener(this, 2);
        // Runs after both listeners exist, since the pass it schedules attaches them to layoutItem
        // and imgExpand.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int flag,android.view.View internalCallbackClickedView1) {
        // flag is the id the listener was created with; cases 1 and 2 do the same work, so row and
        // image clicks behave alike.
        switch(flag) {
            case 1: {
                // Reads the fields at click time, not values from the last binding pass, so a
                // location set just before the click is used even if its rebind has not run yet.
                com.dorsario.lock.service.visitor.bean.LocationBean location = this.location;
                com.dorsario.lock.service.visitor.LocationListActivity activity = this.activity;

                boolean java_lang_boolean3 = false;

                java_lang_boolean3 = (activity) != (null);

                // Without an activity the click is ignored; the location is passed on even when
                // null.
                if (java_lang_boolean3) {
                    activity.drillDown(location);
                }

                break;

            }
            case 2: {
                com.dorsario.lock.service.visitor.bean.LocationBean location = this.location;
                com.dorsario.lock.service.visitor.LocationListActivity activity = this.activity;

                boolean java_lang_boolean3 = false;

                java_lang_boolean3 = (activity) != (null);

                if (java_lang_boolean3) {
                    activity.drillDown(location);
                }

                break;

            }
        }
    }

    @Override
    public void setLocation(LocationBean location) {
        this.location = location;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers the location variable changed, then schedules the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setActivity(LocationListActivity activity) {
        this.activity = activity;
        // Bit 0x4 is set, but executeBindings updates no view for it; the new activity takes
        // effect through the click callbacks, which read the field directly.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs during this pass triggers
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String name = null;
        com.dorsario.lock.service.visitor.bean.LocationBean location = this.location;
        java.util.ArrayList<com.dorsario.lock.service.visitor.bean.LocationBean> children = null;
        boolean isSelect = false;
        com.dorsario.lock.service.visitor.LocationListActivity activity = this.activity;
        boolean hasChildFlag = false;
        android.graphics.drawable.Drawable drawable = null;
        int childrenCount = 0;

        // Runs for bit 0x1 or 0x8; a pass caused only by 0x4 skips this block and the next one and
        // changes nothing unless 0x8 is also set.
        if ((dirtyFlags & 0x9L) != 0) {

                if (location != null) {
                    // read location.children
                    children = location.children;
                    // read location.isSelect
                    isSelect = location.isSelect;
                    // read location.Name
                    name = location.Name;
                }

                // A null bean or a null children list counts as zero children.
                if (children != null) {
                    // read location.children.size()
                    childrenCount = children.size();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(childrenCount > 0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read location.children.size() > 0
                hasChildFlag = childrenCount > 0;
                // read location.children.size() > 0 ? R.drawable.ic_visitor_location_expland : null
                drawable = hasChildFlag ? ViewDataBinding.getDrawableFromResource(imgExpand, R.drawable.ic_visitor_location_expland) : null;
        }
        // Example: a bean named Hall with three children and isSelect false gives an unchecked box
        // titled Hall and the expand drawable on imgExpand; an empty or null children list sets
        // that background to null, removing the icon.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, isSelect);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkBox, name);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.imgExpand, drawable);
        }
        // The listeners are final, so they only need attaching on a full rebind, and the
        // constructor's invalidateAll makes the first pass one.
        if ((dirtyFlags & 0x8L) != 0) {
            this.layoutItem.setOnClickListener(mOnToggleClick);
            this.imgExpand.setOnClickListener(mOnImageClick);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
