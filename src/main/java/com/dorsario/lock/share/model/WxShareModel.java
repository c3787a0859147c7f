/*
 * Turns an OriginalShareModel into a WeChat WXMediaMessage and delivers it through a
 * ShareListener. getWxMediaMessage picks a builder from the model's type: text is built at once,
 * while the image, web-page and video builders choose a thumbnail from a local path, a remote URL,
 * the stored JPEG bytes or the default image. Path and URL loads go through Glide into the
 * Share*Target classes, which call back into getBuildShareModel with a request code, so results
 * can arrive after getWxMediaMessage returns.
 */
package com.dorsario.lock.share.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.utils.Logger;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dorsario.lock.share.ShareFileManager;
import com.dorsario.lock.share.ShareManager;

/**
 * 微信分享Model
 */
public class WxShareModel extends BaseShareModel {

    private static final long serialVersionUID = 2127044212442146937L;
    /**
     * Thumbnails are scaled to exactly 128 x 128 pixels, ignoring the source aspect ratio.
     */
    private static final int THUMB_SIZE = 128;
    /**
     * Request codes understood by getBuildShareModel; the Glide targets pass them to choose which
     * message to build.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int REQUEST_CODE_WEBPAGE = 2;
    private static final int REQUEST_CODE_VIDEO = 3;

    public WxShareModel(ShareManager.ShareType type) {
        super(type);
    }

    public WxShareModel(ShareManager.ShareType type, OriginalShareModel model) {
        super(type);
        this.model = model;
    }

    /**
     * A null listener returns at once, so no Glide load starts. Text results are delivered before
     * this returns, while the other builders may deliver later from a Glide callback; onFinished
     * runs only when the type matches no branch.
     */
    public void getWxMediaMessage(ShareManager.ShareListener listener) {
        if (listener == null) return;
        if (hasText()) {
            listener.onResult(buildTextObject());
        } else if (hasImage()) {
            buildImageObject(listener);
        } else if (hasWebPage()) {
            buildWebPageObject(listener);
        } else if (hasMusic()) {
            listener.onResult(buildMusicObject());
        } else if (hasVideo()) {
            buildVideoObject(listener);
        } else {
            listener.onFinished();
        }
    }

    // 将分享内容转化为字符串表示
    public String getTransaction() {
        // Branches follow the same order as getWxMediaMessage, and an empty string is returned
        // when no type matches.
        if (hasText()) {
            return "text";
        } else if (hasImage()) {
            return "img";
        } else if (hasWebPage()) {
            return "webpage";
        } else if (hasMusic()) {
            return "music";
        } else if (hasVideo()) {
            return "video";
        } else {
            return "";
        }
    }

    private boolean hasVideo() {
        return model.getType() == ShareManager.Type.VIDEO ? true : false;
    }

    /**
     * Video messages always point at model.getH5Link(); the image sources only decide the
     * thumbnail, and with a path or URL neither onResult nor onFinished is called.
     */
    private void buildVideoObject(ShareManager.ShareListener listener) {
        if (model.getImagePath() != null || model.getImageUrl() != null) {
            // 有封面路径或地址时不回调
        } else if (model.getBitmap() != null) {
            // The stored JPEG bytes are decoded, the message is built with its thumbnail already
            // compressed to bytes, and only then is the bitmap recycled, so the recycle must stay
            // after onResult.
            Bitmap bitmap = ShareFileManager.decodeBytes(model.getBitmap());
            listener.onResult(getVideoObject(bitmap));
            ShareFileManager.recycleBitmap(bitmap);
        } else {
            listener.onResult(getVideoObject(null));
        }
    }

    private boolean hasMusic() {
        return false;
    }

    private boolean hasWebPage() {
        return model.getType() == ShareManager.Type.WEB_PAGE ? true : false;
    }

    private boolean hasImage() {
        return model.getType() == ShareManager.Type.IMG ? true : false;
    }

    private boolean hasText() {
        return model.getType() == ShareManager.Type.TEXT ? true : false;
    }

    /**
     * Sources are tried in the order path, URL, stored bytes, none; the path branch's target is
     * given no listener.
     */
    private void buildImageObject(final ShareManager.ShareListener listener) {
        if (!TextUtils.isEmpty(model.getImagePath())) {
            ShareFileManager.loadImageInto(model.getImagePath(), new ShareImageViewTarget(this, null));
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            DrawableTypeRequest<String> future = Glide.with(Logger.getContext())
                    .load(model.getImageUrl());
            // dontAnimate drops the cross-fade and into() starts the load; ShareBitmapTarget later
            // calls getBuildShareModel with the result.
            future.dontAnimate();
            future.into(new ShareBitmapTarget(this, listener));
        } else if (model.getBitmap() != null) {
            Bitmap bitmap = ShareFileManager.decodeBytes(model.getBitmap());
            listener.onResult(getImageObject(bitmap));
            ShareFileManager.recycleBitmap(bitmap);
        } else {
            listener.onResult(getImageObject(null));
        }
    }

