/*
 * Stores and reads the app's settings and session values in one private SharedPreferences file
 * named "app", through static getter and setter pairs. Every method reaches the file through
 * initSharedPreferences, which caches the handle in a static field. Every write builds its changes
 * on one Editor and hands it to EditorCompat.apply. Some keys are global; others are prefixed with
 * the stored user id so each signed-in user keeps separate values, and several of those skip the
 * write or return a default when no id is stored. Besides plain values, it compares dotted version
 * strings for update checks and keeps an attendance bean as Gson JSON.
 */
package com.dorsario.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.compat.EditorCompat;
import app.shared.base.util.AppUtils;
import com.dorsario.lock.service.util.DateUtils;
import common.base.core.utils.NumberUtils;

import com.google.gson.Gson;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.service.been.AttendanceInfoAndRecordNowBean;
import com.dorsario.tjjrj.R;

import java.util.Date;

/**
 * 参数偏好设置的工具类，负责对参数数据进行存取
 */
public class AppPreferences {

    /**
     * The one cached preferences handle used by every method; it stays null until the first call
     * to initSharedPreferences.
     */
    private static SharedPreferences sPrefs;

    /**
     * Opens the private file named "app" only on the first call and returns the cached handle
     * afterwards, so later calls ignore the context they are given. Every reader and writer in
     * this class goes through here, so they all share one file.
     */
    public static SharedPreferences initSharedPreferences(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    /**
     * Overwrites the "user_time" flag; the matching reader below treats a key that was never
     * written as true.
     */
    public static void setUserTime(Context context, boolean time) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("user_time", time));
    }

    public static boolean isUserTime(Context context) {
        // Defaults to true when never written, unlike most flags in this class, which default to
        // false.
        return initSharedPreferences(context).getBoolean("user_time", true);
    }

    /**
     * Overwrites any earlier value under "visitor_tips"; the caller supplies the full count, not
     * an increment.
     */
    public static void setVisitorTips(Context context, int showTimes) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("visitor_tips", showTimes));
    }

    /**
     * Boolean "updates" is a separate key from the "update" version string written just below.
     */
    public static void setUpdates(Context context, boolean update) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("updates", update));
    }

    /**
     * Stores the version string that hasNewerUpdate compares against the installed version name,
     * for example "2.4.1".
     */
    public static void setUpdate(Context context, String update) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("update", update));
    }

    /**
     * A global flag under "ShowLocation"; isShowLocation reads false until this has been called.
     */
    public static void setShowLocation(Context context, boolean confirmed) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("ShowLocation", confirmed));
    }

    public static boolean isShowLocation(Context context) {
        return initSharedPreferences(context).getBoolean("ShowLocation", false);
    }

    /**
     * Boolean "is_voucher" is separate from the int "vouchers" counter further down; writing one
     * does not change the other.
     */
    public static void setVoucher(Context context, boolean voucher) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("is_voucher", voucher));
    }

    public static boolean isVoucher(Context context) {
        return initSharedPreferences(context).getBoolean("is_voucher", false);
    }

    public static void setShowKickout(Context context, boolean showKickout) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("show_kickout", showKickout));
    }

    public static boolean isShowKickout(Context context) {
        return initSharedPreferences(context).getBoolean("show_kickout", false);
    }

    /**
     * Takes the value first and the context second, the reverse of most setters here, so check
     * argument order when calling it.
     */
    public static void setKeyRefresh(boolean isRefresh, Context context) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("key_refresh", isRefresh));
    }

    public static boolean isKeyRefresh(Context context) {
        // Defaults to true, so a refresh is reported as needed until something stores false.
        return initSharedPreferences(context).getBoolean("key_refresh", true);
    }

    public static void setSupportNfc(Context context, boolean nfcSupport) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("is_support_nfc", nfcSupport));
    }

    public static boolean isSupportNfc(Context context) {
        return initSharedPreferences(context).getBoolean("is_support_nfc", false);
    }

    public static void setKeyApplyMe(Context context, boolean mine) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("key_apply_me", mine));
    }

    public static boolean isKeyApplyMe(Context context) {
        return initSharedPreferences(context).getBoolean("key_apply_me", false);
    }

    /**
     * Writes exactly as setPreference does, so values from either can be read by getPreference or
     * getPreferenceString.
     */
    public static void savePreference(Context context, String key, String value) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString(key, value));
    }

    public static void setPreference(Context context, String key, String value) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString(key, value));
    }

    /**
     * Returns "" both when the key was never written and after clearPreference, so callers cannot
     * tell these two states apart.
     */
    public static String getPreference(Context context, String key) {
        return initSharedPreferences(context).getString(key, "");
    }

    /**
     * Same key lookup and same "" default as getPreference.
     */
    public static String getPreferenceString(Context context, String key) {
        return initSharedPreferences(context).getString(key, "");
    }

    /**
     * Writes an empty string instead of removing the key: the entry stays in the file but reads
     * back as "" through getPreference.
     */
    public static void clearPreference(Context context, String key) {
        SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString(key, "");
        EditorCompat.apply(editor);
    }

    /**
     * "calendar_normalshow" is a separate flag from "calendar_abnormalshow"; each needs its own
     * setter call.
     */
    public static void setCalendarNormalShow(Context context, boolean calendarShow) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("calendar_normalshow", calendarShow));
    }

    public static boolean isCalendarNormalShow(Context context) {
        return initSharedPreferences(context).getBoolean("calendar_normalshow", false);
    }

    /**
     * The key is the stored user id followed by "open.fast", so id "42" gives "42open.fast". With
     * no id stored, Java string concatenation turns the null into the text "null", giving
     * "nullopen.fast".
     */
    public static void setOpenFast(Context context, int fast) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt(getUserId(context) + "open.fast", fast));
    }

    /**
     * Reads an int under the user id plus "get.key.fast", with 0 when absent; it builds its prefix
     * the same way as setOpenFast.
     */
    public static int getGetKeyFast(Context context) {
        return initSharedPreferences(context).getInt(getUserId(context) + "get.key.fast", 0);
    }

    public static void setMoiveShow(Context context, boolean movieShow) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("moive_show", movieShow));
    }

    public static boolean isMoiveShow(Context context) {
        return initSharedPreferences(context).getBoolean("moive_show", false);
    }

    /**
     * Per-user int under the user id plus "qr.code"; 0 when nothing is stored for the current id.
     */
    public static int getQrCode(Context context) {
        return initSharedPreferences(context).getInt(getUserId(context) + "qr.code", 0);
    }

    public static void setKeyTextList(Context context, String keyTextList) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("key_text_list", keyTextList));
    }

    /**
     * Returns "" rather than null when nothing is stored under "request_data".
     */
    public static String getRequestData(Context context) {
        return initSharedPreferences(context).getString("request_data", "");
    }

    public static void setAttendanceRecord(Context context, int attendanceRecord) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("attendance_record", attendanceRecord));
    }

    public static int getAttendanceRecord(Context context) {
        return initSharedPreferences(context).getInt("attendance_record", 0);
    }

    public static void setChangeAddressTime(Context context, int changeAddressTime) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("change_address_time", changeAddressTime));
    }

    public static int getChangeAddressTime(Context context) {
        return initSharedPreferences(context).getInt("change_address_time", 0);
    }

    /**
     * Stored as a long; getRecentlyCookieTime returns 0 until this has been called.
     */
    public static void setRecentlyCookieTime(Context context, long recentlyCookieTime) {
        EditorCompat.apply(initSharedPreferences(context).edit().putLong("recently.cookie.time", recentlyCookieTime));
    }

    public static long getRecentlyCookieTime(Context context) {
        return initSharedPreferences(context).getLong("recently.cookie.time", 0);
    }

    /**
     * Per-user int under the user id plus "open.help", 0 when absent.
     */
    public static int getOpenHelp(Context context) {
        return initSharedPreferences(context).getInt(getUserId(context) + "open.help", 0);
    }

    public static void setAccessToken(Context context, String accessToken) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("access_token", accessToken));
    }

    /**
     * Returns null rather than "" when no token is stored, which hasAccessToken depends on.
     */
    public static String getAccessToken(Context context) {
        return initSharedPreferences(context).getString("access_token", null);
    }

    /**
     * Any stored string, even "", counts as a token. Only an absent key gives false, for example
     * after clearAccessTokenAndUserId removes it.
     */
    public static boolean hasAccessToken(Context context) {
        return initSharedPreferences(context).getString("access_token", null) != null;
    }

    /**
     * Per-user option keyed by the user id plus "im_push_fans". When the id is null or empty the
     * write is skipped, so a value set while signed out is dropped instead of landing under a
     * shared key.
     */
    public static void setImPushFans(Context context, boolean open) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean(uid + "im_push_fans", open));
    }

    /**
     * Returns false when signed out or when the option was never set, so this push option starts
     * off.
     */
    public static boolean isImPushFans(Context context) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return initSharedPreferences(context).getBoolean(uid + "im_push_fans", false);
    }

    /**
     * Same guard and key pattern as the fans option, here with the suffix "im_push_likes".
     */
    public static void setImPushLikes(Context context, boolean open) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean(uid + "im_push_likes", open));
    }

    /**
     * False without a user id or without a stored value.
     */
    public static boolean isImPushLikes(Context context) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return initSharedPreferences(context).getBoolean(uid + "im_push_likes", false);
    }

    /**
     * Same guard and key pattern, with the suffix "im_push_comments".
     */
    public static void setImPushComments(Context context, boolean open) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean(uid + "im_push_comments", open));
    }

    public static boolean isImPushComments(Context context) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return initSharedPreferences(context).getBoolean(uid + "im_push_comments", false);
    }

    /**
     * Same guard and key pattern as the other push options, with the suffix "im_push_foots";
     * nothing is written without a user id.
     */
    public static void setImPushFoots(Context context, boolean open) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (TextUtils.isEmpty(getUserId(context))) {
            return;
        }
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean(uid + "im_push_foots", open));
    }

    /**
     * False without a user id or without a stored value.
     */
    public static boolean isImPushFoots(Context context) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return initSharedPreferences(context).getBoolean(uid + "im_push_foots", false);
    }

    /**
     * Global, not per user; getUserNickname returns null until this is called.
     */
    public static void setUserNickname(Context context, String userNickname) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("user_nickname", userNickname));
    }

    public static String getUserNickname(Context context) {
        return initSharedPreferences(context).getString("user_nickname", null);
    }

    /**
     * Stored under the key "user_avater", so any reader must use that exact spelling.
     */
    public static void setUserAvatar(Context context, String userAvatar) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("user_avater", userAvatar));
    }

    /**
     * The id stored here becomes the key prefix for every per-user value in this class, so
     * changing it changes which user's values are read. clearAccessTokenAndUserId removes it.
     */
    public static void setUserId(Context context, String userId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("user_id", userId));
    }

    /**
     * Returns null when absent. Some per-user methods check for that; the unguarded ones
     * concatenate it into the key as the text "null".
     */
    public static String getUserId(Context context) {
        return initSharedPreferences(context).getString("user_id", null);
    }

    public static void setUserName(Context context, String userName) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("user_name", userName));
    }

    public static String getUserName(Context context) {
        return initSharedPreferences(context).getString("user_name", null);
    }

    /**
     * Global flag; isHasApplyKey reads false until it is set.
     */
    public static void setHasApplyKey(Context context, boolean hasApplyKey) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("has_apply_key", hasApplyKey));
    }

    public static boolean isHasApplyKey(Context context) {
        return initSharedPreferences(context).getBoolean("has_apply_key", false);
    }

    /**
     * 判断是否有新版本
     */
    public static boolean hasNewerUpdate(Context context) {
        // With no version stored by setUpdate, the check is skipped and the method returns false.
        String mUpdate = initSharedPreferences(context).getString("update", null);
        if (mUpdate != null) {
            String currVersion = AppUtils.getVersionName(context);
            // Splits on a literal dot; the brackets stop the dot from acting as the regex
            // wildcard.
            String[] updateVersions = mUpdate.split("[.]");
            String[] currVersions = currVersion.split("[.]");
            // Only the leading parts both strings share are compared, so "1.2" against "1.2.5"
            // finds no difference and the result is false.
            int length = Math.min(updateVersions.length, currVersions.length);
            // Compares the parts as numbers from left to right and stops at the first difference.
            // For "1.10.0" against "1.9.3", 1 equals 1, then 10 is greater than 9, so the result
            // is true; a text comparison would have put "9" after "10".
            for (int i = 0; i < length; i++) {
                int update = NumberUtils.parseInt(updateVersions[i]);
                int curr = NumberUtils.parseInt(currVersions[i]);
                if (update > curr) {
                    return true;
                } else if (update < curr) {
                    return false;
                }
            }
        }
        // Reached when no version is stored or every compared part is equal.
        return false;
    }

    /**
     * Ends the stored session. Android treats putString with null as removing the key, so
     * hasAccessToken returns false afterwards. Removing user_id sends the per-user methods down
     * their no-id paths. Both changes are made on one editor and applied together.
     */
    public static void clearAccessTokenAndUserId(Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString("access_token", null);
        editor.remove("user_id");
        EditorCompat.apply(editor);

    }

    public static String getCityName(Context context) {
        return initSharedPreferences(context).getString("city_name", "");
    }

    public static void setCityName(Context context, String cityName) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("city_name", cityName));
    }

    /**
     * When nothing is stored, returns the localized R.string.china name with calling code "86".
     * Each field falls back on its own, so a stored name with no stored code still gets "86".
     */
    public static CountryCodeBean getCountryCodeBean(Context context) {
        SharedPreferences prefs = initSharedPreferences(context);
        String name = prefs.getString("country_name", context.getString(R.string.china));
        String countryCode = prefs.getString("country_code", "86");
        return new CountryCodeBean(name, countryCode);
    }

    /**
     * A null bean is ignored and leaves the stored pair unchanged; otherwise name and code are
     * written together on one editor.
     */
    public static void setCountryCodeBean(Context context, CountryCodeBean bean) {
        if (bean == null) {
            return;
        }
        SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString("country_name", bean.name);
        editor.putString("country_code", bean.countryCode);
        EditorCompat.apply(editor);
    }

    /**
     * Putting null removes the key, so getGesturePwd returns null afterwards.
     */
    public static void clearGesturePwd(Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString("gesture_pwd", null);
        EditorCompat.apply(editor);

    }

    /**
     * Same removal-by-null as clearGesturePwd, for the number password key.
     */
    public static void clearNumberPwd(Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString("number_pwd", null);
        EditorCompat.apply(editor);
    }

    /**
     * Null both before any setNumberPwd call and after clearNumberPwd.
     */
    public static String getNumberPwd(Context context) {
        return initSharedPreferences(context).getString("number_pwd", null);
    }

    public static void setNumberPwd(Context context, String numberPwd) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("number_pwd", numberPwd));
    }

    public static String getLogoutToken(Context context) {
        return initSharedPreferences(context).getString("logout_token", null);
    }

    public static void setLogoutToken(Context context, String logoutToken) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("logout_token", logoutToken));
    }

    /**
     * Putting null removes "gesture_drawLine", so getGestureDrawLine returns null afterwards.
     */
    public static void clearGestureDrawLine(Context context) {
        final SharedPreferences.Editor editor = initSharedPreferences(context).edit();
        editor.putString("gesture_drawLine", null);
        EditorCompat.apply(editor);
    }

    public static void setGestureDrawLine(Context context, String drawLine) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("gesture_drawLine", drawLine));
    }

    public static String getGestureDrawLine(Context context) {
        return initSharedPreferences(context).getString("gesture_drawLine", null);
    }

    public static String getGesturePwd(Context context) {
        return initSharedPreferences(context).getString("gesture_pwd", null);
    }

    public static void setGesturePwd(Context context, String gesturePwd) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("gesture_pwd", gesturePwd));
    }

    /**
     * Falls back to the chosen village id when no default is stored, and that fallback may itself
     * be null. The fallback lookup runs on every call, even when a default exists, because Java
     * evaluates the argument before getString.
     */
    public static String getDefaultVillageId(Context context) {
        return initSharedPreferences(context).getString("DEFAULT_VILLAGE_ID", getChosenVillageId(context));
    }

    public static void setDefaultVillageId(Context context, String defaultVillageId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("DEFAULT_VILLAGE_ID", defaultVillageId));
    }

    /**
     * Null until setChosenVillageId is called; getDefaultVillageId also uses this value as its
     * fallback.
     */
    public static String getChosenVillageId(Context context) {
        return initSharedPreferences(context).getString("chosen_village_id", null);
    }

    public static void setChosenVillageId(Context context, String chosenVillageId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("chosen_village_id", chosenVillageId));
    }

    public static String getChosenHouseId(Context context) {
        return initSharedPreferences(context).getString("chosen_house_id", null);
    }

    public static void setChosenHouseId(Context context, String chosenHouseId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("chosen_house_id", chosenHouseId));
    }

    public static String getChosenHousePosition(Context context) {
        return initSharedPreferences(context).getString("chosen_house_position", null);
    }

    /**
     * The parameter name says house id, but the value is stored under the house position key.
     */
    public static void setChosenHousePosition(Context context, String chosenHouseId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("chosen_house_position", chosenHouseId));
    }

    /**
     * The map path and the map URL below are separate keys, and both are null until set.
     */
    public static String getTownMapPath(Context context) {
        return initSharedPreferences(context).getString("town_map_path", null);
    }

    public static void setTownMapPath(Context context, String townMapPath) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("town_map_path", townMapPath));
    }

    public static String getTownMapUrl(Context context) {
        return initSharedPreferences(context).getString("town_map_url", null);
    }

    public static void setTownMapUrl(Context context, String townMapUrl) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("town_map_url", townMapUrl));
    }

    /**
     * Global string under "smo_token", null when never set.
     */
    public static String getSmoToken(Context context) {
        return initSharedPreferences(context).getString("smo_token", null);
    }

    public static void setSmoToken(Context context, String smoToken) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("smo_token", smoToken));
    }

    public static void setLastSearchKeyLocation(Context context, String keyLocation) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("last_search_key_location", keyLocation));
    }

    /**
     * Defaults to "" rather than null, so callers can show the result directly.
     */
    public static String getLastSearchKeyLocation(Context context) {
        return initSharedPreferences(context).getString("last_search_key_location", "");
    }

    public static void setLastKey(Context context, String value) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("last_key", value));
    }

    /**
     * Defaults to "" when no search words are stored.
     */
    public static String getSearchRegionWords(Context context) {
        return initSharedPreferences(context).getString("search_region_words", "");
    }

    public static void setSearchRegionWords(Context context, String words) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("search_region_words", words));
    }

    /**
     * Global string under "near_village_id"; getNearVillageId returns null until it is set.
     */
    public static void setNearVillageId(Context context, String id) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("near_village_id", id));
    }

    public static String getNearVillageId(Context context) {
        return initSharedPreferences(context).getString("near_village_id", null);
    }

    /**
     * Per-user value under the user id plus "im_user_name"; without a user id nothing is written.
     */
    public static void setImUserName(Context context, String name) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        EditorCompat.apply(initSharedPreferences(context).edit().putString(uid + "im_user_name", name));
    }

    /**
     * Returns null both when signed out and when no name was stored for this user.
     */
    public static String getImUserName(Context context) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return initSharedPreferences(context).getString(uid + "im_user_name", null);
    }

    /**
     * Same guard and per-user key pattern as the IM user name, with the suffix "im_user_password".
     */
    public static void setImUserPassword(Context context, String password) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        EditorCompat.apply(initSharedPreferences(context).edit().putString(uid + "im_user_password", password));
    }

    /**
     * Returns null when signed out or when no password was stored for this user.
     */
    public static String getImUserPassword(Context context) {
        String uid = getUserId(context);
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return initSharedPreferences(context).getString(uid + "im_user_password", null);
    }

    /**
     * Int under "close_dialog_time"; the getter returns 0 until it is set.
     */
    public static void setCloseDialogTime(Context context, int closeDialogTime) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("close_dialog_time", closeDialogTime));

    }

    public static int getCloseDialogTime(Context context) {
        return initSharedPreferences(context).getInt("close_dialog_time", 0);
    }

    /**
     * The caller supplies the default, so passing the installed version code returns that same
     * code when nothing is stored yet.
     */
    public static int getVersionCode(Context context, int versionCode) {
        return initSharedPreferences(context).getInt("version_code", versionCode);

    }

    public static void setVersionCode(Context context, int versionCode) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("version_code", versionCode));
    }

    /**
     * Defaults to 0, so any positive stored version code reads as greater than a fresh install's
     * value.
     */
    public static int getGuideVersionCode(Context context) {
        return initSharedPreferences(context).getInt("guide_version_code", 0);
    }

    public static void setGuideVersionCode(Context context, int versionCode) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("guide_version_code", versionCode));
    }

    /** The three icon guides of the main screen, each marked once the user has closed it. */
    public static void markMostIconGuide(Context context) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("guide_most_icon", true));
    }

    public static void markSecondIconGuide(Context context) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("guide_second_icon", true));
    }

    public static void markOtherIconGuide(Context context) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("guide_other_icon", true));
    }

    /**
     * Global flag under "guide_userinfo"; the caller passes the value to store.
     */
    public static void setGuideUserInfo(Context context, boolean guideUserInfo) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("guide_userinfo", guideUserInfo));
    }

    /**
     * Defaults to true. setQuick and setQuickEnabled both write this same key, so either one
     * changes what this returns.
     */
    public static boolean isQuick(Context context) {
        return initSharedPreferences(context).getBoolean("quick", true);
    }

    public static void setQuick(Context context, boolean quick) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("quick", quick));
    }

    public static void setQuickEnabled(Context context, boolean quick) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("quick", quick));
    }

    public static void setNetworkInterfaceVersion(Context context, int networkInterfaceVersion) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("network.interface.version", networkInterfaceVersion));
    }

    /**
     * Returns 1 when no interface version has been stored.
     */
    public static int getNetworkInterfaceVersion(Context context) {
        return initSharedPreferences(context).getInt("network.interface.version", 1);
    }

    /**
     * Stored per user under the user id plus attcardDateKey. There is no id check here, so with no
     * id the key becomes "nullattcard.date".
     */
    public static void setAttcardDate(Context context, String time) {
        String uid = getUserId(context);
        EditorCompat.apply(initSharedPreferences(context).edit().putString(uid + attcardDateKey, time));
    }

    /**
     * Suffix that setAttcardDate and getAttcardDate must both use for a stored date to be read
     * back.
     */
    private static String attcardDateKey = "attcard.date";

    public static String getAttcardDate(Context context) {
        String uid = getUserId(context);
        // When nothing is stored, the default is built on each call as tomorrow's date, formatted
        // by DateUtils.getDateFormat().
        return initSharedPreferences(context).getString(uid + attcardDateKey,
                DateUtils.getDateFormat().format(DateUtils.addDays(new Date(), 1)));
    }

    /**
     * Serializes the bean to JSON with a new Gson on each call and stores it under the user id
     * plus attcardBeanKey. A null bean is stored as Gson's text "null".
     */
    public static void saveAttcardBean(Context context, AttendanceInfoAndRecordNowBean bean) {
        String uid = getUserId(context);
        EditorCompat.apply(initSharedPreferences(context).edit().putString(uid + attcardBeanKey, new Gson().toJson(bean)));
    }

    /**
     * Suffix shared by saveAttcardBean and getAttendanceInfoAndRecordNow.
     */
    private static String attcardBeanKey = "attcard.bean";

    /**
     * Parses the stored JSON back into the bean. With nothing stored, the empty default makes Gson
     * return null, as does a stored "null", so callers must handle a null result.
     */
    public static AttendanceInfoAndRecordNowBean getAttendanceInfoAndRecordNow(Context context) {
        String uid = getUserId(context);
        return new Gson().fromJson(initSharedPreferences(context).getString(uid + attcardBeanKey, ""), AttendanceInfoAndRecordNowBean.class);
    }

    /**
     * Per-user flag under the user id plus afterWorkKey; there is no id check, so with no id it
     * goes under "nullafter.work".
     */
    public static void setAfterWork(Context context, boolean flag) {
        String uid = getUserId(context);
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean(uid + afterWorkKey, flag));
    }

    /**
     * False until setAfterWork stores true under the current id's key.
     */
    public static boolean isAfterWork(Context context) {
        String uid = getUserId(context);
        return initSharedPreferences(context).getBoolean(uid + afterWorkKey, false);
    }

    private static String afterWorkKey = "after.work";

    /**
     * Per-user flag under the user id plus beginWorkKey, built the same way as the after-work
     * flag.
     */
    public static void setBeginWork(Context context, boolean flag) {
        String uid = getUserId(context);
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean(uid + beginWorkKey, flag));
    }

    /**
     * False until setBeginWork stores true for the current id.
     */
    public static boolean isBeginWork(Context context) {
        String uid = getUserId(context);
        return initSharedPreferences(context).getBoolean(uid + beginWorkKey, false);
    }

    private static String beginWorkKey = "begin.work";


    /**
     * Takes no value: it only marks true for the current user, under the user id plus
     * "bracelet_is_update".
     */
    public static void setBraceletUpdate(Context context) {
        String uid = getUserId(context);
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean(uid + "bracelet_is_update", true));
    }

    /**
     * False until setBraceletUpdate has run while the same user id was stored.
     */
    public static boolean isBraceletUpdate(Context context) {
        String uid = getUserId(context);
        return initSharedPreferences(context).getBoolean(uid + "bracelet_is_update", false);
    }

    /**
     * Global string, null until setProjectId is called.
     */
    public static String getProjectId(Context context) {
        return initSharedPreferences(context).getString("project_id", null);
    }

    public static void setProjectId(Context context, String projectId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("project_id", projectId));
    }

    public static String getProjectName(Context context) {
        return initSharedPreferences(context).getString("project_name", null);
    }

    public static void setProjectName(Context context, String projectName) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("project_name", projectName));
    }

    public static void setUserOfficeCheck(Context context, boolean check) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("user_office_check", check));
    }

    public static boolean isUserOfficeCheck(Context context) {
        return initSharedPreferences(context).getBoolean("user_office_check", false);
    }


    /**
     * Stored as a string, not a boolean; getIsSip returns "" when nothing is stored.
     */
    public static void setIsSip(Context context, String isSip) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("is_sip", isSip));

    }

    public static String getIsSip(Context context) {
        return initSharedPreferences(context).getString("is_sip", "");
    }

    /**
     * Int counter under "vouchers", 0 when unset; separate from the "is_voucher" flag.
     */
    public static int getVouchers(Context context) {
        return initSharedPreferences(context).getInt("vouchers", 0);
    }

    public static void setVouchers(Context context, int vouchers) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("vouchers", vouchers));
    }

    /**
     * Separate from "calendar_normalshow"; defaults to false.
     */
    public static boolean isCalendarAbnormalShow(Context context) {
        return initSharedPreferences(context).getBoolean("calendar_abnormalshow", false);
    }

    public static void setCalendarAbnormalShow(Context context, boolean show) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("calendar_abnormalshow", show));
    }

    public static void setLastPayChannel(Context context, int channel) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("last_pay_channel", channel));
    }

    /**
     * Returns channel 1 when no payment channel has been stored.
     */
    public static int getLastPayChannel(Context context) {
        return initSharedPreferences(context).getInt("last_pay_channel", 1);
    }

    /**
     * Kept as text, so the amount stays exactly as formatted by the caller.
     */
    public static void setMoney(Context context, String money) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("money", money));

    }

    /**
     * Returns "0.00" when unset, so callers always get an amount they can display.
     */
    public static String getMoney(Context context) {
        return initSharedPreferences(context).getString("money", "0.00");
    }

    public static String getMyCar(Context context) {
        return initSharedPreferences(context).getString("my_car", "");
    }

    public static void setMyCar(Context context, String myCar) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("my_car", myCar));
    }

    /**
     * Clears by writing "", which matches getMyCar's default, so a cleared value and a never-set
     * value read the same.
     */
    public static void clearMyCar(Context context) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("my_car", ""));
    }

    public static void setUpdateTime(Context context, long date) {
        EditorCompat.apply(initSharedPreferences(context).edit().putLong("update_time", date));
    }

    /**
     * Long value, 0 until setUpdateTime is called.
     */
    public static long getUpdateTime(Context context) {
        return initSharedPreferences(context).getLong("update_time", 0);
    }

    public static void setCalendarDate(Context context, int date) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("calendar_date", date));
    }

    public static int getCalendarDate(Context context) {
        return initSharedPreferences(context).getInt("calendar_date", 0);
    }

    /**
     * Takes the value first and the context second, like setKeyRefresh.
     */
    public static void setIntegralValue(int IntegralValue, Context context) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("integral_value", IntegralValue));
    }

    public static int getIntegralValue(Context context) {
        return initSharedPreferences(context).getInt("integral_value", 0);
    }

    public static void setHasCloseGuide(Context context, boolean hasCloseGuide) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("has_close_guide", hasCloseGuide));
    }

    /**
     * Defaults to true when never written.
     */
    public static boolean isHasCloseGuide(Context context) {
        return initSharedPreferences(context).getBoolean("has_close_guide", true);
    }

    /**
     * Long value, 0 until setSignTime is called.
     */
    public static long getSignTime(Context context) {
        return initSharedPreferences(context).getLong("sign_time", 0);

    }

    public static void setSignTime(Context context, long signTime) {
        EditorCompat.apply(initSharedPreferences(context).edit().putLong("sign_time", signTime));

    }

    /**
     * Returns level 1 when no level has been stored.
     */
    public static int getShakeLevel(Context context) {
        return initSharedPreferences(context).getInt("shake_level", 1);

    }

    public static void setShakeLevel(Context context, int shakeLevel) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("shake_level", shakeLevel));

    }

    /**
     * Stores an int under "min_shake_accele"; the shake level and progress use their own keys.
     */
    public static void setMinShakeAccele(Context context, int minShakeAccele) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("min_shake_accele", minShakeAccele));

    }

    /**
     * Returns 50 when no progress value has been stored.
     */
    public static int getShakeProgress(Context context) {
        return initSharedPreferences(context).getInt("shake_progress", 50);
    }

    public static void setShakeProgress(Context context, int value) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("shake_progress", value));
    }

    /**
     * Returns 0 when never set, which is also the value resetHomeFeedFetchTime writes.
     */
    public static long getHomeFeedFetchTime(Context context) {
        return initSharedPreferences(context).getLong("home_feed_fetchtime", 0);

    }

    // Always stores 0; the given time is not used.
    public static void resetHomeFeedFetchTime(Context context, long time) {
        EditorCompat.apply(initSharedPreferences(context).edit().putLong("home_feed_fetchtime", 0));

    }

    public static String getUserOfficeId(Context context) {
        return initSharedPreferences(context).getString("user_office_id", null);
    }

    public static void setUserOfficeId(Context context, String userOfficeId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("user_office_id", userOfficeId));
    }

    public static String getUserOfficeName(Context context) {
        return initSharedPreferences(context).getString("user_office_name", null);
    }

    public static void setUserOfficeName(Context context, String userOfficeName) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("user_office_name", userOfficeName));
    }

    /**
     * Until setKeyBoardHeight stores a value, returns the keyboard_height dimension converted to
     * whole pixels for the current screen by getDimensionPixelOffset.
     */
    public static int getKeyBoardHeight(Context context) {
        return initSharedPreferences(context).getInt("key_board_h", context.getResources().getDimensionPixelOffset(R.dimen.keyboard_height));
    }

    public static void setKeyBoardHeight(Context context, int height) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("key_board_h", height));
    }

    public static boolean isProjectHas(Context context) {
        return initSharedPreferences(context).getBoolean("project_has", false);
    }

    public static void setProjectHas(Context context, boolean projectHas) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("project_has", projectHas));
    }


    /**
     * Each unread counter defaults to 0, and each setter overwrites the count instead of adding to
     * it.
     */
    public static int getUnreadMsgOfficeKaoqinCount(Context context) {
        return initSharedPreferences(context).getInt("UNREAD_MSG_OFFICE_KAOQIN_COUNT", 0);
    }

    public static void setUnreadMsgOfficeKaoqinCount(Context context, int count) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("UNREAD_MSG_OFFICE_KAOQIN_COUNT", count));
    }

    public static int getUnreadMsgOfficeMeetingCount(Context context) {
        return initSharedPreferences(context).getInt("UNREAD_MSG_OFFICE_MEETING_COUNT", 0);
    }

    public static void setUnreadMsgOfficeMeetingCount(Context context, int count) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("UNREAD_MSG_OFFICE_MEETING_COUNT", count));
    }

    public static int getUnreadMsgOfficeNoticeCount(Context context) {
        return initSharedPreferences(context).getInt("UNREAD_MSG_OFFICE_NOTICE_COUNT", 0);
    }

    public static void setUnreadMsgOfficeNoticeCount(Context context, int count) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("UNREAD_MSG_OFFICE_NOTICE_COUNT", count));
    }

    public static int getUnreadMsgVillageNoticeCount(Context context) {
        return initSharedPreferences(context).getInt("UNREAD_MSG_VILLAGE_NOTICE_COUNT", 0);
    }

    public static void setUnreadMsgVillageNoticeCount(Context context, int count) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("UNREAD_MSG_VILLAGE_NOTICE_COUNT", count));
    }

    public static int getUnreadMsgVillageSystemCount(Context context) {
        return initSharedPreferences(context).getInt("UNREAD_MSG_VILLAGE_SYSTEM_COUNT", 0);
    }

    public static void setUnreadMsgVillageSystemCount(Context context, int count) {
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("UNREAD_MSG_VILLAGE_SYSTEM_COUNT", count));
    }

    /**
     * The office and village message-tab flags are separate keys; both default to false.
     */
    public static boolean isMsgTabHasOfficeMsg(Context context) {
        return initSharedPreferences(context).getBoolean("MSG_TAB_HAS_OFFICE_MSG", false);
    }

    public static void setMsgTabHasOfficeMsg(Context context, boolean has) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("MSG_TAB_HAS_OFFICE_MSG", has));
    }

    public static boolean isMsgTabHasVillageMsg(Context context) {
        return initSharedPreferences(context).getBoolean("MSG_TAB_HAS_VILLAGE_MSG", false);
    }

    public static void setMsgTabHasVillageMsg(Context context, boolean has) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("MSG_TAB_HAS_VILLAGE_MSG", has));
    }

    public static void setPushId(Context context, String pushId) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("push_id", pushId));
    }

    /**
     * Returns null until setPushId stores an id.
     */
    public static String getPushId(Context context) {
        return initSharedPreferences(context).getString("push_id", null);
    }

    /**
     * Defaults to true, so system message notifications count as on until false is stored.
     */
    public static boolean isNotifySysMsg(Context context) {
        return initSharedPreferences(context).getBoolean("notify_sys_msg", true);
    }

    public static void setNotifySysMsg(Context context, boolean notifySysMsg) {
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("notify_sys_msg", notifySysMsg));
    }

    /**
     * Stores a long under "scan_enter_bg_time"; the caller supplies the time.
     */
    public static void setScanEnterBgTime(Context context,long value){
        EditorCompat.apply(initSharedPreferences(context).edit().putLong("scan_enter_bg_time", value));
    }

    public static void setNewPropertyBill(Context context, boolean value){
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("new_property_bill",value));
    }

    public static boolean isNewPropertyBill(Context context){
        return initSharedPreferences(context).getBoolean("new_property_bill",false);
    }

    /**
     * Returns -1 when nothing is stored, which stays distinct from a valid first index of 0.
     */
    public static int getStartAdIndex(Context context){
        return initSharedPreferences(context).getInt("start_ad_index",-1);
    }

    public static void setStartAdIndex(Context context,int index){
        EditorCompat.apply(initSharedPreferences(context).edit().putInt("start_ad_index", index));
    }

    public static long getLastCheckStartAdIndexTime(Context context) {
        return initSharedPreferences(context).getLong("last_check_start_ad_index_time", 0L);
    }

    /**
     * Stamps the device clock in milliseconds, taken from System.currentTimeMillis.
     */
    public static void markLastCheckStartAdIndexTime(Context context) {
        EditorCompat.apply(initSharedPreferences(context).edit().putLong("last_check_start_ad_index_time", System.currentTimeMillis()));
    }



    /**
     * Returns 0 when never marked, so subtracting it from the current time gives the whole span
     * since the epoch.
     */
    public static long getLastCheckAvailableCouponTime(Context context){
        return initSharedPreferences(context).getLong("last_check_available_coupon_time", 0L);
    }

    /**
     * Unlike markLastCheckStartAdIndexTime, takes its time from ApiResponse.currentTimeMillis, so
     * compare this stamp only with times from that same source.
     */
    public static void markLastCheckAvailableCouponTime(Context context){
        EditorCompat.apply(initSharedPreferences(context).edit().putLong("last_check_available_coupon_time",ApiResponse.currentTimeMillis()));
    }

    /**
     * Defaults to true; setPromptOpenDoor writes the same key.
     */
    public static boolean isPromptOpenDoor(Context context){
        return initSharedPreferences(context).getBoolean("prompt_open_door",true);
    }


    public static void setNewAnnouncementBill(Context context,boolean value){
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("new_announcement_bill",value));
    }

    public static void setNewVisitor(Context context,boolean value){
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("new_visitor",value));
    }

    public static void setPromptOpenDoor(Context context,boolean value){
        EditorCompat.apply(initSharedPreferences(context).edit().putBoolean("prompt_open_door",value));
    }

}
