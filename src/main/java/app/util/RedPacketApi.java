/*
 * Builds red-packet server URLs by string concatenation on one fixed HTTPS host, and builds token
 * request forms from TokenData plus the stored device id. Text values pass through enc; numeric
 * paging values are appended as they are.
 */
package app.util;

import android.net.Uri;

import com.easemob.redpacketsdk.bean.TokenData;

import java.util.HashMap;
import java.util.Map;

/**
 * URLs and form parameters of the red-packet server's query endpoints.
 */
public class RedPacketApi {
    private static final String HOST = "https://rpv2.easemob.com";
    private static RedPacketApi instance;

    public static synchronized RedPacketApi getInstance() {
        if (instance == null) {
            instance = new RedPacketApi();
        }
        return instance;
    }

    /**
     * Null becomes "" before encoding, and Uri.encode percent-escapes reserved characters, so a
     * space turns into %20 and '&' into %26, which keeps a value from splitting the query.
     */
    private static String enc(String value) {
        return Uri.encode(value == null ? "" : value);
    }

    public String getPacketDetailUrl(String redPacketId, int offset, int length) {
        // Paging values go in unchecked, so offset 20 and length 10 produce
        // "&offset=20&length=10"; negative numbers are passed through as well.
        return HOST + "/api/hongbao/detail?ID=" + enc(redPacketId) + "&offset=" + offset + "&length=" + length;
    }

    public String getReceivedRecordsUrl(int offset, int length) {
        // Only paging parameters are sent; no user id appears in the URL.
        return HOST + "/api/hongbao/received?offset=" + offset + "&length=" + length;
    }

    public String getSendRecordsUrl(int offset, int length) {
        return HOST + "/api/hongbao/sent?offset=" + offset + "&length=" + length;
    }

    public String getBankProvinces() {
        return HOST + "/api/hongbao/payment/bank-provinces";
    }

    public String getBankCities(String provinceNo) {
        return HOST + "/api/hongbao/payment/bank-cities?pno=" + enc(provinceNo);
    }

    public String getBankBranches(String cityNo, String bankNo, String bankName) {
        return HOST + "/api/hongbao/payment/bank-branches?cno=" + enc(cityNo) + "&bno=" + enc(bankNo)
                + "&bname=" + enc(bankName);
    }

    public String getCardBin(String cardNo) {
        return HOST + "/api/hongbao/payment/card-bin?CardNo=" + enc(cardNo);
    }

    /** Form of the IM token request (/token/easemob, /token/ronglian). */
    public Map<String, String> getTokenParams(TokenData data) {
        // A HashMap keeps no insertion order, and null TokenData fields are stored as null values
        // rather than skipped.
        Map<String, String> params = new HashMap<>();
        params.put("OrgName", data.orgName);
        params.put("AppName", data.appName);
        params.put("IMUserId", data.imUserId);
        params.put("IMToken", data.imToken);
        params.put("AppUserId", data.appUserId);
        params.put("UserName", data.userName);
        params.put("DeviceId", PrefStore.getInstance().getDeviceId());
        return params;
    }

    /** Form of the signed token request (/token/sign). */
    public Map<String, String> getSignParams(TokenData data) {
        // Unlike getTokenParams, this form sends AutoRegister and omits the org, app and IM
        // fields.
        Map<String, String> params = new HashMap<>();
        params.put("AppUserId", data.appUserId);
        params.put("UserName", data.userName);
        params.put("AutoRegister", data.autoRegister);
        params.put("DeviceId", PrefStore.getInstance().getDeviceId());
        return params;
    }
}
