/*
 * Glide target that serves as an upload step rather than a display. Given a drawable, it takes the
 * drawable's bitmap and posts it with the share summary through the task's API client. The task is
 * passed as the request listener.
 */
package com.dorsario.lock.share.sina;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorsario.lock.share.ShareErrorCode;

class UploadImageTarget extends com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable> {

    final WeiboShareTask task;

    UploadImageTarget(WeiboShareTask task, ImageView view) {
        super(view);
        this.task = task;
    }

    @Override
    protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // Without a share model there is no summary to post, so the callback gets error code 0 and
        // no request is made.
        if (null == task.shareModel) {
            if (null != task.mCallback) task.mCallback.onError(new ShareErrorCode(0));
            return;
        }
        // The drawable is cast to BitmapDrawable for its bitmap. The response arrives through
        // WeiboShareTask's RequestListener methods.
        task.weiboApi.upload(task.shareModel.getModel().getSummary(), ((BitmapDrawable) drawable).getBitmap(), null, null, task);
    }

}
