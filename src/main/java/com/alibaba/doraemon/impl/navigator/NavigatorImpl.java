/*
 * Turns a URL into a VIEW intent and starts the activity it resolves to, holding the start back
 * behind a login step when the target asks for one. from() must be called first to set the
 * context. to() then builds the intent, limits it to a package and looks up matching activities.
 * It either starts the first match at once, or parks this instance and asks the authenticator to
 * log in, so that loginFinshAndForward() can start the stored intent later. The authenticator, the
 * parked navigator and the page-switch listener are static and shared by every instance. The
 * context, intent and rewriter belong to each instance.
 */
package com.alibaba.doraemon.impl.navigator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.navigator.Authenticator;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.navigator.PageSwitchListener;

import java.util.List;

public class NavigatorImpl
implements Navigator {
    private static final String LOG_TAG = "Navigator";
    private static final String NAV_LOGIN = "Navlogin";
    private static Authenticator sAuthenticator = null;
    /**
     * The navigator whose intent waits for login. It is set in to() just before login starts and
     * cleared in loginFinshAndForward(). Only one can wait at a time, so a later login-gated to()
     * replaces an earlier one.
     */
    private static Navigator sAuthenticatorNav = null;
    /**
     * Told the data URI of pages started through startActivity() or loginFinshAndForward(). It is
     * not called on the system fallback path at the end of to().
     */
    private static PageSwitchListener sSwitchListener = null;
    private Context mContext;
    /**
     * The last intent built by to(). It is kept here so loginFinshAndForward() can start it after
     * login.
     */
    private Intent mIntent;
    private IntentRewriter mIntentRewriter;

    protected NavigatorImpl() {
        this.mContext = null;
        this.mIntent = null;
        this.mIntentRewriter = null;
    }

    /**
     * Works on the stored mIntent: it makes the intent explicit, applies the rewriter, tells the
     * listener and starts the activity.
     */
    private void startActivity(ActivityInfo activityInfo, Intent intent, IntentRewriter intentRewriter) {
        // The component is set before rewriting, so the rewriter receives an explicit intent.
        this.mIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        if (intentRewriter != null) {
            this.mIntent = intentRewriter.onIntentRewrite(this.mIntent);
        }
        if (sSwitchListener != null) {
            sSwitchListener.onPageSwitch(this.mIntent.getData().toString());
        }
        this.mContext.startActivity(this.mIntent);
    }

    @Override
    public void loginFinshAndForward() {
        // On the navigator that is waiting for login this opens the pending page. Any other instance
        // passes the call on to that waiting navigator.
        if (sAuthenticatorNav != null && sAuthenticatorNav != this) {
            sAuthenticatorNav.loginFinshAndForward();
            return;
        } else {
            // This runs when no login is pending or this instance is the one waiting. It starts
            // this instance's last intent with the rewriter stored by to().
            if (this.mIntentRewriter != null) {
                this.mIntent = this.mIntentRewriter.onIntentRewrite(this.mIntent);
            }
            if (sSwitchListener != null) {
                sSwitchListener.onPageSwitch(this.mIntent.getData().toString());
            }
            this.mContext.startActivity(this.mIntent);
            // Cleared only after starting, so until then calls from other instances keep being
            // routed here.
            sAuthenticatorNav = null;
            return;
        }
    }

    @Override
    public void setLoginProcesser(Authenticator authenticator) {
        // Stored statically, so the authenticator applies to every navigator instance.
        sAuthenticator = authenticator;
    }

    @Override
    public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
        sSwitchListener = pageSwitchListener;
    }

    @Override
    public void to(String url) {
        // A null package means the app's own package is searched first, followed by the
        // system-wide fallback.
        this.to(url,null,null);
    }

    @Override
    public NavigatorImpl from(Context context) {
        // Must run before any to() call, which throws otherwise; returns this for chaining.
        this.mContext = context;
        return this;
    }

    @Override
    public void to(String url, String packageName) {
        this.to(url, packageName, null);
    }

    @Override
    public boolean to(String url, String packageName, IntentRewriter intentRewriter) {
        if (this.mContext == null) {
            throw new RuntimeException("please call from method first");
        }
        if (TextUtils.isEmpty(url)) {
            Log.e("Navigator", "app starts a null-url switch");
            return false;
        }
        // Kept so loginFinshAndForward() can apply the same rewriter after login.
        this.mIntentRewriter = intentRewriter;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        // mIntent is a copy. The original intent stays free of any package so the system fallback
        // can use it.
        this.mIntent = new Intent(intent);
        //指定package
        if (!TextUtils.isEmpty(packageName)) {
            this.mIntent.setPackage(packageName);
        } else {
            this.mIntent.setPackage(this.mContext.getPackageName());
        }

        List<ResolveInfo> list = null;
        PackageManager packageManager = this.mContext.getPackageManager();

        //先去掉DEFAULT ACTIVITY
        list = packageManager.queryIntentActivities(this.mIntent, 192);
        if (list != null && list.size() != 0) {
            // Walks backwards so each removal does not shift entries still to be visited.
            for (int index = list.size() - 1; index >= 0; index--) {
                IntentFilter filter = list.get(index).filter;
                // Drops matches whose filter declares DEFAULT. For example, if three activities
                // match and two declare DEFAULT, only the third remains.
                if (filter != null && filter.hasCategory("android.intent.category.DEFAULT")) {
                    list.remove(index);
                }
            }
        }
        if (list == null || list.size() == 0) {
            // When every match was dropped or none matched, the lookup is repeated with other
            // flags, and that list is used without filtering.
            list = packageManager.queryIntentActivities(this.mIntent, 65664);
        }
        //找到啦,开始跳!
        if (list != null && list.size() != 0) {
            // Only the first resolved activity is ever used.
            ResolveInfo resolveInfo = list.get(0);
            // A logged-in user skips every Navlogin check.
            if (sAuthenticator != null && sAuthenticator.isLogin()) {
                this.startActivity(resolveInfo.activityInfo, this.mIntent, intentRewriter);
                return true;
            }
            boolean bl = false;
            if (resolveInfo.activityInfo.metaData != null) {
                // Login is required if either the activity's meta-data or the URL's query sets
                // Navlogin to true. For example, "…?Navlogin=true" forces login even without
                // meta-data.
                bl |= resolveInfo.activityInfo.metaData.getBoolean("Navlogin");
            }
            try {
                // parseBoolean treats a missing parameter as false. getQueryParameter throws for
                // non-hierarchical URIs such as "mailto:x", which the catch logs.
                bl |= Boolean.parseBoolean(uri.getQueryParameter("Navlogin"));
            }
            catch (Exception e) {
                Log.e("Navigator", "" + e.getMessage());
            }
            if (!bl) {
                this.startActivity(resolveInfo.activityInfo, this.mIntent, intentRewriter);
                return true;
            }
            if (sAuthenticator == null) {
                Log.e("Navigator", "Activity need login. But Authenticator is not setted.");
                return false;
            }
            // Only the component is set now. Rewriting and notifying the listener are deferred to
            // loginFinshAndForward().
            this.mIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            sAuthenticatorNav = this;
            sAuthenticator.login(this.mContext);
            // True here means login has started, not that the page has opened.
            return true;
        }

        //  如果没有找到用户指定活动
        if (!TextUtils.isEmpty(packageName)) {
            // With an explicit package, no search is made outside it.
            return false;
        }

        // 开始使用系统匹配活动
        try {
            if (intentRewriter != null) {
                // The fallback lets the system pick any app, using the package-free intent.
                this.mIntent = intentRewriter.onIntentRewrite(intent);
            } else {
                this.mIntent = intent;
            }
            this.mContext.startActivity(this.mIntent);
            return true;
        }
        catch (Exception e) {
            Log.w("Navigator", "there is no Activity for the switch. url:" + url);
            return false;
        }
    }
}
