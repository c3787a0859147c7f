/*
 * Binds a FollowerArr's name and phone into two EditTexts, etName and etPhone, and writes the
 * user's edits back into that follower. The constructor maps the inflated layout into a bindings
 * array, hands the views to the superclass, clears their binding tags and calls invalidateAll.
 * setFollower and invalidateAll set bits in mDirtyFlags and request a rebind, and executeBindings
 * later consumes those bits to push text into the fields. FollowerEditNameListener and
 * FollowerEditPhoneListener read the fields back and store them in the same follower field this
 * binding holds.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.tjjrj.R;

public class FollowerEditBindingImpl extends VisitorFollowerBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps layout ids to slots in the bindings array for views without a binding tag; slots 0 to 2
     * are filled from the layout's tags instead, so no id here may take 0, 1 or 2.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    static {
        VIEWS_WITH_IDS.put(R.id.rl_left, 3);
        VIEWS_WITH_IDS.put(R.id.line_top, 4);
        VIEWS_WITH_IDS.put(R.id.view_top, 5);
        VIEWS_WITH_IDS.put(R.id.line_up, 6);
        VIEWS_WITH_IDS.put(R.id.rl_right, 7);
        VIEWS_WITH_IDS.put(R.id.tv_follow, 8);
        VIEWS_WITH_IDS.put(R.id.tv_follow_sub, 9);
        VIEWS_WITH_IDS.put(R.id.share_iv_add_contact, 10);
        VIEWS_WITH_IDS.put(R.id.img_face, 11);
        VIEWS_WITH_IDS.put(R.id.visitor_item_upload, 12);
    }
    private final RelativeLayout mboundView0;
    /**
     * Created once per binding and reused on every full rebind; each keeps this binding so it can
     * reach the text field and the follower when it fires.
     */
    private InverseBindingListener editNameListener = new FollowerEditNameListener(this);
    private InverseBindingListener editPhoneListener = new FollowerEditPhoneListener(this);

    // 0x2: follower changed, 0x10: full rebind pending
    private long mDirtyFlags = -1L;

    public FollowerEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 is the slot count: index 0 is the root RelativeLayout, 1 and 2 the two EditTexts, and
        // 3 to 12 the id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, INCLUDES, VIEWS_WITH_IDS));
    }
    private FollowerEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[1]
            , (EditText) bindings[2]
            , (ImageView) bindings[11]
            , (View) bindings[4]
            , (View) bindings[6]
            , (RelativeLayout) bindings[3]
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[10]
            , (TextView) bindings[8]
            , (FrameLayout) bindings[9]
            , (View) bindings[5]
            , (TextView) bindings[12]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.etName.setTag(null);
        this.etPhone.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first pass, which fills both fields and attaches the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so a pending 0x2 is dropped; 0x10 alone still falls
                // inside the 0x12 text mask, so the follower's text is still applied.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the initial -1 before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setFollower(FollowerArr Follower) {
        this.follower = Follower;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers that property id 1 changed, then schedules a pass; no text is set
        // here directly.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock: a setFollower that runs during this pass sets a
            // fresh bit and gets its own pass instead of being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String followerName = null;
        FollowerArr follower = this.follower;
        String followerPhone = null;

        // Example: after construction the flags are 0x10, and 0x10 & 0x12 is nonzero, so values
        // are read; after only setFollower they are 0x2, also nonzero. With a null follower both
        // strings stay null and the fields are cleared.
        if ((dirtyFlags & 0x12L) != 0) {
                if (follower != null) {
                    // read follower.name
                    followerName = follower.getName();
                    // read follower.phone
                    followerPhone = follower.getPhone();
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.etName, followerName);
            TextViewBindingAdapter.setText(this.etPhone, followerPhone);
        }
        // Example: flags of 0x2 give 0x2 & 0x10 = 0, so this block is skipped and the watchers
        // from the earlier full pass stay in place.
        if ((dirtyFlags & 0x10L) != 0) {
            // two-way binding listeners are attached only on a full rebind
            TextViewBindingAdapter.setTextWatcher(this.etName, null, null, null, editNameListener);
            TextViewBindingAdapter.setTextWatcher(this.etPhone, null, null, null, editPhoneListener);
        }
    }
}
