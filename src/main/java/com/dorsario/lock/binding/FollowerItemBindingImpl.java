/*
 * Row binding that shows a FollowerArr's name and phone in tvName and tvPhone and writes any
 * change to their text back into the follower. The constructor maps the row layout into an 11-slot
 * array, passes the views to FollowerItemBinding, clears their tags and requests a first full
 * pass. setFollower marks bit 0x2 and requests a rebind. executeBindings consumes the bits to set
 * the text and, on a full pass, attaches FollowerNameListener and FollowerPhoneListener.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.tjjrj.R;

public class FollowerItemBindingImpl extends FollowerItemBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slots 3 to 10 come from these ids; slots 0 to 2 (root, tvName, tvPhone) are found by their
     * binding tags instead.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.rl_left, 3);
        VIEWS_WITH_IDS.put(R.id.line_top, 4);
        VIEWS_WITH_IDS.put(R.id.view_top, 5);
        VIEWS_WITH_IDS.put(R.id.line_up, 6);
        VIEWS_WITH_IDS.put(R.id.rl_right, 7);
        VIEWS_WITH_IDS.put(R.id.tv_follow, 8);
        VIEWS_WITH_IDS.put(R.id.img_face, 9);
        VIEWS_WITH_IDS.put(R.id.img_preview, 10);
    }
    private final RelativeLayout mboundView0;

    /**
     * Each listener keeps this binding and reads the TextView and mFollower from it when it fires.
     */
    private InverseBindingListener nameListener = new FollowerNameListener(this);
    private InverseBindingListener phoneListener = new FollowerPhoneListener(this);

    // 0x2: follower changed, 0x10: full rebind pending
    private long mDirtyFlags = -1L;

    public FollowerItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 slots, indices 0 to 10, matching the highest index in VIEWS_WITH_IDS and in the casts
        // below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, INCLUDES, VIEWS_WITH_IDS));
    }
    private FollowerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (View) bindings[4]
            , (View) bindings[6]
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (View) bindings[5]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags mapBindings used to locate these views.
        this.tvName.setTag(null);
        this.tvPhone.setTag(null);
        setRootTag(root);
        // The first pass sets both texts, null when no follower is set, and attaches the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Example: a pending 0x2 followed by invalidateAll leaves 0x10, which still
                // matches the 0x12 text mask, so the text is still refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setFollower(FollowerArr Follower) {
        // The field is stored outside the lock; only the flag update is synchronized.
        this.mFollower = Follower;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing together means a setFollower that lands after this point sets a
            // new bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String followerName = null;
        FollowerArr follower = mFollower;
        String followerPhone = null;

        // Values are read only when 0x2 or 0x10 is set; a null follower leaves both strings null,
        // so the TextViews are emptied.
        if ((dirtyFlags & 0x12L) != 0) {
                if (follower != null) {
                    // read follower.name
                    followerName = follower.getName();
                    // read follower.phone
                    followerPhone = follower.getPhone();
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, followerName);
            TextViewBindingAdapter.setText(this.tvPhone, followerPhone);
        }
        // Example: 0x2 & 0x10 = 0, so a plain setFollower keeps the watchers installed by the
        // earlier full pass.
        if ((dirtyFlags & 0x10L) != 0) {
            // two-way binding listeners are attached only on a full rebind
            TextViewBindingAdapter.setTextWatcher(this.tvName, null, null, null, nameListener);
            TextViewBindingAdapter.setTextWatcher(this.tvPhone, null, null, null, phoneListener);
        }
    }
}
