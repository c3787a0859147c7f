/*
 * Handles broadcasts from the push library and the local notification bar, turning each push into
 * app state changes, event-bus posts, system notifications and screen launches. onReceive sorts
 * broadcasts by action, and received or opened pushes reach dispatchExtraMessage through
 * handleReceivedMessage with a bit-flag mode. In that mode, handleMessageType updates preferences
 * and posts events per business type code, buildTargetIntent maps the same codes to the screen to
 * open, and showPushNotification/postNotification post the notification. A stored set of
 * notification IDs links the "received" and "opened" broadcasts so a push handled on arrival is
 * not counted twice when tapped.
 */
package com.dorsario.lock.jpush;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import app.dialog.CommonDialog;
import app.event.EventBus;
import app.shared.base.util.AppUtils;
import common.kit.core.util.RandomUtils;
import app.rx.AppSchedulers;

import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.lock.bus.refresh.PushRefreshEvent;
import com.dorsario.lock.community.coupon.CouponReceiveDialog;
import com.dorsario.lock.community.coupon.NoOpCouponCallback;
import com.dorsario.lock.community.event.CommunityNoticeEvent;
import com.dorsario.lock.community.visitor.StateChangedEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.event.BitmapState;
import com.dorsario.lock.key.event.EmptyMarker;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.MessageSyncManager;
import com.dorsario.lock.message.events.AlarmEvent;
import com.dorsario.lock.message.events.RefreshEvent;
import com.dorsario.lock.message.immessage.ImManager;
import com.dorsario.lock.message.immessage.event.ImRefreshEvent;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.notice.MessagePrefs;
import com.dorsario.lock.notice.NoticeCountPrefs;
import com.dorsario.lock.park.ParkDialogPayActivity;
import com.dorsario.lock.park.ParkingEmptyCallback;
import com.dorsario.lock.park.PrePayEmptyCallback;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.lock.pass.event.PassRefreshEvent;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.VerificationGesturePasswordFragment;
import com.dorsario.lock.setting.securitysetting.number.fragment.VerificationNumberPasswordFragment;
import com.dorsario.lock.shake.door.ShakeDoorOpener;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.NotificationHelper;
import com.dorsario.lock.weather.WeatherRefreshEvent;
import com.dorsario.tjjrj.R;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class TerminusKeyReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "TerminusKeyReceiver";


    /**
     * 收到推送的时候, 更新UI状态
     *
     * @param type     消息类型
     * @param isOnline 是否是在线消息
     * @return 是否要显示通知
     */
    public static boolean handleMessageType(Context context, int type, boolean isOnline, int extras) {
        // Every branch below may override this default; codes matched by no branch keep true, so
        // callers still show a notification for them.
        boolean needShowMsg = true;           //界面上是否需要显示通知
        // Chain of exact code comparisons: at most one branch runs, and each writes its own
        // preference flags and posts its own events before the final return.
        if (type == 100101) {
            needShowMsg = false;
            NoticeCountPrefs.setNoticeMsgCount(context, 1);
            AppPreferences.setNewAnnouncementBill(context, true);
            //更新主面板
            VillageSelection event = new VillageSelection();
            event.count = isOnline ? 1 : 2;                      //在线累计数量为1，后台为2
            EventBus.getDefault().post(event);

        } else if (type == 100201
                || type == 100401) {
            VillageSelection event = new VillageSelection();
            event.count = isOnline ? 1 : 2;                      //在线累计数量为1，后台为2
            EventBus.getDefault().post(event);

            // The bitmap-state event is posted only when the push's Extras1 value is 0; any other
            // value, including the -1 that dispatchExtraMessage uses when Extras1 is absent, skips
            // it.
            if (extras == 0) {
                BitmapState state = new BitmapState();
                state.setVisible(true);
                EventBus.getDefault().post(state);
            }

        } else if (type == 100301
                || 100302 == type) {
            // Only preference flags change here; no event is posted and needShowMsg stays true.
            NoticeCountPrefs.setNoticeMsgCount(context, 1);
            AppPreferences.setNewPropertyBill(context, true);

        } else if (type == 100402) {
            if (extras == 0) {
                BitmapState state = new BitmapState();
                state.setVisible(true);
                EventBus.getDefault().post(state);
            }

            // PendingCount follows the same rule as VillageSelection: 1 for an online push, 2 when
            // handled from the notification bar.
            PendingCount event = new PendingCount();
            event.count = isOnline ? 1 : 2;
            EventBus.getDefault().post(event);

        } else if (type == 200101) {
            NoticeCountPrefs.setSysMsgCount(context, 1);
            //EB首页红点累积
            RetryCounter event = new RetryCounter();
            event.count = isOnline ? 1 : 2;
            EventBus.getDefault().post(event);

        } else if (type == 200102) {
            //EB首页红点累积
            RetryCounter event = new RetryCounter();
            event.count = isOnline ? 1 : 2;
            EventBus.getDefault().post(event);

        } else if (type == 200201) {
            // With Extras1 = 0 the notification is shown; any other value, for example 5, sets
            // needShowMsg to false while the counters are still updated.
            needShowMsg = extras == 0;
            NoticeCountPrefs.setSysMsgCount(context, 1);
            //EB首页红点累积
            PendingCount event = new PendingCount();
            event.count = isOnline ? 1 : 2;
            EventBus.getDefault().post(event);

        } else if (type == 200202) {
            //EB首页红点累积
            PendingCount event = new PendingCount();
            event.count = isOnline ? 1 : 2;
            EventBus.getDefault().post(event);

        } else if (type == 200301 || type == 200401) {
            AppPreferences.setHasApplyKey(context, true);
            //更新主面板
            AlarmEvent evnt = new AlarmEvent(2, null);
            EventBus.getDefault().post(evnt);

        } else if (type == 200701) {
            AppPreferences.setNewVisitor(context, true);
            EventBus.getDefault().post(new StateChangedEvent(true));//有变化了

            //首页的选项卡显示
            PendingCount event = new PendingCount();
            event.count = isOnline ? 1 : 2;
            EventBus.getDefault().post(event);

        } else if (type == 200801
                || type == 200802
                || type == 200803) {
            needShowMsg = false;
            PendingCount event = new PendingCount();
            event.count = isOnline ? 1 : 2;
            EventBus.getDefault().post(event);

        } else if (type == 300101) {
            needShowMsg = false;
            EventBus.getDefault().post(new PushRefreshEvent());
        } else if (type == 300201) {
            needShowMsg = false;
            // The coupon dialog is fetched here only when handling an opened notification; for
            // online pushes needShowMsg is false, and dispatchExtraMessage calls showCouponNotice
            // itself with onlyAlert true.
            if (!isOnline) {
                showCouponNotice(context, null, null, isOnline);
            }
        } else if (type == 300202) {
            needShowMsg = false;
            EventBus.getDefault().post(new NoOpCouponCallback());
        } else if (400101 == type) {
            // Whether a notification appears depends on logoutUser: false when a foreground
            // activity can show the prompt directly, true when the kick-out flag was stored
            // instead.
            needShowMsg = logoutUser(context, true);

        } else if (400301 == type) {
            EventBus.getDefault().post(new WeatherRefreshEvent());

        } else if (400401 == type) {
            EventBus.getDefault().post(new PassRefreshEvent());

        } else if (500101 == type) {           //IM
            needShowMsg = false;
            //消息事件通知
            MessageSyncManager.getInstance().forceRefreshMessages();

        } else if (500201 == type) {            //IM红点刷新通知
            //未读通知
            MessageSyncManager.getInstance().forceRefreshUnread();

        } else if (600101 == type) {
            needShowMsg = false;
            NoticeCountPrefs.setSysMsgCount(context, 1);
            EventBus.getDefault().post(new CommunityNoticeEvent());

        } else if (700101 == type) {
            needShowMsg = false;
            AppPreferences.setImPushFoots(context, true);
            EventBus.getDefault().post(new ImRefreshEvent());

        } else if (700102 == type) {
            needShowMsg = false;
            AppPreferences.setImPushFans(context, true);
            EventBus.getDefault().post(new ImRefreshEvent());
            EventBus.getDefault().post(new NavigationParams());

        } else if (700103 == type) {
            needShowMsg = false;
            AppPreferences.setImPushComments(context, true);
            EventBus.getDefault().post(new ImRefreshEvent());

        } else if (700104 == type) {
            needShowMsg = false;
            AppPreferences.setImPushLikes(context, true);
            EventBus.getDefault().post(new ImRefreshEvent());
            EventBus.getDefault().post(new NavigationParams());

        } else if (710199 == type) {
            // For these office codes the notification is shown only for online pushes;
            // handlePushIntent passes isOnline false and ignores the return value anyway.
            needShowMsg = isOnline;
            EventBus.getDefault().post(new EmptyMarker());
        } else if (710200 == type
                || 710207 == type) {
            needShowMsg = isOnline;
            EventBus.getDefault().post(new EmptyMarker());
        } else if (710201 == type
                || 710202 == type
                || 710203 == type
                || 710204 == type
                || 710205 == type
                || 710206 == type) {
            needShowMsg = isOnline;
            EventBus.getDefault().post(new EmptyMarker());
        } else if (710220 == type
                || 710221 == type
                || 710223 == type
                || 710224 == type
                || 710226 == type
                || 710227 == type
                || 710228 == type) {
            needShowMsg = isOnline;
            EventBus.getDefault().post(new EmptyMarker());
        } else if (710222 == type
                || 710225 == type) {
            needShowMsg = isOnline;
            EventBus.getDefault().post(new EmptyMarker());
        } else if (800101 == type) {
            // needShowMsg stays true, so a parking push updates the notice counter, posts its
            // callback event and still gets a notification.
            NoticeCountPrefs.setNoticeMsgCount(context, 1);
            EventBus.getDefault().post(new ParkingEmptyCallback());

        } else if (800103 == type) {
            needShowMsg = false;
            EventBus.getDefault().post(new PrePayEmptyCallback());

        } else if (909001 == type) {
            // 更新首页消息红点
            EventBus.getDefault().post(new ImRefreshEvent());

            // 通知消息列表刷新
            EventBus.getDefault().post(new RefreshEvent());

            // 标识有新的消息
            NoticeCountPrefs.setNoticeMsgCount(context, 1);
        }

        // The result decides only the notification; counters and events above are applied either
        // way.
        return needShowMsg;
    }

    /**
     * 显示优惠券的通知
     */
    private static void showCouponNotice(Context context, final String title, final String message, boolean onlyAlert) {
        // The coupon is fetched asynchronously, so the dialog or notification appears after this
        // method has returned; fetch errors are only printed.
        CouponReceiveDialog.fetchFirstCoupon().subscribe(bean -> {
            Activity activity = AppUtils.getTopActivity();
            if (activity != null) {
                new CouponReceiveDialog(activity, bean).show();
            } else if (onlyAlert) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("extra.action", 3);
                intent.putExtra("extra.key_bean", bean);
                postNotification(context, title, message, intent);
            }
        }, Throwable::printStackTrace);
    }

    /**
     * 退出登录账号
     *
     * @param delay 为true且有前台界面时直接弹出提示框
     * @return 是否要显示通知
     */
    public static boolean logoutUser(Context context, boolean delay) {
        // The session is cleared and LogoutEvent posted before the foreground check, so the logout
        // takes effect whichever way the prompt is delivered.
        SessionHelper.logout(context);
        EventBus.getDefault().post(new LogoutEvent());
        Activity activity = AppUtils.getTopActivity();
        // With delay set and an activity on top, KeyReceiverRunnable is posted to that activity's
        // UI thread and false tells the caller to skip the system notification.
        if (delay && activity != null) {
            activity.runOnUiThread(new KeyReceiverRunnable(activity));
            return false;
        }
        //标记需要弹出被踢出提示框
        AppPreferences.setShowKickout(context, true);
        return true;
    }

    /**
     * 打开消息通知
     */
    private static Intent buildTargetIntent(Context context, String msg, int type) {
        // If msg is not valid JSON, jsonObject stays null and fromId stays empty, and each case
        // must handle that.
        Intent intent = null;
        String fromId = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
            if (jsonObject.has("FromDataId")) {
                fromId = jsonObject.getString("FromDataId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each case either returns an intent directly, returns null to mean "no notification and
        // no screen", or breaks to the system-message fallback after the switch.
        switch (type) {
            case 100501:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/repair/query/path"));
                return intent;

            case 100201:
            case 100401:
            case 100402:
            case 200102:
            case 200202:
            case 200501:
                // These codes have no screen of their own: they break out and open the system
                // message list below, also bumping the system message counter.
                break;
            case 200301:
            case 200401:
                // A null intent makes showPushNotification skip posting, and dispatchExtraMessage
                // skip launching, for these two codes.
                return null;
            case 100301:
            case 100302:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/property/bill/list"));
                return intent;
            case 200101:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/key/manager/person/path"));
                return intent;
            case 200201:
            case 200704:
            case 200801:
            case 200802:
            case 200803:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/key/manager/public/path"));
                return intent;

            case 200701:
            case 200703:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/my/credential/receive/path"));
                return intent;

            case 200702:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/my/credential/send/path"));
                return intent;

            case 300201:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/my_coupon_list_path"));
                return intent;

            case 500101:
            case 500201:
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("extra.change_tab", 2);
                return intent;

            case 500501:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("notify_message_list_path"));
                return intent;

            case 500601: {
                String villageId = "";
                String villageName = "";
                try {
                    // Extras1 holds a nested JSON string; VillageId and VillageName are used only
                    // when both are present, otherwise both stay empty strings.
                    if (jsonObject != null && jsonObject.has("Extras1")) {
                        JSONObject extrasObject = new JSONObject(jsonObject.getString("Extras1"));
                        if (extrasObject.has("VillageId") && extrasObject.has("VillageName")) {
                            villageId = extrasObject.getString("VillageId");
                            villageName = extrasObject.getString("VillageName");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent = new Intent(context, LauncherActivity.class);
                intent.putExtra("VillageId", villageId);
                intent.putExtra("VillageName", villageName);
                Map<String, String> params = new HashMap<>();
                params.put("VillageId", villageId);
                params.put("VillageName", villageName);
                // The village values go both into extras and into the deep-link query, so the
                // target screen can read them either way.
                intent.setData(DeepLinks.terminusUriWithParams("/dsq_bill_payment", params));
                return intent;
            }

            case 700103:
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/footprint_detail"));
                return intent;

            case 800101:
                intent = new Intent(context, MainActivity.class);
                // A fixed query string is appended to the deep-link text and the result re-parsed,
                // so the launched URI ends in "?id=value".
                intent.setData(Uri.parse(DeepLinks.terminusUri("/notification/message")
                        .toString().concat("?id=value")));
                return intent;

            case 800102: {
                // An empty message gives null, so no notification is posted for this code.
                if (TextUtils.isEmpty(msg)) {
                    return null;
                }
                ParkingRecordBean recordBean = null;
                if (jsonObject != null) {
                    String extras = jsonObject.optString("Extras1");
                    // Extras1 is deserialised as a ParkingRecordBean; a failed or empty conversion
                    // leads to the null return below.
                    recordBean = (ParkingRecordBean) GsonHolder.getDefault().fromJson(extras,
                            new ParkingRecordTypeToken().getType());
                }
                if (recordBean == null) {
                    return null;
                }
                // In the foreground with an activity on top, the pay dialog is started right away
                // (only when PayStatus is 0) and intent stays null, so no notification is shown;
                // otherwise the record is carried in the intent to MainActivity.
                if (AppUtils.isForeground()) {
                    if (AppUtils.getTopActivity() != null) {
                        if (recordBean.PayStatus == 0)
                            ParkDialogPayActivity.startParkPay(AppUtils.getTopActivity(), recordBean);
                    } else {
                        intent = new Intent(context, MainActivity.class);
                        intent.setData(DeepLinks.terminusUri("/parking/pay/push"));
                        intent.putExtra("extra.record_bean", recordBean);
                    }
                } else {
                    intent = new Intent(context, MainActivity.class);
                    intent.setData(DeepLinks.terminusUri("/parking/pay/push"));
                    intent.putExtra("extra.record_bean", recordBean);
                }
                // May be null when the payment screen was opened directly above.
                return intent;
            }

            case 909001: {      // 推送过来的提示关心的带查询参数
                String mobile = "";
                if (TextUtils.isEmpty(msg)) {
                    return null;
                }

                if (null != jsonObject) {
                    // optString yields an empty string when MobileNo is missing, so the intent
                    // always carries the care-mobile extra.
                    mobile = jsonObject.optString("MobileNo");
                }

                intent = new Intent(context, MainActivity.class);
                intent.setData(DeepLinks.terminusUri("/care/ta/push"));
                intent.putExtra("extra.care_mobileno", mobile);
                intent.putExtra("extra.change_tab", 1);
                return intent;
            }

            case 710200:
            case 710201:
            case 710202:
            case 710203:
            case 710204:
            case 710205:
            case 710206:
            // For code 710203 with FromDataId "42", the result is the meeting deep link with query
            // FromDataId=42 and TemplateId=710203; a missing FromDataId leaves the parameter
            // empty.
            case 710207: {
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/office/meeting")
                        .buildUpon()
                        .appendQueryParameter("FromDataId", fromId)
                        .appendQueryParameter("TemplateId", String.valueOf(type))
                        .build());
                return intent;
            }
            case 710220:
            case 710221:
            case 710222:
            case 710223:
            case 710224:
            case 710225:
            case 710226:
            case 710227:
            // Same query-building as the meeting codes, pointing at the attendance path instead.
            case 710228: {
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/office/kaoqin")
                        .buildUpon()
                        .appendQueryParameter("FromDataId", fromId)
                        .appendQueryParameter("TemplateId", String.valueOf(type))
                        .build());
                return intent;
            }
            case 710199: {
                intent = new Intent(context, LauncherActivity.class);
                intent.setData(DeepLinks.terminusUri("/office/notice"));
                return intent;
            }

            // Unmapped codes, including -1 from a missing or unparsable type, open MainActivity;
            // only the codes tested below add tab or link extras.
            default: {
                intent = new Intent(context, MainActivity.class);
                if (type == 400101) {
                    intent.putExtra("extra.change_tab", 3);
                } else if (type == 400301) {
                    intent.putExtra("extra.change_tab", 0);
                } else if (type == 400401) {
                    intent.putExtra("extra.change_tab", 0);
                } else if (type == 900102) {
                    // URL is optional; with null as the default, a missing key is caught by the
                    // null check and only logged.
                    String url = jsonObject.optString("URL", null);
                    if (url != null) {
                        Log.i(LOG_TAG, "sendNotification: 900102 url: " + url);

                        Uri uri = Uri.parse(url);
                        Bundle params = new Bundle();
                        // Query parameters are copied only for hierarchical URIs, because opaque
                        // URIs have no query to read.
                        if (uri.isHierarchical()) {
                            for (String param : uri.getQueryParameterNames()) {
                                params.putString(param, uri.getQueryParameter(param));
                            }
                        }
                        // A link in the app's own scheme is rebuilt from its host through
                        // DeepLinks; any other link, such as an https page, is used as given.
                        intent.setData("terminus".equals(uri.getScheme()) ?
                                DeepLinks.terminusUri(uri.getHost()) : uri);
                        intent.putExtra("params", params);
                    } else {
                        Log.e(LOG_TAG, "sendNotification: 900102 url null");
                    }
                }

                return intent;
            }
        }

        //其它全部显示系统消息
        NoticeCountPrefs.setSysMsgCount(context, 1);
        // Reached only by the codes that break out of the switch; those pushes are counted as
        // system messages.
        intent = new Intent(context, LauncherActivity.class);
        intent.setData(DeepLinks.terminusUri("/system/message"));
        return intent;
    }

    /**
     * 本地通知栏打开通知
     */
    public static void handlePushIntent(Context context, Intent intent) {
        // The notification-bar intent carries the push payload as its data string, which is parsed
        // as JSON below.
        if (null == intent.getData()) {
            return;
        }

        String msg = intent.getData().toString();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msg);
            String extrasStr = jsonObject.optString("n_extras");
            // Only payloads whose rom_type reads as 2 are handled; any other value, or a missing
            // key (0), leaves the intent ignored.
            byte romType = (byte) jsonObject.optInt("rom_type");

            if (romType == 2) {
                JSONObject jsonObjectExtras = new JSONObject(extrasStr);
                // NewSendType takes priority; BusinessType is read only when NewSendType is absent
                // or negative.
                int type = jsonObjectExtras.optInt("NewSendType", -1);
                if (type < 0) {
                    type = jsonObjectExtras.optInt("BusinessType", -1);
                }

                // isOnline is false here, so counters use the background value 2 and the returned
                // show-notification flag is not used.
                handleMessageType(context, type, false, jsonObjectExtras.optInt("Extras1"));
                Intent realIntent = buildTargetIntent(context, extrasStr, type);
                // Any exception from parsing or starting the activity is caught and only printed.
                context.startActivity(realIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组合通知栏的标题
     */
    private static String combineTitle(String title, String message) {
        // For title "Alert" and message "Door opened" the result is "Alert:Door opened"; with an
        // empty or null message only "Alert" is returned.
        if (!TextUtils.isEmpty(message))
            return title + ":" + message;
        else
            return title;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The door-opening action is checked before reading extras because it needs no bundle.
        if (null == intent)
            return;

        if ("open_door".equals(intent.getAction())) {
            //从通知栏开门
            ShakeDoorOpener.openDoor(context);
            return;
        }

        Bundle bundle = intent.getExtras();
        // The push-library actions below read from this bundle.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //注册或更新ID
            final String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            // The registration ID is saved even when logged out, so later sessions can use it.
            AppPreferences.setPushId(context, registrationId);

            if (SessionHelper.isLoggedIn(context)) {
                // The token check is retried only while the retry count is below 3 and the failure
                // is a socket timeout; other errors end the chain and are ignored.
                ApiClient.getInstance().getHomeApi().checkToken(AppPreferences.getAccessToken(context), registrationId)
                        .retry((integer, throwable) -> integer < 3 && throwable instanceof SocketTimeoutException)
                        .subscribeOn(AppSchedulers.getComputeScheduler())
                        .subscribe(homeMainBeanTerminusResponse -> {
                            if (!homeMainBeanTerminusResponse.isSuccess()) {
                                // A non-success response counts as an invalid session, so the user
                                // is logged out with the foreground prompt when possible.
                                logoutUser(context, true);
                            }
                        }, throwable -> {
                        });
            }

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            logMessage("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            handleReceivedMessage(context, bundle, intent, 1);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            //系统通知
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            logMessage("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            // The stored set is copied before being changed so the object read from preferences is
            // not modified in place before being written back.
            Set<String> ids = MessagePrefs.getNotificationIds(context);
            Set<String> idsNew = ids == null ? new HashSet<String>() : new HashSet<>(ids);

            idsNew.add(String.valueOf(notifactionId));

            MessagePrefs.setNotificationIds(context, idsNew);

            // Mode 2 applies state changes only; the notification itself is shown by the push
            // library, and the ID kept above lets the open handler skip repeating this step.
            handleReceivedMessage(context, bundle, intent, 2);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //系统通知打开
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Set<String> ids = MessagePrefs.getNotificationIds(context);
            Set<String> idsNew = ids == null ? new HashSet<String>() : new HashSet<>(ids);

            // If the ID was stored on arrival, mode 4 only opens the screen; otherwise mode 6
            // (2|4) applies the state changes first, so each push updates counters once.
            if (idsNew.remove(String.valueOf(notifactionId)))
                handleReceivedMessage(context, bundle, intent, 4);
            else
                handleReceivedMessage(context, bundle, intent, 6);

            // The set is written back after dispatch, without the ID if it was present, so it does
            // not keep growing with opened notifications.
            MessagePrefs.setNotificationIds(context, idsNew);

            logMessage("[MyReceiver] 用户点击打开了通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            // 富媒体推送回调不做处理

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {//连接状态改变
            intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);

            // Any connection change posts the session event, whatever the reported connection
            // state.
            EventBus.getDefault().post(new UserSessionEventType());
        } else if (Intent.ACTION_PROVIDER_CHANGED.equals(intent.getAction())) {
            // 不做处理
        }
    }

    public static void showReloginDialog(Activity activity) {
        // Returns at once while a session still exists; the prompt is meant only after logoutUser
        // has cleared it.
        if (SessionHelper.isLoggedIn(activity)) {
            return;
        }
        // Pending notifications are cleared and the IM session ended before the dialog, so nothing
        // from the old account stays reachable.
        NotificationHelper.cancelAll(activity);
        ImManager.getInstance().logout(false, null);
        // The dialog cannot be dismissed by touch or back, so the user must confirm with OK.
        final CommonDialog emptyNotify = new CommonDialog(activity);
        emptyNotify.setCanceledOnTouchOutside(false);
        emptyNotify.setCancelable(false);
        emptyNotify.setTitle(R.string.alert);
        emptyNotify.setMessage(R.string.log_in_again);
        emptyNotify.setOkButtonDismissing(R.string.ok, v -> {
            emptyNotify.dismiss();
            // On a password-verification fragment the kicked flag is written into its arguments
            // instead of starting login; the else branch creates the Bundle when the fragment has
            // none.
            if (activity instanceof CommonFragmentActivity) {
                Fragment fragment = ((CommonFragmentActivity) activity).getFragment();
                if (fragment instanceof VerificationGesturePasswordFragment ||
                        fragment instanceof VerificationNumberPasswordFragment) {
                    Bundle args = fragment.getArguments();
                    if (args != null) {
                        args.putBoolean("extra.is_kicked", true);
                    } else {
                        args = new Bundle();
                        args.putBoolean("extra.is_kicked", true);
                        fragment.setArguments(args);
                    }
                } else {
                    // Other fragment hosts are sent to MainActivity with the login action.
                    activity.startActivity(new Intent(activity, MainActivity.class).setAction("action.login"));
                }
            } else if (activity instanceof Activity) {
                // Login is started for a result with request code 504.
                LoginFragment.startActivityForResult(activity, 504);
            } else {
                DeepLinks.openMainTab(activity, 0);
            }
        });
        emptyNotify.setCancelButtonVisible(false);
        emptyNotify.show();
        // A destroy listener dismisses the dialog if it is still showing, so it does not outlive
        // the activity that owns its window.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setOnActivityDestroyListener(() -> {
                if (emptyNotify != null && emptyNotify.isShowing()) {
                    emptyNotify.dismiss();
                }
            });
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setOnDestroyListener(() -> {
                if (emptyNotify != null && emptyNotify.isShowing()) {
                    emptyNotify.dismiss();
                }
            });
        }
        // The kick-out flag stored by logoutUser is cleared once the dialog is on screen.
        AppPreferences.setShowKickout(activity, false);
    }

    /**
     * 显示系统通知
     */
    private static void showPushNotification(Context context,
                                             String title,
                                             String message,
                                             String json,
                                             int type) {

        // Posting is skipped when the user has turned off system message notifications.
        if (!AppPreferences.isNotifySysMsg(context)) {
            return;
        }

        //把系统消息文字改为“点击详情”
        if (type == 710199 || type == 100101) {
            // For these two codes the push body is replaced with the localised "see detail" text
            // before the title is combined.
            message = context.getString(R.string.see_detail);
        }

        Intent intent = buildTargetIntent(context, json, type);
        // A random request code per notification keeps each PendingIntent separate, so a new
        // notification does not replace the target of an earlier one.
        int notifyId = RandomUtils.getRandom().nextInt() + 1000;

        // A null target from buildTargetIntent means no notification for this push.
        if (null != intent) {
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationHelper.notify(context,
                    0,
                    combineTitle(title, message),
                    title, message, mPendingIntent, notifyId);
        }
    }

    private static void postNotification(Context context,
                                         String title,
                                         String message,
                                         Intent intent) {
        // Same posting steps as showPushNotification, but for a ready-made intent and without the
        // preference check.
        int notifyId = RandomUtils.getRandom().nextInt() + 1000;

        PendingIntent mPendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationHelper.notify(context,
                0,
                combineTitle(title, message),
                title, message, mPendingIntent, notifyId);
    }

    /**
     * type按位处理:
     * 1: 处理消息并显示通知
     * 2: 处理消息
     * 4: 打开对应界面
     */
    private void handleReceivedMessage(Context context, Bundle bundle, Intent intent, int type) {
        // Extras take priority: the raw message is used only when no extras string exists.
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        if (!TextUtils.isEmpty(extras)) {
            dispatchExtraMessage(extras, context, intent, type);
        } else {
            if (!TextUtils.isEmpty(message)) {
                // Without extras, the message text becomes the notification title and type -1
                // makes buildTargetIntent fall back to a plain MainActivity intent.
                showPushNotification(context, message, context.getString(R.string.test), "", -1);
            }
        }
    }

    private static void dispatchExtraMessage(String extras, Context context, Intent intent, int type) {
        // Both stay -1 when parsing fails or keys are missing, which routes later calls to their
        // default branches.
        int target = -1;
        int businessType = -1;

        try {
            JSONObject jsonObject = new JSONObject(extras);
            businessType = jsonObject.optInt("NewSendType", -1);
            if (businessType < 0) {
                businessType = jsonObject.optInt("BusinessType", -1);
            }
            // Extras1 is passed on as the extras argument of handleMessageType; absent means -1,
            // not 0.
            target = jsonObject.optInt("Extras1", -1);
        } catch (JSONException e) {
            // On malformed extras the raw string is shown as the notification title, and
            // processing continues below with both codes at -1.
            showPushNotification(context, extras, context.getString(R.string.test), "", businessType);
            e.printStackTrace();
        }

        String message = intent.getStringExtra("cn.jpush.android.MESSAGE");
        String title = intent.getStringExtra("cn.jpush.android.TITLE");

        // Mode bits combine: 1 handles and notifies, 2 only handles, 4 opens the screen; the value
        // 6 runs both the 2 and 4 steps in that order.
        if ((type & 1) != 0) {
            //显示通知
            if (handleMessageType(context, businessType, true, target)) {
                showPushNotification(context, title, message, extras, businessType);
            } else if (businessType == 300201) {
                //优惠券通知
                showCouponNotice(context, title, message, true);
            }
        }

        if ((type & 2) != 0) {
            // State is updated as an online push even when called for a tapped notification (mode
            // 6).
            handleMessageType(context, businessType, true, target);
        }

        if ((type & 4) != 0) {
            //打开对应界面
            Intent targetIntent = buildTargetIntent(context, extras, businessType);
            if (targetIntent != null) {
                // NEW_TASK is added because the receiver's context is not an activity, which
                // Android requires when starting an activity from such a context.
                context.startActivity(targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    private static void logMessage(String message) {
    }
}
