/*
 * Builds WeChat mini-program share messages from an OriginalShareModel and hands them to a
 * ShareListener. getWxMediaMessage dispatches on the content type. Text and music are answered at
 * once. Image, web page and video go to build methods, which may reply later from a Glide load. A
 * type that matches none of them ends with onFinished. Image sources are tried in a fixed order:
 * local path, remote URL, raw bytes, then none. getBuildShareModel maps a request code and a
 * loaded bitmap to the matching builder. Thumbnails are either the source scaled to a fixed square
 * or a default image.
 */
package com.dorsario.lock.share.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorsario.lock.nfclibrary.utils.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dorsario.lock.share.ShareFileManager;
import com.dorsario.lock.share.ShareManager;

public class WxMiniShareModel extends BaseShareModel {

    private static final long serialVersionUID = 2127044212442146937L;

    /**
     * Selectors for getBuildShareModel; each code picks one message builder.
     */
    private static final int REQUEST_CODE_IMAGE = 0x01;
    private static final int REQUEST_CODE_WEBPAGE = 0x02;
    private static final int REQUEST_CODE_VIDEO = 0x03;

    /**
     * Thumbnails are scaled to this many pixels on each side, so a non-square source is stretched.
     */
    private static final int THUMB_SIZE = 128;

    public WxMiniShareModel(ShareManager.ShareType shareType, OriginalShareModel originalModel) {
        super(shareType);
        this.model = originalModel;
    }

    /**
     * Leaves model unset, so it must be assigned before any build method runs.
     */
    public WxMiniShareModel(ShareManager.ShareType shareType) {
        super(shareType);
    }

    /**
     * 生成图片格式
     */
    private void buildImageObject(final ShareManager.ShareListener shareListener) {
        // Only the first source present in the order path, URL, bytes is used.
        if (!TextUtils.isEmpty(model.getImagePath())) {//如果图片路径不为空,读取本地文件
            ShareFileManager.loadImageInto(model.getImagePath(), new MiniImageViewTarget(this, null));
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {//如果图片URL地址不为空
            DrawableTypeRequest<String> request = Glide.with(Logger.getAppContext()).load(model.getImageUrl());
            // Turns off Glide's transition animation for this load.
            request.dontAnimate();
            request.into(new MiniBitmapTarget(this, shareListener));
        } else if (model.getBitmap() != null) {//如果图片数据不为空,按照图片格式处理
            Bitmap bitmap = ShareFileManager.decodeBytes(model.getBitmap());
            // The bitmap is recycled only after onResult returns. This works because
            // getImageObject has already compressed the thumbnail into bytes by then.
            shareListener.onResult(getImageObject(bitmap));
            ShareFileManager.recycleBitmap(bitmap);
        } else {
            // None of path, URL or bytes is set here, so getImageObject returns null and the
            // listener receives null.
            shareListener.onResult(getImageObject(null));
        }
    }

    /**
     * 生成文本格式
     *
     * @return
     */
    private WXMediaMessage buildTextObject() {
        WXTextObject textObject = new WXTextObject();
        // The summary fills both the text and the description; no title or thumbnail is set.
        textObject.text = model.getSummary();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = model.getSummary();
        return msg;
    }

    // 有图片路径或图片地址时不生成分享内容
    private void buildVideoObject(final ShareManager.ShareListener shareListener) {
        // Uses null checks rather than isEmpty. When a path or URL is set, even to "", neither
        // listener method is called.
        if (model.getImagePath() == null && model.getImageUrl() == null) {
            if (model.getBitmap() != null) {
                Bitmap bitmap = ShareFileManager.decodeBytes(model.getBitmap());
                shareListener.onResult(getVideoObject(bitmap));
                ShareFileManager.recycleBitmap(bitmap);
            } else {
                shareListener.onResult(getVideoObject(null));
            }
        }
    }

    private void buildWebPageObject(final ShareManager.ShareListener shareListener) {
        if (!TextUtils.isEmpty(model.getImagePath())) {
            Glide.with(Logger.getAppContext()).
                    load("file://" + model.getImagePath()).
                    into(new MiniObjectTarget(this, shareListener));
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            Glide.with(Logger.getAppContext())
                    .load(model.getImageUrl())
                    .into(new MiniDrawableTarget(this, shareListener));
        } else if (model.getBitmap() != null) {
            Bitmap bitmap = ShareFileManager.decodeBytes(model.getBitmap());
            shareListener.onResult(getWebPageObject(bitmap));
            ShareFileManager.recycleBitmap(bitmap);
        } else {
            // With no image source a message is still built, using the default thumbnail.
            shareListener.onResult(getWebPageObject(null));
        }
    }

    final Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Sizes the bitmap from the drawable's intrinsic size, so a drawable that reports -1 makes
        // createBitmap throw. Drawables that are not opaque get ARGB_8888 to keep their alpha;
        // opaque ones get the smaller RGB_565.
        Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? android.graphics.Bitmap.Config.ARGB_8888 : android.graphics.Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return b;
    }

    final Object getBuildShareModel(int requestCode, Bitmap bitmap) {
        if (requestCode == REQUEST_CODE_WEBPAGE) {
            return getWebPageObject(bitmap);
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            return getImageObject(bitmap);
        } else if (requestCode == REQUEST_CODE_VIDEO) {
            return getVideoObject(bitmap);
        }
        // An unknown request code returns null.
        return null;
    }

