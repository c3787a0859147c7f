/*
 * Binds one visitor list item to a VistorItem. setVisitorItem stores the item and flags bit 0x1;
 * executeBindings reads the name, project name, photo and a start-end time string from it, then
 * loads the photo into photoImage and sets the three texts. Eighteen slots are mapped: 0 to 4 by
 * layout tag for the root and the four bound views, 5 to 17 by id for the rest.
 */
package com.dorsario.lock.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.service.visitor.bean.VistorItem;
import com.dorsario.lock.service.visitor.image.ImageLoader;
import com.dorsario.tjjrj.R;

public class VisitorMineItemBinding extends VisitorItemBaseBinding {
    
    private static final IncludedLayouts includedLayouts;
    
    private static final SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // These thirteen ids fill slots 5 to 17, which the private constructor passes on without
        // clearing their tags.
        viewIdMap.put(R.id.cv_meeting_mine_item_layout, 5);
        viewIdMap.put(R.id.layout_top, 6);
        viewIdMap.put(R.id.tv_visitor_type, 7);
        viewIdMap.put(R.id.btn_state, 8);
        viewIdMap.put(R.id.img_time, 9);
        viewIdMap.put(R.id.cv_invitation_btn, 10);
        viewIdMap.put(R.id.btn_recall, 11);
        viewIdMap.put(R.id.cv_invitation_finish_layout2, 12);
        viewIdMap.put(R.id.layout_recall, 13);
        viewIdMap.put(R.id.tv_reason, 14);
        viewIdMap.put(R.id.tv_content, 15);
        viewIdMap.put(R.id.btn_cancel, 16);
        viewIdMap.put(R.id.btn_send, 17);
    }
    
    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 0x4.
     */
    private long dirtyFlags = -1L;
    
    // views
    @NonNull
    private final FrameLayout rootLayout;
    
    
    // ============================================================================================
    // ====================================== Constructor =========================================
    // ============================================================================================
    public VisitorMineItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includedLayouts,
                        viewIdMap));
    }
    
    // ============================================================================================
    // ====================================== Public Methods ======================================
    // ============================================================================================
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside the 0x5 mask used by executeBindings, so a full rebind refreshes the
            // photo and all three texts.
            dirtyFlags = 0x4L;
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
    
    @Override
    public void setVisitorItem(@Nullable VistorItem visitorItem) {
        // ORing keeps a pending 0x4; a null item is accepted and handled in executeBindings.
        this.visitorItem = visitorItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified before the rebind is requested.
        notifyPropertyChanged(4);
        super.requestRebind();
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
        // Read once into a local so the whole pass works on one item even if setVisitorItem runs
        // meanwhile.
        VistorItem visitorItem = this.visitorItem;
        
        String name = null;
        String endTime = null;
        String projectName = null;
        String timeString = null;
        String photo = null;
        // Bit 0x1 or 0x4 triggers the reads; with neither, the values stay null, but the setters
        // below are skipped as well because they test the same mask.
        if ((dirtyFlags & 0x5L) != 0) {
            // visitorItem binding is not null
            if (visitorItem != null) {
                name = visitorItem.getName();
                timeString = visitorItem.getStartTime();
                projectName = visitorItem.getProjectName();
                // read endTime
                endTime = visitorItem.getEndTime();
                // read photo
                photo = visitorItem.Photo;
            }
            // Joins start and end times with a dash: a start of A and an end of B give "A-B".
            timeString = timeString + "-";
            timeString += endTime;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The photo value handed to ImageLoader.loadImage is null when no item is bound.
            ImageLoader.loadImage(this.photoImage, photo);
            TextViewBindingAdapter.setText(this.nameText, name);
            TextViewBindingAdapter.setText(this.projectText, projectName);
            TextViewBindingAdapter.setText(this.timeText, timeString);
        }
    }
    
    private VisitorMineItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
            Object[] bindings) {
        // Slot casts: 16 cancel, 11 recall, 17 send, 8 state, 10 and 12 the invitation frames, 5
        // the meeting frame, 9 time icon, 1 photo, 13 recall layout, 6 top, 15 content edit, 14
        // reason, 2 name, 3 project, 4 time, 7 visitor type, in the base constructor's order.
        super(bindingComponent, root, 0, (Button) bindings[16], (Button) bindings[11],
                (Button) bindings[17], (Button) bindings[8], (FrameLayout) bindings[10],
                (FrameLayout) bindings[12], (FrameLayout) bindings[5], (ImageView) bindings[9],
                (ImageView) bindings[1], (RelativeLayout) bindings[13],
                (LinearLayout) bindings[6], (EditText) bindings[15], (TextView) bindings[14],
                (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4],
                (TextView) bindings[7]);
        // Clears tags only on the slots found by layout tag, 0 to 4.
        this.photoImage.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.projectText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // Called last, so the first pass runs with every field set.
        invalidateAll();
    }
    
}
