/*
 * Turns an OriginalShareModel into the Bundle keys that QQ friend and QQ Zone shares expect.
 * getQQFriendShareBundle picks a layout from the content type: the link layout for web page, text
 * and video, the image-only layout for IMG, and an audio layout guarded by isShareAudio, which
 * returns false here. Any other type gets null. Titles and summaries are truncated by
 * ShareModelHelper. Image values come from getImageUrlOrPath or getImageLocalPath, and either may
 * hand raw bytes to ShareFileManager.saveImage.
 */
package com.dorsario.lock.share.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorsario.lock.share.ShareFileManager;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class TencentShareModel extends BaseShareModel {

    private static final long serialVersionUID = -5962386046614452797L;

    public TencentShareModel(ShareManager.ShareType shareType, OriginalShareModel originalModel) {
        super(shareType);
        // All content is read from model, so it must be non-null before any getter runs.
        this.model = originalModel;
    }

    /**
     * 分享应用名称
     *
     * @param context
     * @return
     */
    public String getAppName(Context context) {
        return context.getString(R.string.appName);
    }

    /**
     * 分享图片地址，本地图片路径
     *
     * @return
     */
    public String getImageLocalPath() {
        // A local path has priority. Otherwise the raw bytes go to ShareFileManager.saveImage
        // under a name built from the current time in milliseconds, and whatever it returns is
        // used.
        if (!TextUtils.isEmpty(model.getImagePath())) {
            return model.getImagePath();
        }
        if (model.getBitmap() != null) {
            return ShareFileManager.getInstance().saveImage(System.currentTimeMillis() + "", model.getBitmap());
        }
        // A remote imageUrl is not considered here, so a model that has only a URL yields null.
        return null;
    }

    /**
     * 分享图片地址，本地图片路径或者网络地址
     *
     * @return
     */
    public String getImageUrlOrPath(boolean isLoadLocalImage) {
        // Uses the same order as getImageLocalPath, but accepts a remote URL second, before the
        // bytes. With nothing set it returns "" rather than null. The isLoadLocalImage flag has no
        // effect on the result.
        if (!TextUtils.isEmpty(model.getImagePath())) {
            return model.getImagePath();
        }
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            return model.getImageUrl();
        }
        if (model.getBitmap() != null) {
            return ShareFileManager.getInstance().saveImage(System.currentTimeMillis() + "", model.getBitmap());
        }
        return "";
    }

    /**
     * 获取qq好友分享所需参数(根据不同分享类型获取不同数据)
     *
     * @param context
     * @return
     */
    public Bundle getQQFriendShareBundle(Context context) {
        Bundle bundle = new Bundle();
        if (isShareImageAndText()) {//分享图文
            bundle.putInt("req_type", 1);//分享的类型。图文分享(普通分享)
            bundle.putString("targetUrl", getTargetUrl());//这条分享消息被好友点击后的跳转URL。
            String title = ShareModelHelper.truncateTitle(getTitle(context));
            String summary = ShareModelHelper.truncateSummary(getSummary());
            bundle.putString("title", title);//分享的标题。
            bundle.putString("summary", summary);//分享的消息摘要。
            bundle.putString("imageUrl", getImageUrlOrPath(true));//分享图片的URL或者本地路径
        } else if (isShareImageOnly()) {//分享图片
            bundle.putInt("req_type", 5);//分享的类型。 仅分享图片
            bundle.putString("imageLocalUrl", getImageLocalPath());//分享图片的本地路径
        } else if (isShareAudio()) {//分享音乐，音频
            bundle.putInt("req_type", 2);//分享的类型。 音频分享
            bundle.putString("targetUrl", getTargetUrl());//这条分享消息被好友点击后的跳转URL。
            bundle.putString("audio_url", getAudioUrl());//所分享的音乐文件的远程URL地址。
            String title = ShareModelHelper.truncateTitle(getTitle(context));
            String summary = ShareModelHelper.truncateSummary(getSummary());
            bundle.putString("title", title);//分享的标题。
            bundle.putString("summary", summary);//分享的消息摘要。
            bundle.putString("imageUrl", getImageUrlOrPath(true));//分享图片的URL或者本地路径
        } else {
            // Any other type, including a null type, returns null without appName. Callers must
            // check for null before sharing.
            return null;
        }
        // appName is added after whichever branch ran, so both the image-only and the link layouts
        // carry it.
        bundle.putString("appName", getAppName(context));//应用名称
        return bundle;
    }

    /**
     * 获取qq空间分享所需参数 限分享图文
     *
     * @param context
     * @return
     */
    public Bundle getQQZoneShareBundle(Context context) {
        Bundle bundle = new Bundle();
        // QQ Zone always uses the link layout, whatever the type, and takes its images as a list.
        // With no image source the list holds a single empty string.
        bundle.putInt("req_type", 1);//分享的类型。 图文分享(普通分享)
        String title = ShareModelHelper.truncateTitle(getTitle(context));
        String summary = ShareModelHelper.truncateSummary(getSummary());
        bundle.putString("title", title);//分享的标题。
        bundle.putString("targetUrl", getTargetUrl());//这条分享消息被好友点击后的跳转URL。
        bundle.putString("summary", summary);//分享的消息摘要。
        ArrayList<String> imgUrl = new ArrayList<>();
        imgUrl.add(getImageUrlOrPath(true));
        bundle.putStringArrayList("imageUrl", imgUrl);//分享图片列表
        return bundle;
    }


    //分享摘要
    public String getSummary() {
        return model.getSummary();
    }

    public String getTargetUrl() {
        // Never null, because OriginalShareModel.getH5Link maps null to "".
        return model.getH5Link();//这条分享消息被好友点击后的跳转URL。
    }

    //分享标题
    public String getTitle(Context context) {
        // Repeats the default-title fallback at read time, so it also covers a title that was left
        // null and never passed through setTitle.
        if (TextUtils.isEmpty(model.getTitle())) {
            return context.getString(R.string.recommend_a_particularly_useful_APP);//分享主标题
        } else {
            return model.getTitle();
        }
    }

    /**
     * 判断分享资源是图文
     *
     * @return
     */
    public boolean isShareImageAndText() {
        // VIDEO is shared as a link, so it gets the same bundle as web pages and text.
        return model.getType() == ShareManager.Type.WEB_PAGE || model.getType() == ShareManager.Type.TEXT
                || model.getType() == ShareManager.Type.VIDEO;//视频也分享连接
    }

    /**
     * 判断分享资源是图片
     *
     * @return
     */
    public boolean isShareImageOnly() {
        return model.getType() == ShareManager.Type.IMG;
    }

    /**
     * 获取音乐分享链接
     *
     * @return
     */
    public String getAudioUrl() {
        return "";
    }

    /**
     * 是否为音乐分享
     *
     * @return
     */
    public boolean isShareAudio() {
        return false;
    }
}