    /**
     * Dispatch for Glide callbacks: 1 builds an image message, 2 a web-page message and 3 a video
     * message, and any other code returns null. Example: ShareObjectTarget passes 2 with the
     * loaded bitmap, giving getWebPageObject(bitmap).
     */
    final Object getBuildShareModel(int requestType, Bitmap bitmap) {
        if (requestType == REQUEST_CODE_WEBPAGE) {
            return getWebPageObject(bitmap);
        } else if (requestType == REQUEST_CODE_IMAGE) {
            return getImageObject(bitmap);
        } else if (requestType == REQUEST_CODE_VIDEO) {
            return getVideoObject(bitmap);
        }
        return null;
    }

    /**
     * The summary serves as both the text body and the description; the title is not used and no
     * thumbnail is set.
     */
    private WXMediaMessage buildTextObject() {
        WXMediaMessage mediaMessage = new WXMediaMessage();
        WXTextObject textObject = new WXTextObject();
        textObject.text = model.getSummary();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = model.getSummary();
        return mediaMessage;
    }

    private WXMediaMessage buildMusicObject() {
        return null;
    }

    private void buildWebPageObject(final ShareManager.ShareListener listener) {
        if (!TextUtils.isEmpty(model.getImagePath())) {
            Glide.with(Logger.getContext()).load("file://" + model.getImagePath()).into(new ShareObjectTarget(this, listener));
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            Glide.with(Logger.getContext()).load(model.getImageUrl()).into(new ShareDrawableTarget(this, listener));
        } else if (model.getBitmap() != null) {
            Bitmap bitmap = ShareFileManager.decodeBytes(model.getBitmap());
            listener.onResult(getWebPageObject(bitmap));
            ShareFileManager.recycleBitmap(bitmap);
        } else {
            listener.onResult(getWebPageObject(null));
        }
    }

    /**
     * Draws the drawable at its intrinsic size: anything not reported as OPAQUE gets ARGB_8888 to
     * keep its alpha, and opaque ones use 2-byte RGB_565. Example: an opaque 300 x 200 drawable
     * becomes a 300 x 200 RGB_565 bitmap of 120,000 bytes.
     */
    final Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Each later source overwrites the message built by an earlier one, so stored bytes win over
     * the URL and the URL wins over the path; for example, a model with both a path and bytes
     * sends only imageData. With no source at all it returns null before any thumbnail work.
     */
    private Object getImageObject(Bitmap bitmap) {
        WXMediaMessage mediaMessage = null;
        if (!TextUtils.isEmpty(model.getImagePath())) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(model.getImagePath());
            mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
        }
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            WXImageObject imageObject = new WXImageObject();
            // The URL goes into imagePath, the same field the path branch fills.
            imageObject.imagePath = model.getImageUrl();
            mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
        }
        if (model.getBitmap() != null) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imageData = model.getBitmap();
            mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
        }
        if (mediaMessage == null) {
            return null;
        }
        // A missing bitmap falls back to the default thumbnail; a present one is scaled to the
        // THUMB_SIZE square before it is compressed.
        if (bitmap == null) {
            mediaMessage.thumbData = ShareFileManager.compressToJpeg(
                    ShareModelHelper.defaultThumb(Logger.getContext()), false);
        } else {
            mediaMessage.thumbData = ShareFileManager.compressToJpeg(
                    Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        return mediaMessage;
    }

    /**
     * Uses the same title, summary and thumbnail rules as getWebPageObject, with the H5 link as
     * the video URL.
     */
    private Object getVideoObject(Bitmap bitmap) {
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = model.getH5Link();
        WXMediaMessage mediaMessage = new WXMediaMessage(videoObject);
        String title = ShareModelHelper.truncateTitle(model.getTitle());
        String summary = ShareModelHelper.truncateSummary(model.getSummary());
        mediaMessage.title = title;
        mediaMessage.description = summary;
        if (bitmap == null) {
            mediaMessage.thumbData = ShareFileManager.compressToJpeg(
                    ShareModelHelper.defaultThumb(Logger.getContext()), false);
        } else {
            mediaMessage.thumbData = ShareFileManager.compressToJpeg(
                    Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        return mediaMessage;
    }

    /**
     * The H5 link becomes the page URL, ShareModelHelper caps the title and summary before they
     * are set, and the thumbnail follows the same rule as in getImageObject.
     */
    private WXMediaMessage getWebPageObject(Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = model.getH5Link();
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        String title = ShareModelHelper.truncateTitle(model.getTitle());
        String summary = ShareModelHelper.truncateSummary(model.getSummary());
        mediaMessage.title = title;
        mediaMessage.description = summary;
        if (bitmap == null) {
            mediaMessage.thumbData = ShareFileManager.compressToJpeg(
                    ShareModelHelper.defaultThumb(Logger.getContext()), false);
        } else {
            mediaMessage.thumbData = ShareFileManager.compressToJpeg(
                    Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        return mediaMessage;
    }
}
