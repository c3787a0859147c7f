/*
 * Wraps an OriginalShareModel for Weibo. It reads content through that model and writes the
 * summary back into it. The constructor creates the configured summary helper through reflection
 * and passes it the summary and the link. Any exception in that block is printed and swallowed, so
 * construction continues. getH5Link URL-encodes the link only when image upload is enabled and a
 * local path or raw bytes exist. hasImage also counts a remote URL.
 */
package com.dorsario.lock.share.model;

import android.text.TextUtils;

import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.sina.summary.SinaSummaryHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 新浪微博分享model
 */
public class WeiboShareModel extends BaseShareModel {
    private static final long serialVersionUID = 843219590031709508L;

    /**
     * 是否上传图片
     */
    private boolean isUploadImage = true;

    public WeiboShareModel(ShareManager.ShareType shareType, OriginalShareModel originalModel) {
        super(shareType);
        this.model = originalModel;

        final Class helpClass = model.getSinaSummaryHelp();
        // A null helper class skips formatting entirely.
        if (helpClass != null) {
            try {
                //创建一个新的实例
                SinaSummaryHelper helper = (SinaSummaryHelper) helpClass.newInstance();

                //获取标题和内容
                String title = model.getTitle();
                String summary = model.getSummary();

                //处理标题和内容
                helper.formatSummary(summary, model.getH5Link());
                setSummary(summary);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public byte[] getBitmap() {
        return model.getBitmap();
    }

    public String getH5Link() {
        String h5Link = model.getH5Link();
        // For example, with bytes or a local path set, "a b" is returned as "a+b". With only a
        // remote URL, the link is returned unencoded.
        if (isUploadImage && (model.getBitmap() != null || !TextUtils.isEmpty(model.getImagePath()))) {
            try {
                h5Link = URLEncoder.encode(h5Link, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return h5Link;
    }

    public String getImagePath() {
        return model.getImagePath();
    }

    public String getImageUrl() {
        return model.getImageUrl();
    }


    public String getSummary() {
        return model.getSummary();
    }

    public String getTail() {
        return model.getTail();
    }

    public boolean hasImage() {
        // Unlike getH5Link, this check also accepts a remote image URL as an image.
        return isUploadImage && (model.getBitmap() != null || !TextUtils.isEmpty(model.getImagePath())
                || !TextUtils.isEmpty(model.getImageUrl()));
    }

    public void setIsUpLoadImage(boolean isUploadImage) {
        this.isUploadImage = isUploadImage;
    }

    public void setSummary(String summary) {
        // Writes through to the wrapped model, so every other model built on the same
        // OriginalShareModel sees the new summary.
        this.model.setSummary(summary);
    }

}
