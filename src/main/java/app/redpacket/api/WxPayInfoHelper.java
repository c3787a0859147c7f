/*
 * Converts a server reply into the fields a WeChat Pay client request needs, returned as a map
 * together with the bill reference. Success requires code "0000", a non-empty data object and a
 * non-empty OrderInfo object. Each failing check replaces the server message with a local reason
 * before the single notifyError call after the checks.
 */
package app.redpacket.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class WxPayInfoHelper extends BaseJsonObjectHelper<Map<String, String>> {

    @Override
    protected void parseResponse(JSONObject response) {
        String code = "";
        String message = "";
        if (response != null) {
            Logger.log("RPWxPayInfoHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            if (dataJo.length() > 0) {
                                // OrderInfo must be a JSON object. A missing key or a plain string
                                // value makes getJSONObject throw, which is reported with the
                                // server code already read.
                                JSONObject orderInfoJo = dataJo.getJSONObject("OrderInfo");
                                // optString is used, so a missing BillRef gives "" rather than
                                // failing the reply.
                                String billRef = dataJo.optString("BillRef");
                                if (orderInfoJo.length() > 0) {
                                    // The lower-case keys from OrderInfo are renamed to camel case
                                    // in the map: for example, "prepayid" becomes "prepayId" and
                                    // "package" becomes "packageValue". A missing key gives ""
                                    // rather than an error.
                                    String appId = orderInfoJo.optString("appid");
                                    String partnerId = orderInfoJo.optString("partnerid");
                                    String prepayId = orderInfoJo.optString("prepayid");
                                    String nonceStr = orderInfoJo.optString("noncestr");
                                    String timeStamp = orderInfoJo.optString("timestamp");
                                    String packageValue = orderInfoJo.optString("package");
                                    String sign = orderInfoJo.optString("sign");
                                    // On success the map holds eight keys, each with a non-null
                                    // string, so consumers need no null check on the values.
                                    Map<String, String> wxPayModel = new HashMap<String, String>();
                                    wxPayModel.put("appId", appId);
                                    wxPayModel.put("partnerId", partnerId);
                                    wxPayModel.put("prepayId", prepayId);
                                    wxPayModel.put("nonceStr", nonceStr);
                                    wxPayModel.put("timeStamp", timeStamp);
                                    wxPayModel.put("packageValue", packageValue);
                                    wxPayModel.put("sign", sign);
                                    wxPayModel.put("billRef", billRef);
                                    notifySuccess(wxPayModel);
                                    return;
                                } else {
                                    message = "order_info length is zero";
                                }
                            } else {
                                message = "data length is zero";
                            }
                        } else {
                            message = "data is null";
                        }
                    }
                } else {
                    message = "response length is zero";
                }
                notifyError(code, message);
            } catch (Exception e) {

                e.printStackTrace();
                // String.valueOf turns a null exception message into "null", and the server code
                // is kept if it was already read.
                notifyError(code, String.valueOf(e.getMessage()));
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }

}
