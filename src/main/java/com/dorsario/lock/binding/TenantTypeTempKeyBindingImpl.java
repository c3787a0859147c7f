/*
 * Shows a tenant type's name in tvTitle and its isSelect flag in the checkbox. setTenantType marks
 * bit 0x1 and invalidateAll marks bit 0x4, and executeBindings copies both values when either bit
 * is set. Binding runs one way: no listener is attached here, so toggling the box does not change
 * isSelect through this class.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.tjjrj.R;

public class TenantTypeTempKeyBindingImpl extends TenantTypeTempKeyBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 3 and 4 are found by id; tvTitle (slot 1) and checkBox (slot 2) are located by
     * their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_temp_key, 3);
        sViewsWithIds.put(R.id.temp_layout, 4);
    }

    // views
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public TenantTypeTempKeyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TenantTypeTempKeyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.CheckBox) bindings[2],
                (android.widget.RelativeLayout) bindings[3],
                (android.widget.FrameLayout) bindings[4],
                (android.widget.TextView) bindings[1]
        );
        this.checkBox.setTag(null);
        // initialize views
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces any earlier bits; 0x4 alone passes the 0x5 test.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTenantType(TennantTypeBean tenantType) {
        this.tenantType = tenantType;
        synchronized(this) {
            // ORed so that an earlier full invalidate stays pending alongside the bean change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TennantTypeBean tenantType = this.tenantType;
        boolean tenantTypeIsSelect = false;
        java.lang.String tenantTypeName = null;

        // 0x5 accepts either bit: flags 0x4 after construction and 0x1 after setTenantType both
        // pass.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null bean leaves the name null and the flag false, so the box is unchecked and
                // the title gets null.
                if (tenantType != null) {
                    // read tenantType.name
                    tenantTypeName = tenantType.name;
                    // read tenantType.isSelect
                    tenantTypeIsSelect = tenantType.isSelect;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.checkBox, tenantTypeIsSelect);
            TextViewBindingAdapter.setText(this.tvTitle, tenantTypeName);
        }
    }
}
