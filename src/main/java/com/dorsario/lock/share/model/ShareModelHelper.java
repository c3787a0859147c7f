/*
 * Static helpers for WeChat sharing: building the OriginalShareModel from raw inputs, capping
 * title and summary lengths through HtmlText, and loading the fallback thumbnail bitmap that
 * WxShareModel uses whenever no image bitmap is available.
 */
package com.dorsario.lock.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dorsario.lock.share.ShareFileManager;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.weibo.HtmlText;
import com.dorsario.tjjrj.R;

public class ShareModelHelper {

    /**
     * 创建分享数据的model
     */
    public static OriginalShareModel createShareModel(ShareManager.Type type, String title, String summary,
                                                      String h5Link, Bitmap iconBitmap, Context context) {
        OriginalShareModel shareModel = new OriginalShareModel();
        // The icon is kept as JPEG bytes, which WxShareModel later decodes for thumbnails or sends
        // directly as image data.
        shareModel.bitmap = ShareFileManager.compressToJpeg(iconBitmap, true);
        shareModel.setType(type);
        shareModel.setH5Link(h5Link);
        shareModel.setTitle(title, context);
        shareModel.setSummary(summary);
        return shareModel;
    }
	
	/**
     * 微信整理标题
     */
    public static String truncateTitle(String title) {
        return HtmlText.stripAndTruncate(title, 20);
    }

    /**
     * 微信整理摘要
     */
    public static String truncateSummary(String summary) {
        return HtmlText.stripAndTruncate(summary, 60);
    }
	
	/**
     * 默认缩略图
     */
    public static Bitmap defaultThumb(Context context) {
        // The resource must be a bitmap drawable, or this cast throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.my_purchase);
        return drawable.getBitmap();
    }
}
