/*
 * Holds the share content that does not depend on a channel: the content type, link, image as a
 * local path, a remote URL or raw bytes, summary, title, a list of denied targets and a summary
 * helper class. The channel models read this content through its getters. It is Serializable, so
 * every field must stay serializable, which is why the helper is kept as a Class rather than an
 * instance. The constructor is package-private, so only code in this package can call it.
 */
package com.dorsario.lock.share.model;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.sina.summary.DefaultSinaSummaryHelper;
import com.dorsario.tjjrj.R;

import java.io.Serializable;

/**
 * 分享原始基类
 */
public class OriginalShareModel implements Serializable {
    private static final long serialVersionUID = -6183427956978112788L;
    protected ShareManager.Type type;
    protected String h5Link;
    protected String imagePath;
    protected String imageUrl;
    protected byte[] bitmap;
    protected String summary;
    protected String title;
    protected ShareManager.ShareType[] denyTarget;
    /**
     * Defaults to DefaultSinaSummaryHelper. WeiboShareModel creates an instance of whatever class
     * is stored here through reflection, so the class needs an accessible no-argument constructor.
     */
    protected Class sinaSummaryHelp = DefaultSinaSummaryHelper.class;

    /**
     * 新浪单独的参数
     */
    private String tail;

    OriginalShareModel() {
    }

    /**
     * 是否包含不分享的渠道
     *
     * @param type
     * @return true 包含 false 不包含
     */
    public boolean containDenyTarget(ShareManager.ShareType type) {
        // A null or empty deny list means that no target is excluded.
        if (denyTarget == null || denyTarget.length == 0) {
            return false;
        }

        // Enum constants are compared by identity, which is exact. Duplicates in the list are
        // harmless because the first match returns.
        for (ShareManager.ShareType t : denyTarget) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public byte[] getBitmap() {
        return bitmap;
    }

    public ShareManager.ShareType[] getDenyTarget() {
        return denyTarget;
    }

    public String getH5Link() {
        // Null is turned into an empty string, so callers such as the Weibo URL encoding never
        // receive null. An unset link reads as "".
        return h5Link == null ? "" : h5Link;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Class getSinaSummaryHelp() {
        return sinaSummaryHelp;
    }

    public String getSummary() {
        return summary;
    }

    public String getTail() {
        return tail;
    }

    public String getTitle() {
        return title;
    }

    public ShareManager.Type getType() {
        return type;
    }

    public void setBitmap(byte[] bitmap) {
        if (bitmap != null) {
            // Stores a copy, so the caller can change its array later without changing this model.
            this.bitmap = bitmap.clone();
        } else {
            this.bitmap = null;
        }
    }

    public void setDenyTarget(ShareManager.ShareType[] denyTarget) {
        if (denyTarget != null) {
            // Copied for the same reason as the bitmap bytes; null clears the deny list.
            this.denyTarget = denyTarget.clone();
        } else {
            this.denyTarget = null;
        }
    }

    public void setH5Link(String h5Link) {
        this.h5Link = h5Link;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 用来设置分享标题的具体类
     *
     * @param sinaSummaryHelp
     */
    public void setSinaSummaryHelp(Class sinaSummaryHelp) {
        this.sinaSummaryHelp = sinaSummaryHelp;
    }

    /**
     * 设置分享内容
     *
     * @param summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTail(String tail) {
        this.tail = tail;
    }

    /**
     * 设置微信、微信朋友圈、qq、qq空间的分享标题
     *
     * @param title
     */
    public void setTitle(String title, Context context) {
        // Null or "" falls back to the default title string resource. The context is used only on
        // that path, so it may be null when a non-empty title is passed.
        if (TextUtils.isEmpty(title)) {
            this.title = context.getString(R.string.recommend_a_particularly_useful_APP);//分享主标题
        } else {
            this.title = title;
        }
    }

    public void setType(ShareManager.Type type) {
        this.type = type;
    }
}
