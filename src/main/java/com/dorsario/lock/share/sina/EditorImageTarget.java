/*
 * Glide target that shows a loaded image in the Weibo editor's preview. It writes straight into
 * WeiboEditorActivity's fields: it hides the loading indicator and places the drawable in the
 * preview.
 */
package com.dorsario.lock.share.sina;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class EditorImageTarget extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {

    final WeiboEditorActivity activity;

    EditorImageTarget(WeiboEditorActivity activity, ImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
        // The loading indicator is hidden before the drawable is set, so it is gone by the time
        // the image appears.
        activity.imageLoadingView.setVisibility(View.GONE);
        activity.imagePreview.setEnabled(false);
        activity.imagePreview.setImageDrawable(drawable);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
    }

}
