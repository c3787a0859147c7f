/*
 * Keeps bracelet state in one private SharedPreferences file: the day's activity record as JSON
 * under BE_KEY, the paired device info as JSON, a bind-entered flag and setting strings such as
 * the heart-rate setting. Every accessor goes through initSharedPreferences. That method creates
 * the shared instance only while a session is logged in, and otherwise returns whatever was cached
 * before, which may be null. The daily record is tied to today's date string: reads and writes
 * both drop a stored record dated another day. saveSportData rebuilds today's record from a
 * pedometer reading.
 */
package com.dorsario.lock.bracelet.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.compat.EditorCompat;
import com.dorsario.lock.service.util.DateUtils;

import com.google.gson.Gson;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bracelet.bean.BraceletInfo;
import com.dorsario.lock.bracelet.event.SettingEvent;
import com.dorsario.lock.bracelet.sync.BraceletManager;
import com.dorsario.lock.login.SessionHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BraceletCache {
    /**
     * Created lazily by initSharedPreferences and then kept for the life of the process, so it
     * stays set after the session ends.
     */
    private static SharedPreferences sPrefs;

    /**
     * Returns the stored record only if its date string equals today's in DateUtils's format. A
     * record from another day is deleted from storage and an empty record is returned, so an
     * earlier day's figures are never carried forward.
     */
    public static BraceletInfo getTodayBraceletData(Context context) {
        SimpleDateFormat ft = DateUtils.getDateFormat();
        Date now = new Date();

        String today = ft.format(now);

        SharedPreferences prefs =  initSharedPreferences(context);
        if (prefs != null) {
            String json = prefs.getString("BE_KEY", null);
            if (json != null) {
                BraceletInfo info = new Gson().fromJson(json, BraceletInfo.class);
                if (today.equals(info.getDateTime())) {
                    return info;
                } else { // 已经是第二天了，但未清除上一次数据
                    EditorCompat.apply(prefs.edit().remove("BE_KEY"));
                    info = new BraceletInfo();
                    return info;
                }
            }
        }

        return new BraceletInfo();
    }

    /**
     * Returns the heart-rate setting string, "open" or "close" as written below, or null if it is
     * unset or no preferences exist yet.
     */
    public static String getHeatSetting(Context context) {
        SharedPreferences prefs =  initSharedPreferences(context);
        if (prefs != null) {
            return prefs.getString("BE_HEAT_SET", null);
        }
        return null;
    }

    /**
     * Returns the device info saved by saveDeviceInfo, or null if none is stored or no preferences
     * exist yet.
     */
    public static LsDeviceInfo getDeviceInfo(Context context) {
        SharedPreferences prefs =  initSharedPreferences(context);
        if (prefs != null) {
            String json = prefs.getString("LSD_INFO_KEY", null);
            if (json != null) {
                return new Gson().fromJson(json, LsDeviceInfo.class);
            }
        }
        return null;
    }

    /**
     * Reads false until setBindEntered has stored true.
     */
    public static boolean isBindEntered(Context context) {
        SharedPreferences prefs =  initSharedPreferences(context);
        if (prefs != null) {
            return prefs.getBoolean("BE_BIND_ENTER", false);
        }
        return false;
    }

    /**
     * Calls edit() without a null check, so preferences must already exist; the same precondition
     * holds for the other writers here.
     */
    public static void clearHeatSetting(Context context) {
        SharedPreferences prefs =  initSharedPreferences(context);
        EditorCompat.apply(prefs.edit().remove("BE_HEAT_SET"));
    }


    public static void setBindEntered(Context context) {
        SharedPreferences prefs =  initSharedPreferences(context);
        EditorCompat.apply(prefs.edit().putBoolean("BE_BIND_ENTER", true));
    }

    public static void closeHeatSetting(Context context) {
        SharedPreferences prefs =  initSharedPreferences(context);
        EditorCompat.apply(prefs.edit().putString("BE_HEAT_SET", "close"));
    }

    public static void openHeatSetting(Context context) {
        SharedPreferences prefs =  initSharedPreferences(context);
        EditorCompat.apply(prefs.edit().putString("BE_HEAT_SET", "open"));
    }



    /**
     * Deletes the four setting keys from storage, then rebuilds BraceletManager.settingItems with
     * one event per key. Clearing the list first means it ends up holding exactly these four.
     */
    public static void resetSettings() {
        removeSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_HEAT_SET");
        removeSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_PAGE_SET");
        removeSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_AUTO_SET");
        removeSetting(TerminusApplication.getInstance().getApplicationContext(), "BE_MSG_SET");
        BraceletManager.settingItems.clear();
        // Only the heart-rate entry carries a mode, OPEN; the other three are built with a null
        // openModel.
        BraceletManager.settingItems.add(new SettingEvent("BE_HEAT_SET", HeartRateDetectionMode.OPEN));
        BraceletManager.settingItems.add(new SettingEvent("BE_PAGE_SET"));
        BraceletManager.settingItems.add(new SettingEvent("BE_AUTO_SET"));
        BraceletManager.settingItems.add(new SettingEvent("BE_MSG_SET"));
    }



    /**
     * Loads today's record, or an empty one if the stored record is from another day, and
     * overwrites its activity and device fields from the reading before saving. Fields it does not
     * set keep their stored values.
     */
    public static void saveSportData(Context context, PedometerData pedometerData, LsDeviceInfo deviceInfo) {
        BraceletInfo braceletInfo = BraceletCache.getTodayBraceletData(context);
        braceletInfo.setWalkSteps(String.valueOf(pedometerData.getWalkSteps()));
        braceletInfo.setDeviceId(deviceInfo.getDeviceId());
        double calories = pedometerData.getCalories();
        BigDecimal bigDecimal = new BigDecimal(calories);
        // Rounds half-up to two decimals, so 3.14159 is stored as "3.14".
        braceletInfo.setCalories(bigDecimal.setScale(2, RoundingMode.HALF_UP).toString());
        // The distance is divided by 1000 before rounding, so a reading of 1234 becomes 1.234 and
        // is stored as "1.23".
        double distance = Double.parseDouble("" + pedometerData.getDistance()) / 1000.0;
        bigDecimal = new BigDecimal(distance);
        braceletInfo.setDistance(bigDecimal.setScale(2, RoundingMode.HALF_UP).toString());
        int rate = pedometerData.getBatteryPercent();
        // A negative battery value is stored as "0", so -1 becomes "0".
        if (rate < 0) {
            rate = 0;
        }
        braceletInfo.setBatteryPercent(String.valueOf(rate));
        braceletInfo.setMacAddress(deviceInfo.getMacAddress());

        BraceletCache.saveBraceletData(context, braceletInfo);

    }

    /**
     * A null deviceInfo removes the stored entry instead of writing one.
     */
    public static void saveDeviceInfo(Context context, LsDeviceInfo deviceInfo) {
        SharedPreferences prefs =  initSharedPreferences(context);
        if (prefs != null) {
            if (deviceInfo != null) {

                Gson gson = new Gson();
                String json = gson.toJson(deviceInfo);
                EditorCompat.apply(prefs.edit().putString("LSD_INFO_KEY", json));
            } else {
                EditorCompat.apply(prefs.edit().remove("LSD_INFO_KEY"));
            }
        }
    }


    private static SharedPreferences initSharedPreferences(Context context) {
        // Before login this returns null if nothing was cached earlier, which is why the readers
        // check for null.
        if (SessionHelper.isLoggedIn(context)) {
            if (sPrefs == null) {
                synchronized (BraceletCache.class){
                    if (sPrefs == null) {
                        // Mode 0 is Context.MODE_PRIVATE. The second check inside the lock stops
                        // two threads from both creating the instance.
                        sPrefs = context.getSharedPreferences("BE_PREFS", 0);
                    }
                }
            }
          }
        return sPrefs;
    }

    /**
     * Returns the string stored under any key, or null; openSetting writes "open" and
     * removeSetting deletes the key.
     */
    public static String getSetting(Context context, String key) {
        SharedPreferences prefs =  initSharedPreferences(context);
        if (prefs != null) {
            return prefs.getString(key, null);
        }
        return null;
    }

    public static void removeSetting(Context context, String key) {
        SharedPreferences prefs =  initSharedPreferences(context);
        EditorCompat.apply(prefs.edit().remove(key));
    }

    public static void openSetting(Context context, String key) {
        SharedPreferences prefs =  initSharedPreferences(context);
        EditorCompat.apply(prefs.edit().putString(key, "open"));
    }

    /**
     * Saves a record under BE_KEY, or deletes BE_KEY when info is null. In both paths nothing
     * happens if no preferences exist.
     */
    public static void saveBraceletData(Context context, BraceletInfo info) {
        SharedPreferences prefs =  initSharedPreferences(context);
        if (prefs != null) {
            if (info != null) {
                SimpleDateFormat ft = DateUtils.getDateFormat();
                Date now = new Date();
                String today = ft.format(now);

                // Stamps the save time in seconds since the epoch, e.g. 1,700,000,000,123 ms
                // becomes 1,700,000,000.
                info.setTimestamp(now.getTime() / 1000);
                // A record whose date is set but is not today removes the stored record and is not
                // written. One loaded before midnight and saved after it is therefore dropped. An
                // empty date is filled with today's.
                if (!TextUtils.isEmpty(info.getDateTime()) && !today.equals(info.getDateTime())) { // 已经是第二天了，但未清除上一次数据
                    EditorCompat.apply(prefs.edit().remove("BE_KEY"));
                } else {
                    info.setDateTime(today);
                    Gson gson = new Gson();
                    String json = gson.toJson(info);
                    EditorCompat.apply(prefs.edit().putString("BE_KEY", json));
                }
            } else {
                EditorCompat.apply(prefs.edit().remove("BE_KEY"));
            }
        }
    }

}
