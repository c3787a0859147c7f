/*
 * Static hub of the share feature: it maps each ShareType to its ShareChannel implementation,
 * builds the panel's channel list, tells whether the app a type needs is installed, and shows the
 * authorization toasts. ShareActivity uses createChannel and createChannels; packageOf feeds
 * isAppInstalled. The toast helpers take their Context from Logger.getContext(), so they show
 * nothing while that is null.
 */
package com.dorsario.lock.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.lock.share.qq.QqShareChannel;
import com.dorsario.lock.share.sina.WeiboShareChannel;
import com.dorsario.lock.share.sms.SMSPackageManager;
import com.dorsario.lock.share.wechat.WxShareChannel;
import com.dorsario.lock.share.wx.WxShareTarget;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import app.common.ui.toast.ToastUtil;

/**
 * The share channels, the content types, and what the channels report back through.
 */
public class ShareManager {

    /** Where the content goes. */
    public enum ShareType {
        /**
         * Declaration order is not the panel order; createChannels fixes that order and leaves
         * WX_MINIPROGRAM out.
         */
        WX, WX_TIMELINE, WX_MINIPROGRAM, QQ_FRIEND, QQ_QZONE, SINA, SMS
    }

    /** What the content is. */
    public enum Type {
        TEXT, IMG, WEB_PAGE, VIDEO
    }

    /** Receives the message a share model builds, possibly after an image load. */
    public interface ShareListener {
        void onResult(Object object);

        void onFinished();
    }

    private ShareManager() {
    }

    /** The channel that shares to the given place. */
    public static ShareChannel createChannel(ShareType type) {
        // WX and WX_TIMELINE share one implementation, as do QQ_FRIEND and QQ_QZONE; each instance
        // gets the type to tell the variants apart. SMS, and any value not listed, falls to the
        // SMS channel.
        switch (type) {
            case WX:
            case WX_TIMELINE:
                return new WxShareTarget(type);
            case WX_MINIPROGRAM:
                return new WxShareChannel(type);
            case QQ_FRIEND:
            case QQ_QZONE:
                return new QqShareChannel(type);
            case SINA:
                return new WeiboShareChannel(type);
            case SMS:
            default:
                return new SMSPackageManager(type);
        }
    }

    /** The channels the share panel offers, in panel order, less those the model denies. */
    public static List<ShareChannel> createChannels(com.dorsario.lock.share.model.OriginalShareModel model) {
        List<ShareChannel> channels = new ArrayList<>();
        // WX_MINIPROGRAM is absent here; ShareActivity adds it only when asked. A null model
        // denies nothing, so all six channels come back.
        for (ShareType type : new ShareType[]{ShareType.WX, ShareType.WX_TIMELINE, ShareType.QQ_FRIEND,
                ShareType.QQ_QZONE, ShareType.SINA, ShareType.SMS}) {
            if (model == null || !model.containDenyTarget(type)) {
                channels.add(createChannel(type));
            }
        }
        return channels;
    }

    /** Package name of the app a share type needs, or null when none is needed. */
    static String packageOf(ShareType type) {
        // SMS has no package, so isAppInstalled reports it as available.
        switch (type) {
            case WX:
            case WX_TIMELINE:
            case WX_MINIPROGRAM:
                return "com.tencent.mm";
            case QQ_FRIEND:
                return "com.tencent.mobileqq";
            case QQ_QZONE:
                return "com.qzone";
            case SINA:
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    public static boolean isAppInstalled(Context context, ShareType type) {
        String pkg = packageOf(type);
        // Checked before the context, so a type needing no app passes even with a null context.
        if (pkg == null) {
            return true;
        }
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes the
            // not-installed answer.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showAuthFailed() {
        Context context = Logger.getContext();
        if (context != null) {
            ToastUtil.show(context.getString(R.string.share_auth_failed), context);
        }
    }

    public static void showAuthCancelled() {
        Context context = Logger.getContext();
        if (context != null) {
            ToastUtil.show(context.getString(R.string.share_auth_cancelled), context);
        }
    }

    /**
     * The toast shows even when the activity is null; a live activity is then finished, one
     * already finishing is left alone.
     */
    public static void finishAuthFailed(Activity activity) {
        showAuthFailed();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishAuthCancelled(Activity activity) {
        showAuthCancelled();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
