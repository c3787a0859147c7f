/*
 * Abstract base for the follower row binding. It holds final references to the row's views and the
 * FollowerArr currently bound to the row. FollowerItemBindingImpl supplies the views from its
 * mapped bindings array and implements setFollower.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.lock.service.visitor.bean.FollowerArr;

public abstract class FollowerItemBinding extends ViewDataBinding {

    public final ImageView imgFace;
    public final ImageView imgPreview;
    public final View lineTop;
    public final View lineUp;
    public final RelativeLayout rlLeft;
    public final LinearLayout layoutRight;
    public final TextView tvFollow;
    public final TextView tvName;
    public final TextView tvPhone;
    public final View viewTop;
    /**
     * Written by the subclass's setFollower and read by FollowerNameListener and
     * FollowerPhoneListener; null until a follower is set.
     */
    protected FollowerArr mFollower;

    /**
     * Only stores the given views; _localFieldCount is passed through unchanged to
     * ViewDataBinding.
     */
    protected FollowerItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgFace, ImageView imgPreview, View lineTop, View lineUp, RelativeLayout rlLeft
        , LinearLayout layoutRight, TextView tvFollow, TextView tvName, TextView tvPhone, View viewTop
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgFace = imgFace;
        this.imgPreview = imgPreview;
        this.lineTop = lineTop;
        this.lineUp = lineUp;
        this.rlLeft = rlLeft;
        this.layoutRight = layoutRight;
        this.tvFollow = tvFollow;
        this.tvName = tvName;
        this.tvPhone = tvPhone;
        this.viewTop = viewTop;
    }
    public abstract void setFollower(FollowerArr Follower);
    /**
     * Returns whatever setFollower last stored, possibly null.
     */
    public FollowerArr getFollower() {
        return mFollower;
    }
}