    /**
     * 生成图片分享信息
     *
     * @param bitmap
     * @return
     */
    private Object getImageObject(Bitmap bitmap) {
        // Each source that is present replaces msg with a new message wrapping a
        // WXMiniProgramObject. The result therefore depends only on whether any source is set.
        // With none, null is returned and no thumbnail is added.
        WXMediaMessage msg = null;

        if (!TextUtils.isEmpty(model.getImagePath())) {
            WXMiniProgramObject imageObject = new WXMiniProgramObject();
            msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
        }

        if (!TextUtils.isEmpty(model.getImageUrl())) {
            WXMiniProgramObject imageObject = new WXMiniProgramObject();
            msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
        }

        if (model.getBitmap() != null) {
            WXMiniProgramObject imageObject = new WXMiniProgramObject();
            msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
        }

        if (msg != null) {
            if (bitmap == null) {
                msg.thumbData = ShareFileManager.compressToJpeg(ShareModelHelper.defaultThumb(Logger.getAppContext()), false);
            } else {
                msg.thumbData = ShareFileManager.compressToJpeg(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
            }
        }
        return msg;
    }

    /**
     * 生成视频分享信息
     *
     * @param bitmap
     * @return
     */
    private Object getVideoObject(Bitmap bitmap) {
        WXVideoObject videoObject = new WXVideoObject();
        // The video URL is the H5 link, which is "" rather than null when it is unset.
        videoObject.videoUrl = model.getH5Link();

        WXMediaMessage msg = new WXMediaMessage(videoObject);
        // Uses the raw model title without the default-title fallback that TencentShareModel
        // applies.
        String title = ShareModelHelper.truncateTitle(model.getTitle());
        String summary = ShareModelHelper.truncateSummary(model.getSummary());
        msg.title = title;
        msg.description = summary;
        if (bitmap == null) {
            msg.thumbData = ShareFileManager.compressToJpeg(ShareModelHelper.defaultThumb(Logger.getAppContext()), false);
        } else {
            msg.thumbData = ShareFileManager.compressToJpeg(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        return msg;
    }

    /**
     * 生成链接分享信息
     *
     * @param bitmap
     * @return
     */
    private WXMediaMessage getWebPageObject(Bitmap bitmap) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = model.getH5Link();

        // 初始化一个WXMiniProgramObject
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // 兼容低版本的网页链接
        miniProgram.webpageUrl = "http://www.qq.com";
        // 正式版:0，测试版:1，体验版:2
        miniProgram.miniprogramType = 0;
        // 正式版原始ID
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";
        // 正式版小程序页面路径及页面参数
        miniProgram.path = "pages/traffic/traffic";

        // The message wraps the mini-program object configured above. Its title and summary are
        // truncated the same way as in getVideoObject.
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        String title = ShareModelHelper.truncateTitle(model.getTitle());
        String summary = ShareModelHelper.truncateSummary(model.getSummary());
        msg.title = title;
        msg.description = summary;

        if (bitmap == null) {//添加缩略图
            msg.thumbData = ShareFileManager.compressToJpeg(ShareModelHelper.defaultThumb(Logger.getAppContext()), false);
        } else {
            msg.thumbData = ShareFileManager.compressToJpeg(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        return msg;
    }

    /**
     * 生成音乐格式
     *
     * @return
     */
    private WXMediaMessage buildMusicObject() {

        return null;
    }

    private boolean hasImage() {
        return model.getType() == ShareManager.Type.IMG;
    }

    private boolean hasMusic() {
        return false;
    }

    private boolean hasText() {
        return model.getType() == ShareManager.Type.TEXT;
    }

    private boolean hasVideo() {
        return model.getType() == ShareManager.Type.VIDEO;
    }

    private boolean hasWebPage() {
        return model.getType() == ShareManager.Type.WEB_PAGE;
    }

    /**
     * Checks run in the order text, image, web page, music, video. A type that matches none of
     * them, or a null type, yields "".
     */
    public String getTransaction() {
        if (hasText()) {
            return "text";
        }
        if (hasImage()) {
            return "img";
        }
        if (hasWebPage()) {
            return "webpage";
        }
        if (hasMusic()) {
            return "music";
        }
        if (hasVideo()) {
            return "video";
        }
        return "";
    }

    /**
     * A null listener returns silently, because results can only be delivered through it.
     */
    public void getWxMediaMessage(ShareManager.ShareListener shareListener) {
        if (shareListener == null) {
            return;
        }

        // Text and music reply before this method returns. Image, web page and video may reply
        // later from a Glide callback, so callers must not assume the listener has run when this
        // returns.
        if (hasText()) {
            shareListener.onResult(buildTextObject());
        } else if (hasImage()) {
            buildImageObject(shareListener);
        } else if (hasWebPage()) {
            buildWebPageObject(shareListener);
        } else if (hasMusic()) {
            shareListener.onResult(buildMusicObject());
        } else if (hasVideo()) {
            buildVideoObject(shareListener);
        } else {
            // onFinished, not onResult, signals that this type has no builder.
            shareListener.onFinished();
        }
    }
}
