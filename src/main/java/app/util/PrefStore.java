/*
 * Typed getters and setters over one SharedPreferences file named "tokeninfo", holding the token
 * and its expiry, money limits, greetings, URLs and the error-log counters ErrorLogManager uses.
 * init must be called once with a context before getInstance; the preferences object and a single
 * shared editor are static and created in the constructor. Each setter puts one key and commits
 * synchronously, and each getter supplies its own default for a missing key, so those defaults
 * exist only here. clearCache wipes every key except the device id and auth method.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefStore {
    /**
     * Static and assigned in the constructor, which runs only from the first init call.
     */
    private static SharedPreferences prefs;

    /**
     * One editor reused by every setter; each setter commits right away, so no edit lingers
     * between calls.
     */
    private static SharedPreferences.Editor editor;
    
    private static PrefStore instance;
    
    private PrefStore(Context context) {
        prefs = context.getSharedPreferences("tokeninfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized PrefStore getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        
        return instance;
    }

    /**
     * First call wins; later contexts are ignored.
     */
    public static synchronized void init(Context appContext) {
        if (instance == null) {
            instance = new PrefStore(appContext);
        }
    }

    /**
     * Key names; renaming one leaves values stored under the old name unreachable.
     */
    private static String keyInsuranceDes = "SHARED_KEY_INSURANCE_DES";
    
    private static String keyLmToken = "SHARED_KEY_LM_TOKEN";

    private static String keyOpenUrl = "SHARED_KEY_OPEN_URL";

    private static String keyBgUrl = "SHARED_KEY_BG_URL";

    private static String keyDeviceId = "SHARED_KEY_DEVICE_ID";

    private static String keyMoneyLimit = "SHARED_KEY_MONEY_LIMIT";

    private static String keyMoneyMinLimit = "SHARED_KEY_MONEY_MIN_LIMIT";

    /**
     * Creation time in milliseconds of the error log file.
     */
    private static String keyFileTime = "SHARED_KEY_FILE_TIME";

    /**
     * Holds the number of error log entries, not a byte length.
     */
    private static String keyFileLength = "SHARED_KEY_FILE_LENGTH";

    private static String keyAppUserId = "SHARED_KEY_APP_USER_ID";

    private static String keyRecentPayType = "SHARED_KEY_RECENT_PAY_TYPE";

    private static String keyTokenExpiresTime = "SHARED_KEY_TOKEN_EXPIRES_TIME";

    private static String keyIsSha256 = "SHARED_KEY_IS_SHA_256";

    private static String keyGreeting = "SHARED_KEY_GREETING";

    private static String keyRandomGreeting = "SHARED_KEY_RANDOM_GREETING";

    private static String keyOwnerName = "SHARED_KEY_OWNER_NAME";

    private static String keySettingExpiresTime = "SHARED_KEY_SETTING_EXPIRES_TIME";

    private static String keyMinWithdrawMoney = "SHARED_KEY_MIN_WITHDRAW_MONEY";
    
    private static String keyMaxWithdrawMoney = "SHARED_KEY_MAX_WITHDRAW_MONEY";

    private static String keyJdChargeMaxMoney = "SHARED_KEY_JD_CHARGE_MAX_MONEY";

    private static String keyMaxGroupPacketCount = "SHARED_KEY_MAX_GROUP_PACKET_COUNT";

    private static String keyAuthMethod = "SHARED_KEY_AUTH_METHOD";
    
    private static String keyMinTransferMoney = "SHARED_KEY_MIN_TRANSFER_MONEY";

    private static String keyMaxTransferMoney = "SHARED_KEY_MAX_TRANSFER_MONEY";
    /**
     * 设置LM token
     */
    public void setLmToken(String token) {
        editor.putString(keyLmToken, token);
        // commit writes synchronously; its boolean result is ignored here and in every other
        // setter.
        editor.commit();
    }

    public void setTokenExpiresTime(long time) {
        editor.putLong(keyTokenExpiresTime, time);
        editor.commit();
    }

    public void setSettingExpiresTime(long time) {
        editor.putLong(keySettingExpiresTime, time);
        editor.commit();
    }

    public void setMaxGroupPacketCount(int count) {
        editor.putInt(keyMaxGroupPacketCount, count);
        editor.commit();
    }

    public void setSha256(boolean sha256) {
        editor.putBoolean(keyIsSha256, sha256);
        editor.commit();
    }

    public long getTokenExpiresTime() {
        // -1 means no expiry time has been stored.
        return prefs.getLong(keyTokenExpiresTime, -1);
    }

    public long getSettingExpiresTime() {
        return prefs.getLong(keySettingExpiresTime, -1);
    }

    public boolean isSha256() {
        return prefs.getBoolean(keyIsSha256, false);
    }

    public String getAppUserId() {
        return prefs.getString(keyAppUserId, null);
    }

    public String getAuthMethod() {
        // Without a stored value the easemob auth method is assumed.
        return prefs.getString(keyAuthMethod, "AUTH_METHOD_EASEMOB");
    }

    public String getInsuranceDes() {
        return prefs.getString(keyInsuranceDes, "");
    }

    public String getOwnerName() {
        return prefs.getString(keyOwnerName, null);
    }

    public String getDeviceId() {
        return prefs.getString(keyDeviceId, null);
    }

    public String getMinWithdrawMoney() {
        // Money amounts are stored and returned as strings, defaulting to "0.01" here.
        return prefs.getString(keyMinWithdrawMoney, "0.01");
    }
    
    public String getJdChargeMaxMoney() {
        return prefs.getString(keyJdChargeMaxMoney, "200");
    }

    public int getMaxGroupPacketCount() {
        // Defaults to 100 when unset.
        return prefs.getInt(keyMaxGroupPacketCount, 100);
    }

    public int getRecentPayType() {
        return prefs.getInt(keyRecentPayType, -1);
    }

    public String getMoneyMinLimit() {
        return prefs.getString(keyMoneyMinLimit, "0.01");
    }
    
    public String getLimit() {
        return prefs.getString(keyMoneyLimit, "100");
    }

    public String getLmToken() {
        return prefs.getString(keyLmToken, null);
    }

    public ArrayList<RedPacketInfo> getRandomGreetings() {
        // Expects a JSON array of objects, e.g. [{"Amount":1.5,"Greeting":"hi"}] gives one item
        // with amount "1.5"; a missing Amount becomes "NaN" via optDouble.
        String randomGreeting = prefs.getString(keyRandomGreeting, "");
        ArrayList<RedPacketInfo> itemList = new ArrayList<>();
        if (!TextUtils.isEmpty(randomGreeting)) {
            try {
                JSONArray arr = new JSONArray(randomGreeting);
                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject itemObj = arr.getJSONObject(i);
                        RedPacketInfo info = new RedPacketInfo();
                        info.redPacketAmount = Double.toString(itemObj.optDouble("Amount"));
                        info.redPacketGreeting = itemObj.optString("Greeting");
                        itemList.add(info);
                    }
                }
            } catch (JSONException e) {
                // A parse error returns the items collected before it, or an empty list.
                e.printStackTrace();
            }

        }

        return itemList;
    }

    public String[] getGreetings() {
        // Expects a JSON array of strings; an unset or empty value yields a zero-length array.
        String greeting = prefs.getString(keyGreeting, "");
        String[] greetings = new String[0];
        if (!TextUtils.isEmpty(greeting)) {
            try {
                JSONArray jsonArray = new JSONArray(greeting);
                greetings = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    greetings[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                // If reading fails after allocation, the array keeps its full length and slots not
                // yet filled stay null.
                e.printStackTrace();
            }
        }
        return greetings;
    }

    public String getOpenUrl() {
        return prefs.getString(keyOpenUrl, null);
    }

    public String getBgUrl() {
        return prefs.getString(keyBgUrl, null);
    }

    public long getFileTime() {
        // Defaults to now, so with no stored time minutesSince gives about 0 minutes.
        return prefs.getLong(keyFileTime, System.currentTimeMillis());
    }

    public int getErrorCountValue() {
        // Reads the key written by setFileLength.
        return prefs.getInt(keyFileLength, 0);
    }

    public void setAppUserId(String appUserId) {
        editor.putString(keyAppUserId, appUserId);
        editor.commit();
    }

    public void setRecentPayType(int type) {
        editor.putInt(keyRecentPayType, type);
        editor.commit();
    }

    public void clearCache() {
        // Both values are read before the wipe and written back after it, so they survive; the
        // auth default is then stored explicitly.
        String deviceId = getDeviceId();
        String authMethod = getAuthMethod();
        // A fresh editor does the clear, and its commit finishes before the two setters write
        // again.
        prefs.edit().clear().commit();
        setDeviceId(deviceId);
        setAuthMethod(authMethod);
    }

    public void setGreetings(String greetings) {
        editor.putString(keyGreeting, greetings);
        editor.commit();
    }

    public void setInsuranceDes(String des) {
        editor.putString(keyInsuranceDes, des);
        editor.commit();
    }

    public void setJdChargeMaxMoney(String  money) {
        editor.putString(keyJdChargeMaxMoney, money);
        editor.commit();
    }
    
    public void setMoneyMinLimit(String limit) {
        editor.putString(keyMoneyMinLimit, limit);
        editor.commit();
    }
    
    public void setMoneyLimit(String limit) {
        editor.putString(keyMoneyLimit, limit);
        editor.commit();
    }
    public void setOpenUrl(String url) {
        editor.putString(keyOpenUrl, url);
        editor.commit();
    }

    public void setBgUrl(String url) {
        editor.putString(keyBgUrl, url);
        editor.commit();
    }

    public void setFileTime(long time) {
        // ErrorLogManager sets this when it creates a new log file and sets it to 0 in clearLog.
        editor.putLong(keyFileTime, time);
        editor.commit();
    }

    public void setFileLength(int fileLength) {
        // ErrorLogManager increments this on each saved entry and resets it to 0 in clearLog.
        editor.putInt(keyFileLength, fileLength);
        editor.commit();
    }

    public void setRandomGreetings(String randomGreeting) {
        editor.putString(keyRandomGreeting, randomGreeting);
        editor.commit();
    }

    public void setMinWithdrawMoney(String money) {
        editor.putString(keyMinWithdrawMoney, money);
        editor.commit();
    }
    
    public void setMaxWithdrawMoney(String money) {
        editor.putString(keyMaxWithdrawMoney, money);
        editor.commit();
    }

    public void setMinTransferMoney(String money) {
        editor.putString(keyMinTransferMoney, money);
        editor.commit();
    }

    public void setMaxTransferMoney(String money) {
        editor.putString(keyMaxTransferMoney, money);
        editor.commit();
    }
    public String getMinTransferMoney() {
        return prefs.getString(keyMinTransferMoney, "0.01");
    }

    public String getMaxTransferMoney() {
        // Defaults to "200" when unset.
        return prefs.getString(keyMaxTransferMoney, "200");
    }
    public String getMaxWithdrawMoney() {
        // Defaults to "5000" when unset.
        return prefs.getString(keyMaxWithdrawMoney, "5000");
    }

    public void setOwnerName(String name) {
        editor.putString(keyOwnerName, name);
        editor.commit();
    }

    public void setAuthMethod(String authMethod) {
        editor.putString(keyAuthMethod, authMethod);
        editor.commit();
    }

    public void setDeviceId(String deviceId) {
        editor.putString(keyDeviceId, deviceId);
        editor.commit();
    }
}
