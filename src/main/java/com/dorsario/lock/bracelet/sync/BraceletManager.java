/*
 * Manages a bracelet's setup steps and its local activity log. Pending setting steps sit in the
 * static settingItems queue, which getInstance fills once from the settings missing from
 * BraceletCache. Each setup or enable method either drops its own step and posts the queue head
 * when its setting is already cached, or sends the setting to the device by MAC through
 * LsDeviceManager with a callback. buildBraceletLog collects unsent log rows from the handring
 * DAO, updateRecords flags them as sent, and deleteOldLogs removes rows older than 90 days.
 * getInstance must run before any method that reads settingItems, because only getInstance creates
 * the list.
 */
package com.dorsario.lock.bracelet.sync;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.calrovia.ble.bean.AutoRecognitionModule;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.AutoRecognitionType;
import com.calrovia.ble.bean.constant.BroadcastType;
import com.calrovia.ble.bean.constant.DeviceType;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PedometerPage;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.bean.BraceletLogInfo;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.event.SettingEvent;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBHandring;
import app.event.EventBus;
import device.settings.DeviceStatusListener;
import device.settings.LsDeviceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BraceletManager {

    /**
     * Queue of setting steps still to apply, shared by all static methods and null until the first
     * getInstance call. Its order is heart rate, pages, auto recognition, then messages, minus any
     * step already cached at creation.
     */
    public static List<SettingEvent> settingItems;
    private static BraceletManager instance;
    private List<DeviceType> deviceTypes;
    private BroadcastType broadcastType;
    private Context context;

    public BraceletManager() {
        //用于管理智能手环的全局操作方法
    }


    /**
     * Tries the public settings action first. Only ActivityNotFoundException triggers the explicit
     * fallback to the system settings component, and false is returned only if that fallback
     * throws too. FLAG_ACTIVITY_NEW_TASK is set on both intents because the caller's context may
     * not be an Activity.
     */
    public static boolean openNotificationListenerSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * When the heart-rate setting is already cached, nothing is sent to the device and the flow
     * moves on through the queue. Otherwise the mode goes to the device by MAC, and
     * HeartRateSetCallback receives both the item view and the mode.
     */
    public static void setupHeartRate(final CommonListItemView itemView, final LsDeviceInfo deviceInfo, HeartRateDetectionMode heartRateDetectionMode) {
        if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_HEAT_SET") != null) {
            //BE_HEAT_SET:心率配置
            if (indexOf("BE_HEAT_SET") >= 0)
                BraceletManager.settingItems.remove(indexOf("BE_HEAT_SET"));
            // The head of the queue is posted, not the entry next to the removed one. If the queue
            // is now empty, nothing is posted and the chain stops here.
            if (BraceletManager.settingItems.size() > 0) {
                SettingEvent settingEvent = BraceletManager.settingItems.get(0);
                EventBus.getDefault().post(settingEvent);
            }
            return;
        }
        LsDeviceManager.getInstance().setHeartRateDetectionMode(deviceInfo.getMacAddress(), heartRateDetectionMode, new HeartRateSetCallback(itemView, heartRateDetectionMode));

    }

    /**
     * Scanning stops before the device list is reset with null and refilled with only this device.
     * The status listener is set last.
     */
    public static void connectDevice(LsDeviceInfo deviceInfo, DeviceStatusListener statusListener) {
        LsDeviceManager.getInstance().stopScan();
        LsDeviceManager.getInstance().setDevices(null);
        LsDeviceManager.getInstance().addDevice(deviceInfo);
        LsDeviceManager.getInstance().setEventListener(statusListener);
    }

    /**
     * The queue is built only when the instance is first created, from whichever settings are
     * missing from the cache at that moment; later calls never rebuild it. For example, if only
     * BE_PAGE_SET is cached, the queue becomes HEAT(OPEN), AUTO, MSG.
     */
    public static BraceletManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BraceletManager.class) {
                if (instance == null) {
                    instance = new BraceletManager();
                    settingItems = new ArrayList<>();
                    if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_HEAT_SET") == null) {
                        //BE_HEAT_SET:心率配置
                        settingItems.add(new SettingEvent("BE_HEAT_SET", HeartRateDetectionMode.OPEN));
                    }
                    if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_PAGE_SET") == null) {
                        //BE_PAGE_SET:翻页配置
                        settingItems.add(new SettingEvent("BE_PAGE_SET"));
                    }
                    if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_AUTO_SET") == null) {
                        //BE_AUTO_SET:自动识别配置
                        settingItems.add(new SettingEvent("BE_AUTO_SET"));
                    }
                    if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_MSG_SET") == null) {
                        //BE_MSG_SET:消息配置
                        settingItems.add(new SettingEvent("BE_MSG_SET"));
                    }
                }
            }
        }
        // Runs on every call, so the stored context is always the one from the most recent caller.
        instance.context = context;
        return instance;
    }

    /**
     * Same cached-or-send pattern as setupHeartRate. When not cached, all five recognition types
     * are sent to the device, each enabled.
     */
    public static void enableAutoRecognition(LsDeviceInfo deviceInfo) {
        if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_AUTO_SET") != null) {
            //BE_AUTO_SET:自动识别配置
            if (indexOf("BE_AUTO_SET") >= 0)
                BraceletManager.settingItems.remove(indexOf("BE_AUTO_SET"));
            if (BraceletManager.settingItems.size() > 0) {
                SettingEvent settingEvent = BraceletManager.settingItems.get(0);
                EventBus.getDefault().post(settingEvent);
            }
            return;
        }
        List<AutoRecognitionModule> modelArrays = new ArrayList<>();
        modelArrays.add(new AutoRecognitionModule(true, AutoRecognitionType.WALKING));
        modelArrays.add(new AutoRecognitionModule(true, AutoRecognitionType.RUNNING));
        modelArrays.add(new AutoRecognitionModule(true, AutoRecognitionType.SWIMMING));
        modelArrays.add(new AutoRecognitionModule(true, AutoRecognitionType.CYCLING));
        modelArrays.add(new AutoRecognitionModule(true, AutoRecognitionType.BODY_BUILDING));
        LsDeviceManager.getInstance().setAutoRecognition(deviceInfo.getMacAddress(), modelArrays, new AutoRecognizeCallback());
    }

    /**
     * Returns -1 when no item has the key, so callers must check the index before removing.
     */
    static int indexOf(String key) {
        // Linear scan that returns the first match by settingKey. If a key occurs twice, one
        // removal leaves the later copy in place.
        for (int i = 0; i < settingItems.size(); i++) {
            if (key.equals(settingItems.get(i).settingKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same cached-or-send pattern. When not cached, seven pedometer pages are sent in the order
     * they are added here.
     */
    public static void enablePedometerPages(LsDeviceInfo deviceInfo) {
        if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_PAGE_SET") != null) {
            //BE_PAGE_SET:翻页配置
            if (indexOf("BE_PAGE_SET") >= 0)
                BraceletManager.settingItems.remove(indexOf("BE_PAGE_SET"));
            if (BraceletManager.settingItems.size() > 0) {
                SettingEvent settingEvent = BraceletManager.settingItems.get(0);
                EventBus.getDefault().post(settingEvent);
            }
            return;
        }
        List<PedometerPage> pages = new ArrayList<>();
        pages.add(PedometerPage.TIME);
        pages.add(PedometerPage.HEARTRATE);
        pages.add(PedometerPage.STEP);
        pages.add(PedometerPage.CALORIE);
        pages.add(PedometerPage.DISTANCE);
        pages.add(PedometerPage.RUNNING);
        pages.add(PedometerPage.BATTERY);
        LsDeviceManager.getInstance().setPedometerPages(deviceInfo.getMacAddress(), pages, new PageOrderCallback());
    }

    /**
     * Same cached-or-send pattern. When not cached, message reminders are switched on for
     * MessageType.ALL.
     */
    public static void enableMessageNotify(LsDeviceInfo deviceInfo) {
        if (BraceletCache.getSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_MSG_SET") != null) {
            //BE_MSG_SET:消息配置
            if (indexOf("BE_MSG_SET") >= 0)
                BraceletManager.settingItems.remove(indexOf("BE_MSG_SET"));
            if (BraceletManager.settingItems.size() > 0) {
                SettingEvent settingEvent = BraceletManager.settingItems.get(0);
                EventBus.getDefault().post(settingEvent);
            }
            return;
        }
        LsDeviceManager.getInstance().setMessageRemind(deviceInfo.getMacAddress(), true, MessageType.ALL, new MessageRemindCallback());
    }

    /**
     * The secure setting holds colon-separated flattened component names. A match needs only the
     * same package, so any listener component of this app counts as enabled. A null or empty value
     * returns false, and entries that fail to unflatten are skipped.
     */
    public static boolean isNotificationListenerEnabled(Activity context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Loads each log's row by id and sets isSend to 1, with one update per row; ids whose row no
     * longer exists are skipped. Nothing is ever appended to the returned buffer.
     */
    public StringBuffer markLogsSent(List<BraceletLogInfo.LogBean> logs) {
        StringBuffer sql = new StringBuffer();
        DBHandring dbHandring = null;
        for (BraceletLogInfo.LogBean logBean : logs) {
            dbHandring = DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().load(logBean.id);
            if (dbHandring != null) {
                dbHandring.setIsSend(1);
                DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().update(dbHandring);
            }
        }
        return sql;
    }

    /**
     * The cutoff is 90 days before now, in milliseconds. Dividing by 1000 matches the utc column,
     * which holds seconds, so for example 1,000,000,000,000 ms becomes 1,000,000,000.
     */
    public void deleteOldLogs() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -90);
        long time = cal.getTime().getTime();
        String sql = "delete from hand_log where utc <= " + time / 1000;
        DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().getSession().getDatabase().execSQL(sql);
    }


    /**
     * Always sets and returns BroadcastType.ALL, logging it to stderr.
     */
    public BroadcastType scanBroadcastType() {
        broadcastType = BroadcastType.ALL;
        System.err.println("当前扫描的广播类型：" + broadcastType);
        return broadcastType;
    }

    /**
     * Built once on first use with seven device types. The same list object is returned on every
     * later call, so a caller's changes to it persist.
     */
    public List<DeviceType> getDeviceTypes() {
        if (deviceTypes == null) {
            deviceTypes = new ArrayList<>();
            deviceTypes.add(DeviceType.SPHYGMOMANOMETER);
            deviceTypes.add(DeviceType.FAT_SCALE);
            deviceTypes.add(DeviceType.WEIGHT_SCALE);
            deviceTypes.add(DeviceType.HEIGHT_RULER);
            deviceTypes.add(DeviceType.PEDOMETER);
            deviceTypes.add(DeviceType.KITCHEN_SCALE);
            deviceTypes.add(DeviceType.BLOOD_GLUCOSE_METER);
        }
        System.err.println("当前扫描的设备类型：" + deviceTypes.toString());
        return deviceTypes;
    }


    /**
     * Takes at most the first 50 unsent rows, ordered by utc ascending and then mac descending.
     * Only rows whose mac matches the first row's mac are kept; rows from other devices are
     * skipped and stay unsent for a later batch. For example, A@100, B@110, A@120 gives deviceId
     * A, startUtc 100 and endUtc 120, with B left unsent.
     */
    public BraceletLogInfo buildBraceletLog() {
        BraceletLogInfo infos = new BraceletLogInfo();
        List<DBHandring> list = DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().queryRaw("where isSend = 0 order by utc,mac desc limit 0,50");
        // The first row is also the first one accepted, because deviceId starts as null, so
        // startUtc is its utc.
        if (list.size()>0) {
            infos.startUtc = list.get(0).utc;
        }
        for (DBHandring handring : list) {
            if (infos.deviceId == null || infos.deviceId.equals(handring.getMac())) {
                infos.deviceId = handring.getMac();
            } else {
                continue;
            }
            // Set before the type switch, so a row with a type other than 1 to 5 still moves
            // endUtc forward even though it is added to no list.
            infos.endUtc =handring.getUtc();
            switch (handring.type) {
                case 1://计步
                    infos.steps.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 5://距离
                    infos.distances.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 4://热量
                    infos.calories.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 2://心率
                    infos.hearts.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
                case 3://时长
                    infos.times.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                    break;
            }
        }
        // Returns null when there are no unsent rows, so callers must check for null before
        // uploading or calling updateRecords.
        if (list.size() == 0) {
            //没有未同步的数据
            return null;
        } else {
            return infos;
        }
    }

    /**
     * Removing the cached value makes the next setupHeartRate call send the mode to the device
     * again. The queue entry is dropped as well, and getInstance does not add it back because the
     * instance already exists.
     */
    public void resetHeartRateSetting() {
        if (indexOf("BE_HEAT_SET") >= 0)
            BraceletManager.settingItems.remove(indexOf("BE_HEAT_SET"));
        BraceletCache.removeSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_HEAT_SET");
    }

    /**
     * Empties the shared queue for good; getInstance will not refill it while the instance exists.
     */
    public void clear() {
        settingItems.clear();
    }

    /**
     * The first query groups by mac to get one row per device within the inclusive utc range. Each
     * device's rows are then loaded in utc order. Unlike buildBraceletLog, this returns sent rows
     * too, has no row limit, and leaves startUtc and endUtc unset.
     */
    public List<BraceletLogInfo> queryLogs(long startUtc, long endUtc) {
        List<BraceletLogInfo> result = new ArrayList<>();
        List<DBHandring> devices = DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().queryRaw("where utc >= ? and utc <= ? group by mac", String.valueOf(startUtc), String.valueOf(endUtc));
        for (DBHandring deviceInfo : devices) {
            List<DBHandring> list = DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().queryRaw("where mac =? and utc >= ? and utc <= ? order by utc,mac desc", deviceInfo.mac, String.valueOf(startUtc), String.valueOf(endUtc));
            BraceletLogInfo infos = new BraceletLogInfo();
            for (DBHandring handring : list) {
                // Rows are already filtered by mac, so this check always passes here.
                if (infos.deviceId == null || infos.deviceId.equals(handring.getMac())) {
                    infos.deviceId = handring.getMac();
                } else {
                    continue;
                }
                switch (handring.type) {
                    case 1://计步
                        infos.steps.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                        break;
                    case 5://距离
                        infos.distances.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                        break;
                    case 4://热量
                        infos.calories.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                        break;
                    case 2://心率
                        infos.hearts.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                        break;
                    case 3://时长
                        infos.times.add(new BraceletLogInfo.LogBean(handring.getId(), handring.getUtc(), handring.getNums()));
                        break;
                }
            }
            result.add(infos);
        }
        return result;
    }

    /**
     * content is only checked for being non-empty. A match needs an exact MAC equal to address,
     * and a null or empty list returns false.
     */
    public boolean containsDevice(List<LsDeviceInfo> deviceInfoList, String content, final String address) {
        if (content == null || content.length() == 0 || deviceInfoList == null || deviceInfoList.size() <= 0)
            return false;
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (deviceInfoList.get(i).getMacAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }

    public void saveRecord(DBHandring bluetoothState) {
        DatabaseManager.getInstance(TerminusApplication.getInstance()).getHandringDao().insert(bluetoothState);
    }

    /**
     * Meant for a BraceletLogInfo from buildBraceletLog after its upload. It flags every row in
     * all five lists as sent, so buildBraceletLog will skip them from then on.
     */
    public void updateRecords(BraceletLogInfo infos) {
        Log.i("Bracelet", "updateHandring: 开始更新");
        markLogsSent(infos.steps);
        markLogsSent(infos.distances);
        markLogsSent(infos.calories);
        markLogsSent(infos.hearts);
        markLogsSent(infos.times);
    }
}
