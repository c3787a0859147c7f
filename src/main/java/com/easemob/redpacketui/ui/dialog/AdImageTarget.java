/*
 * A Glide image target for the AdvertFragment ad view that reports a view event for the owner's
 * red packet once the ad image has been set.
 */
package com.easemob.redpacketui.ui.dialog;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import app.view.RedPacketPresenterView;

class AdImageTarget extends GlideDrawableImageViewTarget {
	final AdvertFragment owner;
	
	AdImageTarget (AdvertFragment owner, ImageView imageView) {
		super(imageView);
		this.owner = owner;
	}
	
	@Override
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
		super.onResourceReady(resource, animation);
		// The report follows the superclass call, so it fires only after a successful load has set
		// the drawable. The owner's presenter must implement RedPacketPresenterView, or the cast
		// throws.
		String page = "rp.hb.ad.view_ad";
		//投递广告出现记录埋点
        ((RedPacketPresenterView) owner.presenter).reportEvent(page, owner.redPacketInfo.redPacketId);
	}
}
