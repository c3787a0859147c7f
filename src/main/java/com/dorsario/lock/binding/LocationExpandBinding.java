/*
 * Binds one location row that can expand. setLocation stores a LocationBean, sets bit 0x1 and
 * requests a rebind; invalidateAll sets bit 0x8. When either bit is set, executeBindings turns the
 * bean into the check box's checked state, text and left drawable, and into the background of
 * imgCheck. The activity and click listener are only stored, and executeBindings reads neither of
 * them.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsario.lock.service.visitor.AreaListActivity;
import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.tjjrj.R;

public class LocationExpandBinding extends LocationItemBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // fl_expand is found by id and fills slot 3, which the constructor passes on as the
        // FrameLayout.
        sViewsWithIds.put(R.id.fl_expand, 3);
    }

    /**
     * All bits start set until the constructor's invalidateAll replaces them with 0x8.
     */
    private long mDirtyFlags = -1L;

    public LocationExpandBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LocationExpandBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the order the parent constructor expects; slot 3 comes from the id
        // table and is the only view whose tag is left alone.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.checkBox.setTag(null);
        this.imgCheck.setTag(null);
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void setActivity(AreaListActivity activity) {
        // Stored without setting a dirty bit or requesting a rebind; executeBindings never reads
        // it.
        this.activity = activity;
    }
    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        // Stored only; this binding attaches it to no view.
        this.mClickListener = clickListener;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setLocation during this pass triggers
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isSelect = false;
        java.lang.String name = null;
        android.graphics.drawable.Drawable drawable = null;
        android.graphics.drawable.Drawable drawable1 = null;
        com.dorsario.lock.service.visitor.bean.LocationBean location = this.location;
        boolean expand = false;
        java.lang.String HasChild = null;

        // Bit 0x1 (new location) or 0x8 (full rebind) triggers reading the bean; with a null
        // location every value keeps its default, so the row is unchecked, has no text and has no
        // drawables.
        if ((dirtyFlags & 0x9L) != 0) {

                if (location != null) {
                    // read location.isSelect
                    isSelect = location.isSelect;
                    // read location.HasChild
                    HasChild = location.HasChild;
                    // read location.Name
                    name = location.Name;
                }

                // expand is true only for the exact string "1"; null, "0" or any other value
                // leaves it false.
                if (HasChild != null) {
                    // read location.HasChild.equals("1")
                    expand = HasChild.equals("1");
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(expand) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // read expand ? R.drawable.ic_visitor_location_expland : null
                drawable1 = expand ? ViewDataBinding.getDrawableFromResource(imgCheck, R.drawable.ic_visitor_location_expland) : null;
                // read expand ? R.drawable.meeting_check_selector : null
                drawable = expand ? ViewDataBinding.getDrawableFromResource(checkBox, R.drawable.meeting_check_selector) : null;
        }
        // Example: HasChild "1", isSelect true and Name "Hall" give a checked box titled Hall,
        // with the check selector on its left and the expand drawable behind imgCheck; HasChild
        // "0" sets both drawables to null, which clears them.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, isSelect);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.checkBox, drawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkBox, name);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.imgCheck, drawable1);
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
                // Assigned rather than ORed: 0x8 alone makes executeBindings reapply every view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
