/*
 * Manages WebView cookies through CookieManager, flushing changes with CookieSyncManager, and
 * opens H5 pages in WebViewFragment. openPageDaily compares the current time with the cookie time
 * kept in AppPreferences, then routes either to recordOpenTime or to a direct page open.
 */
package com.dorsario.lock.util2;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;

import java.util.Map;

/**
 * Cookie 帮助类
 */
public class CookieHelper {

    public static final String apiBaseUrl = ApiClient.H5_BASE_URL;
    /** The house-service page, opened through openPageDaily. */
    public static final String HOUSE_SERVICE = apiBaseUrl + "/house_service";

    public static void clearAllCookies(Context context) {
        // CookieSyncManager.getInstance throws unless createInstance has run first, so this call
        // must come before the sync below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static void syncCookies(Context context, String url, Map<String, String> cookieMap) {

        CookieSyncManager.createInstance(context).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookieMap != null) {
            for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                // Each entry becomes one "key=value" cookie set on the same url; a null map only
                // syncs.
                String cookie = String.format("%s=%s", entry.getKey(), entry.getValue());
                cookieManager.setCookie(url, cookie);
            }
        }
        CookieSyncManager.getInstance().sync();
    }


    private static void openWebView(BaseFragment fragment, String url) {
        WebViewFragment.start(url, fragment.getContext());
    }

    public static void openPageDaily(BaseFragment fragment, String url) {
        long recordTime = System.currentTimeMillis();
        long influencesTime = AppPreferences.getRecentlyCookieTime(fragment.getContext());
        // True only when strictly more than 86,400,000 ms (one day) have passed since the stored
        // time, so exactly one day still opens the page directly.
        boolean invitation = recordTime - influencesTime > 24 * 60 * 60 * 1000;
        //一天的毫秒数 24x60x60x1000
        if (invitation) {
            recordOpenTime(fragment, recordTime, url);
        } else {
            openWebView(fragment, url);
        }
        return;
    }

    private static void recordOpenTime(BaseFragment fragment, long recordTime, String url) {
    }
}
