/*
 * Sends signed POST requests to one of two hosts, picked by LockManager.isLogEnabled when the
 * object is built. post merges device and user parameters from buildCommonParams with the caller's
 * map and signs the result through sign. sign sorts the keys case-insensitively, joins them as
 * key=value pairs, lower-cases the text and hashes it with md5 and toHex. post then adds SignData
 * and hands the map to HttpUtils.post. When LockManager.isDebugEnabled is on, the signing input,
 * the signature and the final parameters are all logged.
 */
package com.dorsario.lock.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.bluetooth.LockManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServerRequest extends HttpUtils {
    /**
     * Lower-case hex digits, indexed by nibble value 0 to 15.
     */
    private static final char[] HEX_DIGITS;

    public ServerRequest(String page) throws IOException {
        // The page string is appended to the host exactly as given.
        super((LockManager.isLogEnabled() ? "https://api.lockservice.example" : "https://apitest.lockservice.example") + page);
    }

    /**
     * Returns 32 lower-case hex characters for the 16-byte digest, or null if MD5 is unavailable,
     * in which case SignData is stored as null.
     */
    private String md5(byte[] data) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            return this.toHex(messageDigest.digest());
        }
        catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        int n = 0;
        while (n < data.length) {
            // The 240 mask comes before the shift, so a negative byte gives no negative index:
            // byte 0xA7 (-89) gives 0xA0 >>> 4 = 10, which is 'a', and then 7 from the low nibble.
            r.append(HEX_DIGITS[(data[n] & 240) >>> 4]);
            r.append(HEX_DIGITS[data[n] & 15]);
            ++n;
        }
        return r.toString();
    }

    // Signature: MD5 of the lower-cased, key-sorted "key=value&..." string plus a fixed salt.
    private String sign(Map<String, String> paramsMap) throws UnsupportedEncodingException {
        StringBuilder signatureStr = new StringBuilder();
        String[] signatureKeys = new String[paramsMap.size()];
        paramsMap.keySet().toArray(signatureKeys);
        // Sorting makes the signature independent of HashMap iteration order.
        Arrays.sort(signatureKeys, new CaseInsensitiveComparator(this));
        String[] sortedKeys = signatureKeys;
        int keyCount = sortedKeys.length;
        int index = 0;
        while (index < keyCount) {
            String key = sortedKeys[index];
            // Empty keys are left out of the signature; null values are signed as empty strings.
            if (!TextUtils.isEmpty(key)) {
                String value = paramsMap.get(key);
                if (value == null) {
                    value = "";
                }
                signatureStr.append(key).append("=").append(value).append("&");
            }
            ++index;
        }
        // This drops the trailing '&', so the builder must not be empty: with no usable keys
        // deleteCharAt(-1) throws. For {b=2, A=1} the text becomes "A=1&b=2" plus the salt.
        signatureStr.deleteCharAt(signatureStr.length() - 1).append("YOUR_SIGN_SALT");
        String ret = signatureStr.toString().toLowerCase();
        String result = this.md5(ret.getBytes("UTF-8"));
        if (LockManager.isDebugEnabled()) {
            Log.d("HttpUtils", "before sign: " + ret);
            Log.d("HttpUtils", "after sign: " + result);
        }
        return result;
    }

    /**
     * Keys stay fixed; fallbacks are ApplicationType "0", a generated EquipmentId and a default
     * ChannelId, and UserId is added only when known.
     */
    public static HashMap<String, String> buildCommonParams(Context context) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String AppType = DeviceFinder.getApplicationType(context);
        paramsMap.put("ApplicationType", TextUtils.isEmpty(AppType) ? String.valueOf(0) : AppType);
        paramsMap.put("ClientType", "0");
        // Whole seconds since the epoch.
        paramsMap.put("CurrTime", "" + System.currentTimeMillis() / 1000);
        String mEquipmentId = DeviceFinder.getEquipmentId(context);
        paramsMap.put("EquipmentId", TextUtils.isEmpty(mEquipmentId) ? IdGenerator.generateEquipmentId() : mEquipmentId);
        paramsMap.put("Version", IdGenerator.getAppVersion(context));
        String uid = DeviceFinder.getUserId(context);
        if (!TextUtils.isEmpty(uid)) {
            paramsMap.put("UserId", uid);
        }
        paramsMap.put("Lan", ServerRequest.getLocaleTag(context));
        paramsMap.put("UpgradeType", String.valueOf(0));
        String channelId = DeviceFinder.getChannelId(context);
        paramsMap.put("ChannelId", TextUtils.isEmpty(channelId) ? "tsl_official" : channelId);
        return paramsMap;
    }

    /**
     * For language zh and country CN this gives "zh_CN"; with no country it gives just "zh".
     */
    public static String getLocaleTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return language;
        }
        return language + "_" + country;
    }

    @Override
    public String post(Context context, Map<String, String> params) throws IOException {
        HashMap<String, String> innerParams = new HashMap<String, String>();
        innerParams.putAll(ServerRequest.buildCommonParams(context));
        // Caller parameters go in after the common ones, so a caller key such as "Lan" replaces
        // the default.
        if (params != null && params.size() > 0) {
            innerParams.putAll(params);
        }
        // The signature is computed before SignData is added, so SignData never signs itself.
        String sign = this.sign(innerParams);
        innerParams.put("SignData", sign);
        if (LockManager.isDebugEnabled()) {
            Log.d("HttpUtils", "http params: " + innerParams.toString());
        }
        return super.post(context, innerParams);
    }

    static {
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }
}
