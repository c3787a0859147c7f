/*
 * Declares the abstract binding for a face-collection layout. It holds one public final reference
 * per view, which a subclass resolves from the inflated tree and passes to the constructor. It
 * also holds the click listener that the subclass applies to its clickable views during binding.
 * Callers reach views through these fields instead of looking them up. The one operation left open
 * is setClickListener, which the subclass implements to record the listener and schedule a rebind.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class FaceCollectBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setClickListener and read during its binding pass; it stays null
     * until a listener is stored.
     */
    protected View.OnClickListener mClickListener;
    /**
     * Arguments are stored by position: each parameter goes into the field on its own assignment
     * line below. Reordering views means changing this parameter list and the subclass's casts
     * together.
     */
    protected FaceCollectBinding(Object _bindingComponent
        , View _root
        , int _localFieldCount
        , android.widget.TextView titleText
        , android.widget.RelativeLayout layoutView
        , android.widget.ImageView ivSoundClose
        , android.widget.FrameLayout layoutFaceSample2
        , android.widget.FrameLayout layoutFaceSample3
        , android.widget.FrameLayout layoutFaceSample4
        , android.widget.FrameLayout layoutFaceSample5
        , android.widget.LinearLayout layoutMeeting
        , android.widget.LinearLayout layoutVisitType
        , android.widget.ProgressBar ivMicBg
        , android.widget.ProgressBar ivMic
        , com.dorsario.component.views.AppTitleBar titlebar
        , android.widget.Button btnCloseLocation
        , android.widget.ImageView ivMicIn
        , android.widget.TextView tvBtnSubmit
        , android.support.v4.widget.NestedScrollView scrollView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = titleText;
        this.layoutRoot = layoutView;
        this.ivFaceSample = ivSoundClose;
        this.layoutFaceSample2 = layoutFaceSample2;
        this.layoutFaceSample3 = layoutFaceSample3;
        this.layoutFaceSample4 = layoutFaceSample4;
        this.layoutFaceSample5 = layoutFaceSample5;
        this.llContent = layoutMeeting;
        this.llLoading = layoutVisitType;
        this.progressBar = ivMicBg;
        this.progressCircle = ivMic;
        this.titlebar = titlebar;
        this.btnNext = btnCloseLocation;
        this.ivSample = ivMicIn;
        this.tvFaceTip = tvBtnSubmit;
        this.scrollContent = scrollView;
    }

    public final android.widget.TextView tvTitle;
    public final android.widget.RelativeLayout layoutRoot;
    public final android.widget.ImageView ivFaceSample;
    public final android.widget.FrameLayout layoutFaceSample2;
    public final android.widget.FrameLayout layoutFaceSample3;
    public final android.widget.FrameLayout layoutFaceSample4;
    public final android.widget.FrameLayout layoutFaceSample5;
    public final android.widget.LinearLayout llContent;
    public final android.widget.LinearLayout llLoading;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.ProgressBar progressCircle;
    public final com.dorsario.component.views.AppTitleBar titlebar;
    public final android.widget.Button btnNext;
    public final android.widget.ImageView ivSample;
    public final android.widget.TextView tvFaceTip;
    public final android.support.v4.widget.NestedScrollView scrollContent;

    /**
     * Implementations store the listener in mClickListener and mark it dirty so the next binding
     * pass pushes it onto the views.
     */
    public abstract void setClickListener(android.view.View.OnClickListener ClickListener);
}
