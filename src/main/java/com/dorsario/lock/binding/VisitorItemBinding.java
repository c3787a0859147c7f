/*
 * Binds one visitor card. setFollower stores a FollowerArr, sets bit 0x1 and requests a rebind,
 * and invalidateAll sets bit 0x4. When either bit is set, executeBindings reads the follower's
 * photo, name and phone through its getters. It then loads the photo into the image view through
 * ImageLoader and puts the name and phone into the two text views.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.lock.service.visitor.image.ImageLoader;
import com.dorsario.tjjrj.R;

public class VisitorItemBinding extends VisitorItemBindingBase  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The card view is found by id and fills slot 4; it is the only view whose tag is not
        // cleared.
        sViewsWithIds.put(R.id.cv_meeting_mine_item_layout, 4);
    }
    private final android.widget.FrameLayout mboundView0;

    /**
     * All bits start set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;

    public VisitorItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VisitorItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.photo.setTag(null);
        this.visitorName.setTag(null);
        this.visitorPhone.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setFollower(FollowerArr follower) {
        this.follower = follower;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers the follower variable changed, then schedules the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a setFollower during this pass triggers
            // another pass.
            mDirtyFlags = 0;
        }
        com.dorsario.lock.service.visitor.bean.FollowerArr follower = this.follower;
        java.lang.String Photo = null;
        java.lang.String Phone = null;
        java.lang.String Name = null;

        // With a null follower all three values stay null and are still pushed to the views, which
        // clears a name and phone left from earlier data.
        if ((dirtyFlags & 0x5L) != 0) {

                if (follower != null) {
                    // read follower.Photo
                    Photo = follower.getPhoto();
                    // read follower.Phone
                    Phone = follower.getPhone();
                    // read follower.Name
                    Name = follower.getName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The photo string goes to ImageLoader even when it is null; how a null is shown is up
            // to that method.
            ImageLoader.loadImage(this.photo, Photo);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitorName, Name);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.visitorPhone, Phone);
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
                // Assigned rather than ORed: 0x4 alone makes executeBindings reapply all three
                // views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
