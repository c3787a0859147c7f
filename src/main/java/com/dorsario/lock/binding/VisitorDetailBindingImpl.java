/*
 * Binds a VistorDetailInfo and a DictBean to the visitor-detail layout. mapBindings fills twenty
 * slots; the constructor passes sixteen to the base class and keeps four of its own. The three
 * setters each OR a distinct bit into mDirtyFlags under the object's lock and request a rebind.
 * executeBindings snapshots and clears the mask, computes display values from the detail and
 * dictionary, and then updates only the view groups whose mask overlaps the dirty bits. The
 * full-rebind bit 0x8 is in every mask, so the first pass after construction sets all views.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.FollowerArr;
import com.dorsario.lock.service.visitor.bean.VisitorInfo;
import com.dorsario.lock.service.visitor.bean.VistorDetailInfo;
import com.dorsario.tjjrj.R;

import java.util.LinkedHashMap;
import java.util.List;

public class VisitorDetailBindingImpl extends VisitorDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 14 to 19 are found by id; slots 0 to 13 come from binding tags, so every
        // tag-cleared view below lies in 0 to 13.
        sViewsWithIds.put(R.id.cv_meeting_mine_item_layout, 14);
        sViewsWithIds.put(R.id.tv_wat_counts, 15);
        sViewsWithIds.put(R.id.tv_location, 16);
        sViewsWithIds.put(R.id.rv_meeting_details_meeting_inner_people, 17);
        sViewsWithIds.put(R.id.iv_arrow_right, 18);
        sViewsWithIds.put(R.id.ll_meeting_details_finish_layout, 19);
    }
    /**
     * Slots 0, 6, 7 and 9 are not passed to super, so this class holds them; the three text views
     * are targets in executeBindings.
     */
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView tvVisitType2;
    private final android.widget.TextView tvCompany2;
    private final android.widget.TextView tvStartTime2;

    public VisitorDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Twenty slots, one more than the highest index cast, 19.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private VisitorDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[19]
            , (android.support.v7.widget.RecyclerView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            );
        this.btnSubmit.setTag(null);
        this.ivPhoto.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvVisitType2 = (android.widget.TextView) bindings[6];
        this.tvVisitType2.setTag(null);
        this.tvCompany2 = (android.widget.TextView) bindings[7];
        this.tvCompany2.setTag(null);
        this.tvStartTime2 = (android.widget.TextView) bindings[9];
        this.tvStartTime2.setTag(null);
        this.tvPeopleCount.setTag(null);
        this.tvPhone.setTag(null);
        this.tvVisitType.setTag(null);
        this.tvProject.setTag(null);
        this.tvDetailsButton.setTag(null);
        this.tvCompany.setTag(null);
        this.tvProjectName.setTag(null);
        this.tvVisitCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of each mask executeBindings tests (0x9, 0xb, 0xc), so a full rebind
                // refreshes every text, the photo and the listeners.
                mDirtyFlags = 0x8L;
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
    public void setVisitorDetail(VistorDetailInfo VisitorDetail) {
        this.visitorDetail = VisitorDetail;
        synchronized(this) {
            // Bit 0x1 reaches both the text/photo block (mask 0x9) and the type-name block (mask
            // 0xb), since both read the detail.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setDictBean(DictBean DictBean) {
        this.dictBean = DictBean;
        synchronized(this) {
            // Bit 0x2 reaches only mask 0xb. Setting just the dictionary gives 0x2 & 0x9 = 0, so
            // texts and photo are skipped, while 0x2 & 0xb = 2, so the type names are recomputed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x4 reaches only mask 0xc, so a new listener rebinds the two clickable views and
            // nothing else.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are read once into locals so every block in this pass uses the same values.
        VistorDetailInfo visitorDetail = this.visitorDetail;
        DictBean dictBean = this.dictBean;
        android.view.View.OnClickListener clickListener = mClickListener;
        String visitorInfoPhone = null;
        String visitorInfoPhoto = null;
        String visitorInfoName = null;
        String visitorInfoCompany = null;
        int visitorInfoTotalVisit = 0;
        String startTime = null;
        String projectName = null;
        String followerCountText = null;
        String totalVisitText = null;
        String visitorTypeName = null;
        String visitTypeName = null;
        VisitorInfo visitorInfo = null;
        List<FollowerArr> followerArr = null;
        // These defaults stand when the detail, its VisitorInfo or its follower list is null:
        // strings stay null and counts stay 0.
        int followerArrSize = 0;

        if ((dirtyFlags & 0x9L) != 0) {

            // The null checks chain: a null detail leaves visitorInfo and followerArr null, which
            // skips their reads too.
            if (visitorDetail != null) {
                visitorInfo = visitorDetail.VisitorInfo;
                projectName = visitorDetail.ProjectName;
                followerArr = visitorDetail.FollowerArr;
                startTime = visitorDetail.StartTime;
            }

            if (visitorInfo != null) {
                visitorInfoPhone = visitorInfo.Phone;
                visitorInfoPhoto = visitorInfo.Photo;
                visitorInfoName = visitorInfo.Name;
                visitorInfoTotalVisit = visitorInfo.TotalVisit;
                visitorInfoCompany = visitorInfo.Company;
            }

            if (followerArr != null) {
                followerArrSize = followerArr.size();
            }

            // Example: a follower list of size 3 gives "3人"; a null list still gives "0人", not
            // empty text.
            followerCountText = String.valueOf(followerArrSize) + "人";

            // Same pattern for the visit total: TotalVisit 5 becomes "5次", and a missing
            // VisitorInfo gives "0次".
            totalVisitText = String.valueOf(visitorInfoTotalVisit) + "次";
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // This block reads visitorDetail itself, because when only the dictionary changed the
            // 0x9 block above did not run.
            String visitorType = null;
            String visitType = null;
            LinkedHashMap<String, String> visitorTypeList = null;
            LinkedHashMap<String, String> visitTypeList = null;

            if (visitorDetail != null) {
                visitorType = visitorDetail.VisitorType;
                visitType = visitorDetail.VisitType;
            }
            if (dictBean != null) {
                visitorTypeList = dictBean.visitorTypeList;
                visitTypeList = dictBean.visitTypeList;
            }

            // map the type codes to their display names from the dictionary
            if (visitorTypeList != null) {
                // A code missing from the map yields null, leaving the view's text empty.
                visitorTypeName = visitorTypeList.get(visitorType);
            }
            if (visitTypeList != null) {
                visitTypeName = visitTypeList.get(visitType);
            }
        }
        // 0xc is the listener bit plus the full-rebind bit; a null listener clears both views'
        // handlers.
        if ((dirtyFlags & 0xcL) != 0) {
            this.btnSubmit.setOnClickListener(clickListener);
            this.tvDetailsButton.setOnClickListener(clickListener);
        }
        // Values are all computed before any view is touched; the photo path passed to ImageLoader
        // may be null when VisitorInfo is missing.
        if ((dirtyFlags & 0x9L) != 0) {
            com.dorsario.lock.service.visitor.image.ImageLoader.loadImage(this.ivPhoto, visitorInfoPhoto);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompany2, visitorInfoCompany);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStartTime2, startTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPeopleCount, followerCountText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPhone, visitorInfoPhone);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProject, projectName);
            // tvCompany shows the visitor's Name while tvCompany2 shows Company; tvProject and
            // tvProjectName both show the project name.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompany, visitorInfoName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProjectName, projectName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVisitCount, totalVisitText);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // tvVisitType2 takes the visit-type name and tvVisitType the visitor-type name.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVisitType2, visitTypeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVisitType, visitorTypeName);
        }
    }
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): visitorDetail
        flag 1 (0x2L): dictBean
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): null
    flag mapping end*/
}
