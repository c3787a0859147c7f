/*
 * Declares the abstract binding for a follower entry. Twelve views, including two EditTexts, two
 * ImageViews and three divider Views, are passed to the constructor and kept in public final
 * fields. The bound FollowerArr is held in a protected field, and setFollower is left to a
 * subclass, which receives the follower to bind.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorsario.lock.service.visitor.bean.FollowerArr;

public abstract class VisitorFollowerBinding extends ViewDataBinding {

    /**
     * Bound follower record, written through setFollower; null until one is given.
     */
    protected FollowerArr follower;
    /**
     * Views are stored by position; the last argument, tvFolllowerTip, is stored in the field
     * tvFollowerTip.
     */
    protected VisitorFollowerBinding(Object _bindingComponent
        , View _root
        , int _localFieldCount
        , android.widget.EditText etName
        , android.widget.EditText etPhone
        , android.widget.ImageView ivAvatar
        , android.view.View viewDivider1
        , android.view.View viewDivider2
        , android.widget.RelativeLayout layoutRoot
        , android.widget.LinearLayout llContent
        , android.widget.ImageView ivDelete
        , android.widget.TextView tvLabel
        , android.widget.FrameLayout layoutFollower
        , android.view.View viewDivider3
        , android.widget.TextView tvFolllowerTip
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etName = etName;
        this.etPhone = etPhone;
        this.ivAvatar = ivAvatar;
        this.viewDivider1 = viewDivider1;
        this.viewDivider2 = viewDivider2;
        this.layoutRoot = layoutRoot;
        this.llContent = llContent;
        this.ivDelete = ivDelete;
        this.tvLabel = tvLabel;
        this.layoutFollower = layoutFollower;
        this.viewDivider3 = viewDivider3;
        this.tvFollowerTip = tvFolllowerTip;
    }

    public final android.widget.EditText etName;
    public final android.widget.EditText etPhone;
    public final android.widget.ImageView ivAvatar;
    public final android.view.View viewDivider1;
    public final android.view.View viewDivider2;
    public final android.widget.RelativeLayout layoutRoot;
    public final android.widget.LinearLayout llContent;
    public final android.widget.ImageView ivDelete;
    public final android.widget.TextView tvLabel;
    public final android.widget.FrameLayout layoutFollower;
    public final android.view.View viewDivider3;
    public final android.widget.TextView tvFollowerTip;

    public abstract void setFollower(FollowerArr Follower);
}
