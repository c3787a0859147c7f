/*
 * Declares the view handles of a visitor authorization form and the one click listener they share,
 * and leaves the attaching of that listener to a concrete subclass. A subclass constructor looks
 * up each view and passes it in, and from then on the references do not change. Callers read the
 * public fields directly and call setClickListener to supply the handler. Nothing here binds data:
 * the class carries no bean, only the listener.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Abstract so that each layout variant supplies its own view lookup and its own setClickListener.
 * The fields are public final, so they are assigned once in the constructor and cannot be replaced
 * later.
 */
public abstract class VisitorAuthBaseBinding extends ViewDataBinding {

    public final android.widget.RadioButton firstRadio;
    public final android.widget.RadioButton secondRadio;
    /**
     * Two ID card fields exist: idCardEdit is a ClearableEditText and idCardEditText is a plain
     * EditText. Which layout view fills each one is decided by the subclass that passes them in.
     */
    public final com.dorsario.component.views.ClearableEditText idCardEdit;
    public final android.widget.FrameLayout pictureLayout;
    public final android.widget.RelativeLayout authTimeLayout;
    public final android.widget.RelativeLayout authCountLayout;
    public final android.widget.LinearLayout contentLayout;
    public final com.dorsario.lock.service.visitor.PointLinePointView linePointView;
    public final android.widget.LinearLayout followLayout;
    public final android.widget.RelativeLayout dateLayout;
    public final android.widget.ImageView contactImage;
    public final android.widget.FrameLayout faceLayout;
    public final android.widget.TextView locationLabelText;
    public final android.widget.TextView locationText;
    public final android.widget.TextView timeText;
    public final android.widget.TextView areaText;
    public final android.widget.TextView keyTitleText;
    public final android.widget.TextView typeLabelText;
    public final android.widget.TextView tvTitle;
    public final android.widget.TextView identifyText;
    public final android.widget.TextView contactLabelText;
    public final com.dorsario.lock.service.view.MoreTextView areaMoreText;
    public final android.widget.EditText countEdit;
    public final com.dorsario.component.views.ClearableEditText contactEdit;
    public final android.widget.TextView countLabelText;
    public final android.widget.TextView visitorEndTime;
    public final android.widget.EditText idCardEditText;
    public final android.widget.TextView followCountText;
    public final android.widget.EditText visitorName;
    public final com.joanzapata.iconify.widget.IconTextView rightIcon;
    public final com.dorsario.lock.service.view.ScrollViewExt scrollView;
    public final android.widget.Button submitButton;
    public final android.widget.TextView visitorStartTime;
    /**
     * Holds the listener last passed to setClickListener and is null until then. It is protected
     * so that the implementing subclass can store it and read it when it attaches handlers.
     */
    protected android.view.View.OnClickListener mClickListener;

    /**
     * Passes bindingComponent, root and localFieldCount straight to ViewDataBinding, then stores
     * the thirty-three views in declared order. Many parameters share a type, so a swapped
     * argument still compiles but points a field at the wrong view; the caller's argument order
     * must match this parameter list exactly.
     */
    protected VisitorAuthBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.RadioButton firstRadio
        , android.widget.RadioButton secondRadio
        , com.dorsario.component.views.ClearableEditText idCardEdit
        , android.widget.FrameLayout pictureLayout
        , android.widget.RelativeLayout authTimeLayout
        , android.widget.RelativeLayout authCountLayout
        , android.widget.LinearLayout contentLayout
        , com.dorsario.lock.service.visitor.PointLinePointView linePointView
        , android.widget.LinearLayout followLayout
        , android.widget.RelativeLayout dateLayout
        , android.widget.ImageView contactImage
        , android.widget.FrameLayout faceLayout
        , android.widget.TextView locationLabelText
        , android.widget.TextView locationText
        , android.widget.TextView timeText
        , android.widget.TextView areaText
        , android.widget.TextView keyTitleText
        , android.widget.TextView typeLabelText
        , android.widget.TextView tvTitle
        , android.widget.TextView identifyText
        , android.widget.TextView contactLabelText
        , com.dorsario.lock.service.view.MoreTextView areaMoreText
        , android.widget.EditText countEdit
        , com.dorsario.component.views.ClearableEditText contactEdit
        , android.widget.TextView countLabelText
        , android.widget.TextView visitorEndTime
        , android.widget.EditText idCardEditText
        , android.widget.TextView followCountText
        , android.widget.EditText visitorName
        , com.joanzapata.iconify.widget.IconTextView rightIcon
        , com.dorsario.lock.service.view.ScrollViewExt scrollView
        , android.widget.Button submitButton
        , android.widget.TextView visitorStartTime
        ) {
        super(bindingComponent, root, localFieldCount);
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.idCardEdit = idCardEdit;
        this.pictureLayout = pictureLayout;
        this.authTimeLayout = authTimeLayout;
        this.authCountLayout = authCountLayout;
        this.contentLayout = contentLayout;
        this.linePointView = linePointView;
        this.followLayout = followLayout;
        this.dateLayout = dateLayout;
        this.contactImage = contactImage;
        this.faceLayout = faceLayout;
        this.locationLabelText = locationLabelText;
        this.locationText = locationText;
        this.timeText = timeText;
        this.areaText = areaText;
        this.keyTitleText = keyTitleText;
        this.typeLabelText = typeLabelText;
        this.tvTitle = tvTitle;
        this.identifyText = identifyText;
        this.contactLabelText = contactLabelText;
        this.areaMoreText = areaMoreText;
        this.countEdit = countEdit;
        this.contactEdit = contactEdit;
        this.countLabelText = countLabelText;
        this.visitorEndTime = visitorEndTime;
        this.idCardEditText = idCardEditText;
        this.followCountText = followCountText;
        this.visitorName = visitorName;
        this.rightIcon = rightIcon;
        this.scrollView = scrollView;
        this.submitButton = submitButton;
        this.visitorStartTime = visitorStartTime;
    }
    /**
     * VisitorAuthBinding implements this by storing the listener, setting its listener bit and
     * requesting a rebind. The views therefore pick up the change on the next executeBindings
     * pass, not at once.
     */
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);

}
