/*
 * Declares the view handles of a visitor record screen together with three pieces of bindable
 * state: the visitor bean, a dictionary bean and a click listener. A concrete subclass resolves
 * the views, passes them to the constructor and implements the three setters.
 * VisitorOaSimpleBinding, for one, looks up the visitor's type codes in the dictionary bean's maps
 * to get display labels.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.service.visitor.bean.DictBean;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;

public abstract class VisitorOaBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView faceImage;
    public final android.widget.ImageView arrowImage;
    public final android.widget.LinearLayout contentLayout;
    public final android.widget.TextView phoneText;
    public final android.widget.TextView titleText;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView typeText;
    public final android.widget.Button confirmButton;
    public final android.widget.TextView nameLabelText;
    public final android.widget.TextView noteText;
    public final android.support.v7.widget.RecyclerView visitorList;
    public final android.widget.LinearLayout followLayout;
    public final android.widget.TextView followNumText;
    public final android.widget.TextView nameText;
    public final android.widget.TextView visitorName;
    public final android.widget.TextView visitTypeText;
    public final android.support.v4.widget.NestedScrollView scrollView;
    public final android.widget.TextView visitorType;
    /**
     * These state fields start as null until a subclass setter assigns them.
     * VisitorOaSimpleBinding's binding pass treats a null bean as absent and binds null text.
     */
    protected DictBean dictBean;
    protected VisitorOABean visitorOa;
    protected android.view.View.OnClickListener mClickListener;

    /**
     * Passes the first three arguments to ViewDataBinding, then stores the eighteen views in
     * declared order. Several parameters are TextViews, so argument order alone decides which
     * field gets which view.
     */
    protected VisitorOaBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView faceImage
        , android.widget.ImageView arrowImage
        , android.widget.LinearLayout contentLayout
        , android.widget.TextView phoneText
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.TextView typeText
        , android.widget.Button confirmButton
        , android.widget.TextView nameLabelText
        , android.widget.TextView noteText
        , android.support.v7.widget.RecyclerView visitorList
        , android.widget.LinearLayout followLayout
        , android.widget.TextView followNumText
        , android.widget.TextView nameText
        , android.widget.TextView visitorName
        , android.widget.TextView visitTypeText
        , android.support.v4.widget.NestedScrollView scrollView
        , android.widget.TextView visitorType
        ) {
        super(bindingComponent, root, localFieldCount);
        this.faceImage = faceImage;
        this.arrowImage = arrowImage;
        this.contentLayout = contentLayout;
        this.phoneText = phoneText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.typeText = typeText;
        this.confirmButton = confirmButton;
        this.nameLabelText = nameLabelText;
        this.noteText = noteText;
        this.visitorList = visitorList;
        this.followLayout = followLayout;
        this.followNumText = followNumText;
        this.nameText = nameText;
        this.visitorName = visitorName;
        this.visitTypeText = visitTypeText;
        this.scrollView = scrollView;
        this.visitorType = visitorType;
    }
    /**
     * The setters are independent. VisitorOaSimpleBinding marks one dirty bit per setter, so they
     * may be called in any order and each change is applied on the next binding pass.
     */
    public abstract void setVisitorOa(com.dorsario.lock.service.visitor.bean.VisitorOABean visitorOa);
    public abstract void setDict(DictBean dictBean);
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);

}
