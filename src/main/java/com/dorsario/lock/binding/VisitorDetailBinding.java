/*
 * Declares the abstract binding for the visitor-detail layout, holding sixteen views in public
 * final fields plus three bound inputs: a detail record, a dictionary bean and a click listener. A
 * subclass supplies the views through the constructor and implements the three setters, each of
 * which stores its value and marks it for the next binding pass. In that pass the detail fills
 * text and image views and the dictionary turns type codes into display names. The setters may be
 * called in any order; each pass reads whatever values are present at that moment.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.VistorDetailInfo;

public abstract class VisitorDetailBinding extends ViewDataBinding {

    /**
     * Null is allowed; the binding pass then uses null strings and zero counts.
     */
    protected VistorDetailInfo visitorDetail;
    /**
     * Null is allowed; the two type names then stay null.
     */
    protected DictBean dictBean;
    protected View.OnClickListener mClickListener;
    /**
     * Each argument is stored in the field on its assignment line, so subclasses must pass views
     * in this parameter order.
     */
    protected VisitorDetailBinding(Object _bindingComponent
        , View _root
        , int _localFieldCount
        , android.widget.Button btnSubmit
        , android.widget.FrameLayout layoutFrame
        , android.widget.ImageView ivPhoto
        , android.widget.ImageView ivArrow
        , android.widget.LinearLayout layoutMeeting
        , android.support.v7.widget.RecyclerView rvPeople
        , android.widget.TextView tvVisitorName
        , android.widget.TextView tvPeopleCount
        , android.widget.TextView tvPhone
        , android.widget.TextView tvVisitType
        , android.widget.TextView tvProject
        , android.widget.TextView tvDetailsButton
        , android.widget.TextView tvCompany
        , android.widget.TextView tvProjectName
        , android.widget.TextView tvStartTime
        , android.widget.TextView tvVisitCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.layoutFrame = layoutFrame;
        this.ivPhoto = ivPhoto;
        this.ivArrow = ivArrow;
        this.layoutMeeting = layoutMeeting;
        this.rvPeople = rvPeople;
        this.tvVisitorName = tvVisitorName;
        this.tvPeopleCount = tvPeopleCount;
        this.tvPhone = tvPhone;
        this.tvVisitType = tvVisitType;
        this.tvProject = tvProject;
        this.tvDetailsButton = tvDetailsButton;
        this.tvCompany = tvCompany;
        this.tvProjectName = tvProjectName;
        this.tvStartTime = tvStartTime;
        this.tvVisitCount = tvVisitCount;
    }

    public final android.widget.Button btnSubmit;
    public final android.widget.FrameLayout layoutFrame;
    public final android.widget.ImageView ivPhoto;
    public final android.widget.ImageView ivArrow;
    public final android.widget.LinearLayout layoutMeeting;
    public final android.support.v7.widget.RecyclerView rvPeople;
    public final android.widget.TextView tvVisitorName;
    public final android.widget.TextView tvPeopleCount;
    public final android.widget.TextView tvPhone;
    public final android.widget.TextView tvVisitType;
    public final android.widget.TextView tvProject;
    public final android.widget.TextView tvDetailsButton;
    public final android.widget.TextView tvCompany;
    public final android.widget.TextView tvProjectName;
    public final android.widget.TextView tvStartTime;
    public final android.widget.TextView tvVisitCount;

    public abstract void setVisitorDetail(VistorDetailInfo VisitorDetail);

    /**
     * The dictionary feeds only the two type-name views, so setting it alone leaves the other
     * texts untouched.
     */
    public abstract void setDictBean(DictBean DictBean);

    public abstract void setClickListener(android.view.View.OnClickListener ClickListener);
}
