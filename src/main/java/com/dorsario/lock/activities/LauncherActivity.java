/*
 * Routes incoming launches (deep links, pushed notifications and internal shortcuts) to the
 * matching screen from an activity that shows no UI and finishes within onCreate. onCreate picks a
 * route from the "extra.action" int extra: 1 goes straight to handleTerminusUri, 4 forwards the
 * intent to MainActivity depending on the current page, and anything else with a data URI goes to
 * MainActivity or handleUri. handleUri dispatches on the URI scheme, and handleTerminusUri handles
 * "terminus" links. It first copies every query parameter into the static sURL maps shared by
 * BaseFragment, BaseActivity and BaseFragmentActivity, then switches on the path, then checks the
 * host. Some routes read values back from those shared maps, from the extras bundle, or from the
 * raw intent.
 */
package com.dorsario.lock.activities;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.shared.base.util.AppUtils;
import app.dialog.CommonDialog;
import app.dialog.ListDialog;
import app.common.ui.helper.RequestHandler;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.attcard.fragment.AttendanceFragment;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.lock.community.care.AddCarePeopleListFragment;
import com.dorsario.lock.community.care.bean.CareListBean;
import com.dorsario.lock.community.coupon.ValidCouponListFragment;
import com.dorsario.lock.community.life.LifePayHomeFragment;
import com.dorsario.lock.community.life.LifePayInfoEditFragment;
import com.dorsario.lock.community.notice.NoticeOfficeListFragment;
import com.dorsario.lock.community.notice.NoticeWuyeListFragment;
import com.dorsario.lock.community.notice.TodoListFragment;
import com.dorsario.lock.community.pay.MobilePayFragment;
import com.dorsario.lock.community.property.PropertyPaymentFragment;
import com.dorsario.lock.community.repair.RepairFragment;
import com.dorsario.lock.community.town.ar.VideoPlayback.VideoPlayback;
import com.dorsario.lock.community.town.map.TownMapFragment;
import com.dorsario.lock.community.visitor.CheckQrcodeFragment;
import com.dorsario.lock.community.visitor.MyCredentialFragment;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.dsq.bill.DsqBillManageFrament;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.jinta.EnlistActivityFragment;
import com.dorsario.lock.key.KeyApplyFragment;
import com.dorsario.lock.key.KeyApplyRecordFragment;
import com.dorsario.lock.key.KeyDeviceFoundFragment;
import com.dorsario.lock.key.KeyManageFragment;
import com.dorsario.lock.key.KeyRemoteReceivingManagerFragment;
import com.dorsario.lock.key.KeyShareFFRetrieveFragment;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.lanyuan.ColligateFragment;
import com.dorsario.lock.lanyuan.meeting.ContainMeetingListFragment;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.CareTaMessageListFragment;
import com.dorsario.lock.message.NotifiMessageListFragment;
import com.dorsario.lock.message.fragments.SystemMessageFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.ParkDialogPayActivity;
import com.dorsario.lock.park.ParkingFragment;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.lock.pass.PassMainFragment;
import com.dorsario.lock.pass.QrPassFragment;
import com.dorsario.lock.pass.beans.PhoneBean;
import com.dorsario.lock.pass.beans.TslKeyProjectBean;
import com.dorsario.lock.pass.homefeed.AttendanceCheckIn;
import com.dorsario.lock.pass.homefeed.NewNeighbourFragment;
import com.dorsario.lock.service.attendance.fragment.HomeAttCardFragment;
import com.dorsario.lock.service.holder.FunctionCard;
import com.dorsario.lock.service.meeting.MeetingFragment;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.service.visitor.VisitorManagerFragment;
import com.dorsario.lock.sesame.bean.TopicBean;
import com.dorsario.lock.sesame.fragment.SesameDynamicFragment;
import com.dorsario.lock.sesame.fragment.SesameStreetPagerFragment;
import com.dorsario.lock.sesame.fragment.TopicHomepageFragment;
import com.dorsario.lock.sesame.fragment.TopicListFragment;
import com.dorsario.lock.talk.CallOutActivity;
import com.dorsario.lock.user.fragment.QueryFragment;
import com.dorsario.lock.user.house.fragment.ReleaseFootprintFragment;
import com.dorsario.lock.user.house.fragment.UserFootprintDetailsFragment;
import com.dorsario.lock.user.house.fragment.UserSesameHouseFragment;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.MessageHelper;
import com.dorsario.lock.util2.UriChecks;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.lock.video.SimpleVideoPlayerActivity;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Holds no UI state of its own; both static routing methods take the calling activity as a
 * parameter, so other screens can call handleUri directly and reuse the same routing.
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Chooses one of three routes and then always finishes, whether or not anything was started.
     * If "extra.action" is absent it reads as -1, so only the data-URI branch can apply; an intent
     * with neither a known action nor data just closes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme_NoDisplay keeps this trampoline invisible; Android requires such an activity to
        // call finish() before onResume returns, which the unconditional finish() at the end of
        // onCreate satisfies.
        setTheme(android.R.style.Theme_NoDisplay);
        final Bundle extras;
        Uri data = getIntent().getData();
        int action = getIntent().getIntExtra("extra.action",-1);
        // Action 1 sends the data URI straight into terminus handling, whatever its scheme, with
        // the bundle stored under "extra.launcher_bundle" as extras; query parameters are not
        // merged into that bundle here.
        if (action == 1) {
            Bundle bundle = getIntent().getBundleExtra("extra.launcher_bundle");
            handleTerminusUri(data, bundle, getIntent(), this);
        } else if(action == 4) {
            String id = AppUtils.getCurrentPageName();
            if (("LoginFragment").equals(id)){
                // The incoming intent object itself is retargeted, so its data and extras travel
                // to MainActivity as they are.
                Intent intent = getIntent();
                intent.setAction("action.login");
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            } else if (!("VerificationGesturePasswordFragment".equals(id)) && !("VerificationNumberPasswordFragment".equals(id))){
                Intent intent = getIntent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        } else if (data != null) {
            // When this activity is the root of its task, the app had no screens open, so the link
            // is handed to MainActivity carrying only the URI; extras are not copied across in
            // this case.
            if (isTaskRoot()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setData(data);
                startActivity(intent);
            } else {
                if (getIntent() != null) {
                    extras = getIntent().getExtras();
                } else {
                    extras = null;
                }

                // Falls back to an empty bundle so the query-parameter merge below always has a
                // target.
                Bundle b;
                if (extras != null) {
                    b = extras;
                } else {
                    b = new Bundle();
                }
                // Query parameters are written over any extras with the same key; for example,
                // extras VillageId=7 and a URI ending "?VillageId=12" leave "12" in the bundle
                // passed on.
                for (String key : data.getQueryParameterNames()) {
                    b.putString(key, data.getQueryParameter(key));
                }
                handleUri(data, b, getIntent(), this);
            }
        }
        // Reached on every path, including the one that starts nothing, which keeps the no-display
        // theme's finish requirement met.
        finish();
    }

    /**
     * Dispatches on the scheme of a non-null URI. The order matters: the mini-program page check
     * runs before the generic http check, so such links open KeyShareFFRetrieveFragment instead of
     * the web view. Any other scheme shows the raw scanned QR text in a dialog, but only when
     * extras exist and "custom_scheme" is not set; otherwise nothing happens.
     */
    public static void handleUri(Uri data, final Bundle extras, Intent intent, final Activity activity) {
        String scheme = data.getScheme();
        if ("terminus".equals(scheme)) {
            handleTerminusUri(data,extras,intent,activity);
        } else if (UriChecks.isMpPage(data)) {
            KeyShareFFRetrieveFragment.open(data, activity);
        } else if (UriChecks.isHttpScheme(scheme)) {
            String url = data.toString();
            if (UriChecks.isDimensionCodeUrl(url)) {
                DBUser user = SessionHelper.getCurrentUser(activity);
                if (user != null) {
                    url += "&phone=" + user.getPhone();
                }
            }
            WebViewFragment.start(url, activity);
        } else if(extras != null && !extras.getBoolean("custom_scheme")) {
            // If the bundle has no QR result, the dialog text view receives null.
            final String qrcodeResult = extras.getString("extra.qrcode_result");
            CommonDialog dialog = new CommonDialog(activity);
            View rootView = LayoutInflater.from(activity).inflate(R.layout.qrcode_dialog_layout,null);
            TextView content = rootView.findViewById(R.id.qrcode_content);
            content.setText(qrcodeResult);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        }
    }
    /**
     * Returns ret, which stays false unless a case sets it before breaking, or the result of cases
     * that return directly. Cases that return skip the host-based checks at the end; cases that
     * break, and paths matching no case, fall through to them. Neither caller in this class uses
     * the returned value.
     */
    private static boolean handleTerminusUri(Uri source, final Bundle extras, Intent intent, final Activity activity) {
        boolean ret = false;
        String path = source.getPath();
        // The three static maps only ever gain entries here, so keys from earlier links remain
        // until overwritten. getQueryParameter returns the first value when a key repeats. The
        // office message cases below read TemplateId and FromDataId back from
        // BaseFragmentActivity.sURL rather than from the URI.
        for (String key : source.getQueryParameterNames()) {
            BaseFragment.sURL.put(key, source.getQueryParameter(key));
            BaseActivity.sURL.put(key, source.getQueryParameter(key));
            BaseFragmentActivity.sURL.put(key, source.getQueryParameter(key));
        }
        switch (path) {
            case "/system_message":
            case "/system/message":
                ret = true;
                SystemMessageFragment.start(activity);
                break;
            // The village id comes from extras first and falls back to the current village. For
            // example, extras without VillageId and a current village with id "12" load attendance
            // for "12". If neither supplies an id, a toast is shown and nothing opens.
            case "/attend_card": {
                String villageId = null;
                if (extras != null) {
                    villageId = extras.getString("VillageId");
                }
                if (TextUtils.isEmpty(villageId)) {
                    final VillageBean village = VillageManager.getInstance().getCurrentVillage();
                    if (village != null) {
                        villageId = village.id;
                    }
                }
                if (TextUtils.isEmpty(villageId)) {
                    ToastUtil.show(activity.getString(R.string.no_company),activity);
                    return false;
                }
                new AttendanceCheckIn(activity).loadVillage(villageId);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "考勤打卡");
                return true;
            }
            // Attendance management opens only when there is a current village, it has at least
            // one key, and at least one of those keys has isNeedCheckIn set. Each failed condition
            // shows its own toast and returns false.
            case "/attend_manager": {
                VillageBean village = VillageManager.getInstance().getCurrentVillage();
                if(village == null){
                    ToastUtil.show(activity.getString(R.string.no_company),activity);
                    return false;
                }
                ArrayList<KeyBean> allKeys = village.getAllKeys();
                if(allKeys.size() == 0){
                    ToastUtil.show(activity.getString(R.string.you_no_keys), activity);
                    return false;
                }
                boolean isOpen = false;
                for (KeyBean allKey : allKeys) {
                    if (allKey.isNeedCheckIn) {
                        isOpen = true;
                        break;
                    }
                }
                if (isOpen) {
                    AttendanceFragment.openAttendance(activity);
                    StatsReporter.reportEventValue(activity,"Click_Attendance_management",TrackingLabels.ClickPrefix);
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "考勤管理");

                    return true;
                } else {
                    ToastUtil.show(activity.getString(R.string.no_open), activity);
                    return false;
                }
            }
            // Breaks without setting ret, so this path reports false and continues into the host
            // checks.
            case "/smart_office_meeting":
                MeetingFragment.start(activity);
                break;
            // Both values come from the shared map filled above. A link without these parameters
            // can therefore pick up values left there by an earlier link.
            case "/office/meeting": {
                ret = true;
                final String templateId = BaseFragmentActivity.sURL.get("TemplateId");

                final String dataId = BaseFragmentActivity.sURL.get("FromDataId");

                MessageHelper.openMeetingMessage(activity, MessageHelper.parseTemplateId(templateId), dataId);
                break;
            }
            case "/office/kaoqin": {
                ret = true;
                final String templateId = BaseFragmentActivity.sURL.get("TemplateId");

                final String dataId = BaseFragmentActivity.sURL.get("FromDataId");

                // The attendance message is opened with the current wall-clock time in
                // milliseconds as its time argument.
                final long time = System.currentTimeMillis();
                MessageHelper.openAttendanceMessage(activity, MessageHelper.parseTemplateId(templateId), dataId, time);
                break;
            }
            // These notice paths differ only in the int argument passed to
            // NoticeOfficeListFragment.start.
            case "/smart_office_message":
                ret = true;
                NoticeOfficeListFragment.start(activity, 2);
                break;
            case "/smart_office_notice":
            case "/office/notice":
                ret = true;
                NoticeOfficeListFragment.start(activity, 100);
                break;
            case "/smart_office_attendance": //考勤打卡
            {
                HomeAttCardFragment.start(activity);
                StatsReporter.reportEventValue(activity,"Click_Check_on_attendance",TrackingLabels.ClickPrefix);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "Click_Check_on_attendance");

                return true;
            }
            case "/smart_office_deal_event": //待办事项
                TodoListFragment.start(activity);
                break;
            case "/smart_office_visit": //访客管理
                VisitorManagerFragment.start(activity);
                break;
            case "/property/bill/list":
                PropertyPaymentFragment.start(activity);
                return true;
            case "/repair/query/path":
                QueryFragment.launch(activity);
                return true;
            // The personal and public key-manager paths open the same key list.
            case "/key/manager/person/path":
                KeyManageFragment.openKeyList(activity);
                return true;
            case "/key/manager/public/path":
                KeyManageFragment.openKeyList(activity);
                return true;
            case "/key/remote/receiving/manager/path":
                KeyRemoteReceivingManagerFragment.open(activity);
                return true;
            case "/my/credential/send/path":
                MyCredentialFragment.startWithPage(activity, 1);
                return true;
            case "/my/credential/receive/path":
                MyCredentialFragment.startWithPage(activity, 0);
                return true;
            case "/my_coupon_list_path":
                ValidCouponListFragment.launch(activity);
                return true;
            // Returns true without opening anything; because it returns, the "offline_coupon" host
            // handling below is not reached through this path.
            case "/offline_coupon":
                return true;
            case "/living_payment":
                LifePayHomeFragment.start(activity);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Feecollectingof_Life", "生活缴费");
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "生活缴费");

                return true;
            // Builds the search bean from string extras. Integer.parseInt throws
            // NumberFormatException for null or non-numeric text, for example a missing
            // "TradeStart" or "Type=abc"; the catch then discards the partly filled bean. The edit
            // screen still opens, with a null bean, and it also opens with a null bean when extras
            // are absent.
            case "/living_payment_search": {
                PayProjectsBean projectsBean = null;
                if (extras != null) {
                    try {
                        projectsBean = new PayProjectsBean();
                        projectsBean.type = Integer.parseInt(extras.getString("Type"));
                        projectsBean.cityId = extras.getString("CityId");
                        projectsBean.lifeCode = "";
                        projectsBean.companyId = extras.getString("CompanyId");
                        projectsBean.companyName = extras.getString("CompanyName");
                        projectsBean.tradeStart = Integer.parseInt(extras.getString("TradeStart"));
                        projectsBean.tradeEnd = Integer.parseInt(extras.getString("TradeEnd"));
                        projectsBean.billKey = extras.getString("BillKey");
                    } catch (NumberFormatException e) {
                        projectsBean = null;
                    }
                }
                LifePayInfoEditFragment.launch(activity, projectsBean, false, activity.getString(R.string.life_pay));
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Feecollectingof_Life", "生活缴费");
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "生活缴费");
                return true;
            }
            case "/property_payment":
                PropertyPaymentFragment.start(activity);
                StatsReporter.reportEvent(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "物业缴费");
                return true;
            // Unlike "/attend_card", a missing village returns false without any toast.
            case "/property_announcement": {
                String vId = null;
                if (extras != null) {
                    vId = extras.getString("VillageId");
                }
                if (TextUtils.isEmpty(vId)) {
                    final VillageBean village1 = VillageManager.getInstance().getCurrentVillage();
                    if (village1 == null) {
                        return false;
                    }
                    vId = village1.id;
                }
                NoticeWuyeListFragment.start(activity, vId);
                return true;
            }
            // Needs a current village before starting the outgoing-call screen; if there is none,
            // the "no keys" message is shown.
            case "/remote_view": {
                VillageBean v = VillageManager.getInstance().getCurrentVillage();
                if (v == null) {
                    ToastUtil.show(activity.getString(R.string.you_no_keys), activity);
                    return false;
                }
                activity.startActivity(new Intent(activity, CallOutActivity.class));
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "门景在线");
                return true;
            }
            // The repair screen receives both the current village and the current house from
            // VillageManager.
            case "/repair_report": {
                VillageBean v = VillageManager.getInstance().getCurrentVillage();
                if (v == null) {
                    ToastUtil.show(activity.getString(R.string.select_cell),activity);
                    return false;
                }
                RepairFragment.start(activity, v, VillageManager.getInstance().getCurrentHouse());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "快速报修");


                return true;
            }
            case "/smart_park":
                ParkingFragment.open(activity);
                StatsReporter.reportEventValue(activity, TrackingLabels.ParkingServiceEvent, TrackingLabels.ParkingServiceClick);
                return true;
            case "/ar_impression":
                activity.startActivity(new Intent(activity, VideoPlayback.class));
                return true;
            // This variant breaks, so it returns false and runs the host checks, while
            // "/notify_message_list_path" opens the same list and returns true.
            case "/notification/message":
                NotifiMessageListFragment.open(activity);
                break;
            case "/notify_message_list_path":
                NotifiMessageListFragment.open(activity);
                return true;
            case "/town_map":
                TownMapFragment.open(activity);
                return true;
            // These paths are accepted and return true without opening a screen, which also skips
            // the host checks below.
            case "/nearby_offers":
            case "/service_help":
            case "/house_service":
            case "/open_lock":
            case "/pair_lock":
                return true;
            // Reads "tel" and "terminus" from extras. An empty tel dials the terminus number
            // directly. A tel with neither bracket is one property number offered next to the
            // customer line. A tel that starts with "[" or ends with "]" is parsed as a JSON list
            // of phone entries.
            case "/tel": {
                String tel = extras.getString("tel");
                String terminus = extras.getString("terminus");
                if (TextUtils.isEmpty(tel)) {
                    Intent iCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + terminus));
                    iCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(iCall);
                } else {
                    ArrayList<PhoneBean> phoneBeans;
                    // Both bracket tests must fail to take the plain branch; for example
                    // "0571-1234" is plain, while "[{...}]" or even "[abc" goes to JSON parsing.
                    if (!tel.startsWith("[") && !tel.endsWith("]")) {
                        final String[] strings = new String[]{
                                activity.getString(R.string.property_phone) + tel,
                                activity.getString(R.string.terminus_customer) + terminus
                        };
                        // Index 0 dials the property number and index 1 the terminus number; each
                        // choice is reported before the dialer opens.
                        ListDialog dialog = new ListDialog(activity, "", strings, (dialog1, which) -> {
                            switch (which){
                                case 0: /* 物业 */
                                    Intent iCall0 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                    iCall0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Call_property", "呼叫物业");
                                    activity.startActivity(iCall0);
                                    break;
                                case 1:
                                    Intent iCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + terminus));
                                    iCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Call_property", "呼叫客服");
                                    activity.startActivity(iCall);
                                    break;
                                default:
                                    break;
                            }

                        });
                        dialog.show();
                    } else {
                        // A null parse result becomes an empty list, so the dialog still offers at
                        // least the customer line.
                        phoneBeans = GsonHolder.getDefault().fromJson(tel,
                                new PhoneBeanListType().getType());
                        if(phoneBeans == null) {
                            phoneBeans = new ArrayList<>();
                        }
                        final List<String> strings = new ArrayList<>();
                        // Only entries that report a phone are listed. The customer line is
                        // appended last, which the click handler relies on to tell it apart.
                        for(PhoneBean phoneBean : phoneBeans) {
                            if(phoneBean.hasPhone()) {
                                strings.add(phoneBean.getPhone());
                            }
                        }
                        strings.add(activity.getString(R.string.terminus_customer)+terminus);
                        ListDialog dialog = new ListDialog(activity, "", strings, (dialog12, which) -> {
                            // The last index is always the customer line. The number is the label
                            // text after its first ":"; with no colon indexOf gives -1, so the
                            // whole label is dialed. For example "Customer:400123" dials "400123".
                            if (which == strings.size() - 1) { /* 客服 */
                                final String call = strings.get(which);
                                final String phone = call.substring(call.indexOf(":") + 1);
                                Intent iCall1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                iCall1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                StatsReporter.reportEventValue(activity, "Click_Call_property", "呼叫客服");
                                activity.startActivity(iCall1);
                            } else if(which >= 0){
                                final String call = strings.get(which);
                                final String phone = call.substring(call.indexOf(":") + 1);
                                Intent iCall12 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                iCall12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                StatsReporter.reportEventValue(activity, "Click_Call_property", "呼叫物业");
                                activity.startActivity(iCall12);
                            }
                        });
                        dialog.show();
                    }
                }
                // Reported once when the dialog is shown or the direct dial starts, before the
                // user picks anything.
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "呼叫帮助");

                return true;
            }
            case "/empty":
                return true;
            case "/phone_recharge":
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "点击充值");
                MobilePayFragment.start(activity);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "手机充值");
                return true;
            // Both parking paths read channel and parking ids from the URI itself, not from the
            // merged extras, then break with ret still false.
            case "/parking/inside":
            case "/parking/exit":

                ParkingFragment.openWithChannel(activity, source.getQueryParameter("ChannelId"), source.getQueryParameter("ParkingId"));
                break;
            // The record comes from the intent's parcelable extra; the payment dialog opens only
            // when a record is present and its PayStatus is 0.
            case "/parking/pay/push": {
                ParkingRecordBean pushPayRecord = intent.getParcelableExtra("extra.record_bean");
                if (pushPayRecord != null && pushPayRecord.PayStatus == 0) {
                    ParkDialogPayActivity.startParkPay(activity, pushPayRecord);
                }
                break;
            }
            case "/topics":
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickHomeTopic, TrackingLabels.TopicList);
                TopicListFragment.launch(activity);
                break;
            // The topic is built from extras "id" and "name" only, with a null third argument to
            // the launcher.
            case "/topic": {
                TopicBean topic = new TopicBean();
                topic.id = extras.getString("id");
                topic.topic = extras.getString("name");
                TopicHomepageFragment.launch(activity, topic, null);
                break;
            }
            case "/publish_footmark":
                ReleaseFootprintFragment.launch(activity);
                break;
            case "/footprint":
                SesameStreetPagerFragment.start(activity);
                StatsReporter.reportEventValue(activity,"Click_Found_around","点击查看更多");
                break;
            // The video address comes from the "url" query parameter of the link.
            case "/play_video":
                SimpleVideoPlayerActivity.start(activity, source.getQueryParameter("url"), true);
                break;
            case "/latest_footmark":
                SesameDynamicFragment.start(activity);
                break;
            case "/latest_user":
                NewNeighbourFragment.start(activity, source.getQueryParameter("VillageId"));
                StatsReporter.reportEventValue(activity,"Click_Newgays","查看更多");
                break;
            case "/footprint_detail":
                UserFootprintDetailsFragment.start(activity, extras.getString("id"));
                StatsReporter.reportEventValue(activity,"Click_Found_around","动态详情");
                return true;

            case "/zhimawu":
                UserSesameHouseFragment.start(activity, extras.getString("id"),true);
                return true;
            // Requires the activity to implement RequestHandler. It returns true at once while the
            // village-id request runs, and the permission decision happens in the callback.
            case "/invite_visitor":
            case "/visitor_invite":
                ((RequestHandler)activity).sendRequest( ApiClient.getInstance().getRepairApi().getVillageIds(""), villageIds -> {
                    // FunctionCard.inviteVisitorFlag is a shared one-shot flag. It is cleared on
                    // first use, so later invites take the project-list branch unless something
                    // sets it again.
                    if(FunctionCard.inviteVisitorFlag){
                        FunctionCard.inviteVisitorFlag = false;
                        VillageBean invite = VillageManager.getInstance().getCurrentVillage();
                        if(invite == null){
                            invite = VillageManager.getInstance().getDefaultVillage();
                        }

                        // Uses the current village, or else the default village. If that village
                        // is among the returned ids, the user must be admin of one of its houses;
                        // if it is not among them, the invite screen opens without that check.
                        if (invite != null) {
                            //当前定位的小区id存在
                            if(villageIds.contains(invite.id)) {
                                for (HouseBean houseBean : invite.houses) {
                                    if (houseBean.isAdmin) {
                                        VisitorHomeFragment.launchWithVillages(activity, villageIds);
                                        return;
                                    }
                                }
                                ToastUtil.show("当前账号没有邀请访客权限",activity);
                                return;
                            }else{
                                VisitorHomeFragment.launchWithVillages(activity, villageIds);
                                return;
                            }

                        }
                        ToastUtil.show("您未选择任何小区",activity);
                        return;
                    }else{
                        // Opens the screen if any project village in the returned ids has an admin
                        // house, or if any project village is outside those ids. For example,
                        // projects A (listed, no admin) and B (not listed) open it, A alone shows
                        // the permission toast, and an empty project list also shows the toast.
                        boolean onlyManagedVillages = true;
                        final ArrayList<TslKeyProjectBean> projectBeans = PassMainFragment.projectList;
                        for (TslKeyProjectBean projectBean : projectBeans) {
                            VillageBean villageBean = projectBean.getVillageBean();
                            if (villageBean != null) {
                                if (villageIds.contains(villageBean.id)) {
                                    for (HouseBean houseBean : villageBean.houses) {
                                        if (houseBean.isAdmin) {
                                            VisitorHomeFragment.launchWithVillages(activity, villageIds);
                                            return;
                                        }
                                    }
                                } else {
                                    onlyManagedVillages = false;
                                }
                            }
                        }

                        if(!onlyManagedVillages){
                            VisitorHomeFragment.launchWithVillages(activity, villageIds);
                            return;
                        }
                        ToastUtil.show("当前账号没有邀请访客权限",activity);
                        return;
                    }
                });
                return true;
            case "/custodian":
                AddCarePeopleListFragment.start(activity);
                StatsReporter.reportEventValue(activity,"View_Care_List","关爱人口列表");
                break;

            // Wraps only the pushed mobile number into a new CareListBean for the care message
            // list.
            case "/care/ta/push": {
                final String moblie = intent.getStringExtra("extra.care_mobileno");
                CareListBean careListBean = new CareListBean();
                careListBean.cPhone = moblie;
                CareTaMessageListFragment.startCareTaList(activity,"通行记录",careListBean);

                break;
            }
            case "/open_qrcode":
                QrPassFragment.start(activity);
                break;
            // Inside MainActivity the scan starts directly; from any other activity, MainActivity
            // is started with this same URI so it can handle the scan request itself.
            case "/qr_scan":
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).startQrScan();
                } else {
                    Intent scanIntent = new Intent(activity, MainActivity.class);
                    scanIntent.setData(source);
                    activity.startActivity(scanIntent);
                }
                return true;
            case "/parking_fee":
                ParkingFragment.open(activity);
                return true;
            case "/my_key_list":
                KeyManageFragment.openKeyList(activity);
                StatsReporter.reportEventValue(activity,"Click_MainKeylist_Entrance","钥匙管理");

                return true;
            case "/my_keys":
                KeyManageFragment.openKeyList(activity);
                return true;
            case "/apply_key_list":
                KeyApplyRecordFragment.start(activity);
                return true;
            case "/apply_key":
                KeyApplyFragment.start(activity);
                return true;
            // The meeting-room and mobile-space screens receive the whole extras bundle, including
            // merged query parameters.
            case "/bookmeetting":
                ContainMeetingListFragment.start(activity,extras);
                StatsReporter.reportEventValue(activity,"Click_Meeting_room_reservation","点击");
                return true;
            case "/moblieroom":
                ColligateFragment.start(activity,extras);
                StatsReporter.reportEventValue(activity,"Click_Mobile_space","点击");
                return true;
            // The boolean separates the current activity list (false) from the overdue one (true).
            case "/jt_activing":
                EnlistActivityFragment.launch(activity,false);
                break;
            case "/jt_active_overdue":
                EnlistActivityFragment.launch(activity,true);
                break;
            case "/dsq_bill_payment":
                DsqBillManageFrament.start(activity,extras.getString("VillageId"),extras.getString("VillageName"));
                break;
        }
        // 按 host 处理的跳转
        String host = source.getHost();
        // Runs only for cases that broke out of the switch or paths matching none. The
        // "visitor_invite" and "offline_coupon" hosts both open the QR check screen with the
        // scanned result from extras.
        if (TextUtils.equals(host, "visitor_invite")) {
            CheckQrcodeFragment.launch(activity, extras.getString("extra.qrcode_result"));
        } else if (TextUtils.equals(host, "pair_lock")) {
            // For pairing, the device is looked up by the "mac" query parameter. The callable asks
            // the Bluetooth adapter for the remote device and marks it paired when the local lock
            // database already holds a key for that address. Failures reach the error callback,
            // which only prints the stack trace.
            final String mac = source.getQueryParameter("mac");
            source.getQueryParameter("name");
            Observable deviceTask = RxFactory.fromCallable(() -> {
                BluetoothDevice remoteDevice = BluetoothScanner.getInstance(activity).getAdapter().getRemoteDevice(mac);
                boolean paired = LockDatabase.getInstance().getKeyByMac(remoteDevice.getAddress()) != null;
                return new DeviceBean(remoteDevice, 0, paired);
            });
            new SubscribeHelper().executeUITask(deviceTask,
                    device -> KeyDeviceFoundFragment.start(activity, (DeviceBean) device, true),
                    error -> error.printStackTrace());
        } else if (TextUtils.equals(host, "offline_coupon")) {
            CheckQrcodeFragment.launch(activity, extras.getString("extra.qrcode_result"));
        }
        // True only for the cases that set ret before breaking: system messages, office meeting
        // and attendance messages, and the office message and notice lists.
        return ret;
    }
}
