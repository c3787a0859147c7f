/*
 * Sends page views, events and errors to MobclickAgent and TSLAnalyticsManager, and configures
 * MobclickAgent. Every method first checks Logger.isReportEnabled and stops when it is false; the
 * event methods then write the event to AppLogger instead. Attribute maps are copied into a Gson
 * JsonObject for TSLAnalyticsManager, while MobclickAgent receives the page name, label or raw map
 * directly.
 */
package app.tracking;

import android.app.Activity;
import android.content.Context;

import app.util.AppLogger;
import app.shared.base.util.ChannelUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;

import com.google.gson.JsonObject;
import com.dorsario.baselib.reporter.AnalyticsEventNames;
import com.dorsario.baselib.reporter.TSLAnalyticsManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class StatsReporter {

    /**
     * 页面个数
     *
     * @param child         The context was to show the page.
     * @param pageName      value
     * @param attributesMap attributesMap
     */
    public static void reportPageStart(Context child, String pageName, Map<String, String> attributesMap) {

        if (!Logger.isReportEnabled()) {
            return;
        }

        // MobclickAgent gets only the page name; the attributes go to TSLAnalyticsManager alone.
        MobclickAgent.onPageStart(pageName);
        // Stays null when no map is passed, and that null is handed on as the attributes argument.
        JsonObject attributes = null;
        if (attributesMap != null) {
            attributes = new JsonObject();
            for (String key : attributesMap.keySet()) {
                try {
                    // A null value is stored as JsonNull, while a null key makes addProperty
                    // throw; the catch prints the trace and continues with the next key.
                    attributes.addProperty(key, attributesMap.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent as ENTER_PAGE, with pageName as the second argument.
        TSLAnalyticsManager.getInstance(child).eventWithAttributes(AnalyticsEventNames.ENTER_PAGE, pageName, attributes);
    }

    /**
     * Takes an Activity because isFinishing chooses which event is sent.
     */
    public static void reportPageEnd(Activity child, String pageName, Map<String, String> attributesMap) {
        if (!Logger.isReportEnabled()) {
            return;
        }

        MobclickAgent.onPageEnd(pageName);
        JsonObject attributes = null;
        if (attributesMap != null) {
            attributes = new JsonObject();
            for (String key : attributesMap.keySet()) {
                try {
                    attributes.addProperty(key, attributesMap.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * 根据用户是退出完成该页面流程还是返回上一页进行不同的打点
         */
        if (child.isFinishing()) {
            // isFinishing is true once finish() has been called, so a closing page reports
            // FINISH_PAGE and a page that is still alive reports LEAVE_PAGE.
            TSLAnalyticsManager.getInstance(child).eventWithAttributes(AnalyticsEventNames.FINISH_PAGE, pageName, attributes);

        } else {
            TSLAnalyticsManager.getInstance(child).eventWithAttributes(AnalyticsEventNames.LEAVE_PAGE, pageName, attributes);
        }
    }

    /**
     * 事件个数
     *
     * @param context   The context was to show the page.
     * @param eventId   value
     */
    public static void reportEvent(Context context, String eventId) {
        if (!Logger.isReportEnabled()) {
            // With reporting off, the id goes to the debug log under the tag StatsReportHelper
            // instead of being dropped.
            AppLogger.d("StatsReportHelper", eventId);
            return;
        }

        // Both back ends receive the same event id.
        MobclickAgent.onEvent(context, eventId);
        TSLAnalyticsManager.getInstance(context).trackEvent(eventId);
    }

    /**
     * 事件个数
     *
     * @param context        The context was to show the page.
     * @param pageValue      value,
     * @param attributesPage attributesMap
     */
    public static void reportEventValue(Context context, String pageValue, String attributesPage) {

        if (!Logger.isReportEnabled()) {
            // Logs the two strings joined by "---"; for example, "page" and "x" give "page---x".
            AppLogger.d("StatsReportHelper", pageValue + "---" + attributesPage);
            return;
        }

        // The second string is the label for MobclickAgent and the second argument of
        // TSLAnalyticsManager.event.
        MobclickAgent.onEvent(context, pageValue, attributesPage);
        TSLAnalyticsManager.getInstance(context).event(pageValue, attributesPage);

    }

    /**
     * 带属性的事件个数
     *
     * @param context   The context was to show the page.
     * @param attribute attributesMap
     */
    public static void reportEventWithParams(Context context, String eventId, String label, Map<String, String> attribute) {

        if (!Logger.isReportEnabled()) {
            // Concatenation prints the map through toString, for example {k=v}, or "null" when no
            // map is given.
            AppLogger.d("StatsReportHelper", eventId + "---" + attribute);
            return;
        }

        MobclickAgent.onEvent(context, eventId, attribute);
        JsonObject attributes = null;
        if (attribute != null) {
            attributes = new JsonObject();
            for (String key : attribute.keySet()) {
                try {
                    attributes.addProperty(key, attribute.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TSLAnalyticsManager.getInstance(context).eventWithAttributes(eventId, label, attributes);
    }

    /**
     * @param context context
     * @param isDebug 是否debug版本
     */
    public static void init(Context context, boolean isDebug) {
        if (!Logger.isReportEnabled()) {
            return;
        }

        AnalyticsConfig.setAppkey(context, "YOUR_UMENG_APP_KEY");
        // The channel is read from ChannelUtils each time init runs.
        AnalyticsConfig.setChannel(ChannelUtils.getChannel(context));
        AnalyticsConfig.enableEncrypt(true);

        MobclickAgent.setDebugMode(isDebug);
        // 300000 ms is five minutes: returning within that gap continues the previous session
        // instead of starting a new one.
        MobclickAgent.setSessionContinueMillis(300000);
        // Automatic per-activity duration tracking is turned off, leaving page timing to
        // reportPageStart and reportPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * On pause.
     *
     * @param context the context
     */
    public static void onPause(Context context) {
        if (!Logger.isReportEnabled()) {
            return;
        }

        // Gated by the same flag as onResume, so the two stay paired while the flag does not
        // change between calls.
        MobclickAgent.onPause(context);
    }


    /**
     * On resume.
     *
     * @param context the context
     */
    public static void onResume(Context context) {
        if (!Logger.isReportEnabled()) {
            return;
        }

        MobclickAgent.onResume(context);
    }

    public static void reportError(Context activity, Throwable ex) {
        if (!Logger.isReportEnabled()) {
            return;
        }

        // Only MobclickAgent receives the error; TSLAnalyticsManager is not called here.
        MobclickAgent.reportError(activity, ex);
    }
}
