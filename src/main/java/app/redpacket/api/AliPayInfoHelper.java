/*
 * Turns a server JSON reply to an Alipay payment request into a map holding the order string and
 * the bill reference, or into an error report. A reply succeeds only when its code is "0000" and
 * its data object has at least one key. Every other case falls through to one notifyError call,
 * which carries the server code and either the server message or a local reason.
 */
package app.redpacket.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class AliPayInfoHelper extends BaseJsonObjectHelper<Map<String, String>> {
    @Override
    protected void parseResponse(JSONObject response) {
        // Both start empty, so an exception thrown before the code is read is reported with an
        // empty code.
        String code = "";
        String msg = "";
        if (response != null) {
            Logger.log("AliPayInfoHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    msg = response.getString("message");
                    // Any code other than "0000" skips the data checks and reports the server's
                    // own code and message.
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            if (dataJo.length() > 0) {
                                // The map keys are "order" and "billRef". A missing OrderInfo or
                                // BillRef makes getString throw, so no partial map is ever
                                // reported.
                                Map<String, String> alipayInfo = new HashMap<>();
                                String orderInfo = dataJo.getString("OrderInfo");
                                String billRef = dataJo.getString("BillRef");
                                alipayInfo.put("order", orderInfo);
                                alipayInfo.put("billRef", billRef);
                                notifySuccess(alipayInfo);
                                return;
                            } else {
                                msg = "data length is zero";
                            }
                        } else {
                            msg = "data is null";
                        }
                    }
                } else {
                    msg = "response length is zero";
                }
                notifyError(code, msg);
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null".
                notifyError(code, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
