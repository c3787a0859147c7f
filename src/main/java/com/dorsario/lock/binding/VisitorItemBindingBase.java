/*
 * Declares the card, photo, name and phone views of a visitor item plus the follower variable, so
 * code holding this base type can reach them. A subclass fills the views through the constructor
 * and implements setFollower to store and bind the follower.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.service.visitor.bean.FollowerArr;

public abstract class VisitorItemBindingBase extends ViewDataBinding {
    // views
    public final android.support.v7.widget.CardView cardView;
    public final android.widget.ImageView photo;
    public final android.widget.TextView visitorName;
    public final android.widget.TextView visitorPhone;
    // variables
    protected FollowerArr follower;

    protected VisitorItemBindingBase(Object bindingComponent, View root, int localFieldCount
        , android.support.v7.widget.CardView cardView
        , android.widget.ImageView photo
        , android.widget.TextView visitorName
        , android.widget.TextView visitorPhone
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.photo = photo;
        this.visitorName = visitorName;
        this.visitorPhone = visitorPhone;
    }
    /**
     * Implementations must set a dirty bit and request a rebind, or the new follower never reaches
     * the views.
     */
    public abstract void setFollower(FollowerArr follower);

}
