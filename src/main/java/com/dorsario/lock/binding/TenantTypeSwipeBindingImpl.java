/*
 * Binds a tenant type's name to tvName and its amount to etAmount in both directions.
 * setTenantType marks bit 0x1 and invalidateAll marks bit 0x4. executeBindings writes both texts
 * when either bit is set and attaches AmountWatcher to etAmount only on a full invalidate. The
 * watcher reads tenantType from this binding at each change, so later setTenantType calls need no
 * new watcher.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsario.lock.dsq.bean.TennantTypeBean;
import com.dorsario.tjjrj.R;

public class TenantTypeSwipeBindingImpl extends TenantTypeSwipeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * tvName and etAmount hold slots 1 and 2 through their binding tags rather than ids; this
     * table covers the remaining views, 3 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.swipe, 3);
        sViewsWithIds.put(R.id.swipe_back, 4);
        sViewsWithIds.put(R.id.btn_remove, 5);
        sViewsWithIds.put(R.id.swipe_front, 6);
    }

    // views
    private final LinearLayout rootLayout;

    // Inverse Binding Event Handlers
    private InverseBindingListener amountWatcher = new AmountWatcher(this);

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4, which
     * drives the first full bind.
     */
    private long mDirtyFlags = -1L;

    public TenantTypeSwipeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private TenantTypeSwipeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.Button) bindings[5],
                (android.widget.EditText) bindings[2],
                (com.daimajia.swipe.SwipeLayout) bindings[3],
                (android.widget.LinearLayout) bindings[4],
                (android.widget.RelativeLayout) bindings[6],
                (android.widget.TextView) bindings[1]
        );
        this.etAmount.setTag(null);
        // initialize views
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // ORed so that a pending 0x4 from invalidateAll is not lost and the watcher still gets
            // attached.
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
        java.lang.String tenantTypeAmount = null;
        java.lang.String tenantTypeName = null;

        // 0x5 means the bean changed (0x1) or everything was invalidated (0x4). For example, flags
        // 0x1 pass this test but fail the 0x4 test below.
        if ((dirtyFlags & 0x5L) != 0) {



                if (tenantType != null) {
                    // read tenantType.name
                    tenantTypeName = tenantType.name;
                    // read tenantType.amount
                    tenantTypeAmount = tenantType.amount;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // On the first pass these texts are written before the watcher is attached, so the
            // initial fill is not fed back into the bean.
            TextViewBindingAdapter.setText(this.etAmount, tenantTypeAmount);
            TextViewBindingAdapter.setText(this.tvName, tenantTypeName);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.etAmount, null, null, null, amountWatcher);
        }
    }
}
