/*
 * Turns the server's reply to a receive-packet request into a map of three strings, or into an
 * error. The base helper hands the JSONObject to parseResponse. It logs the reply, checks for the
 * "0000" code and for data, and then calls notifySuccess or notifyError once on every path.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceivePacketHelper extends BaseJsonObjectHelper<Map<String, String>> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (response != null) {
            Logger.log("ReceivePacketHelper", response.toString());
        } else {
            notifyError("Response error msg: ", "response is null!");
            return;
        }

        try {
            if (response.length() <= 0) {
                notifyError("", "");
                return;
            }

            // optString returns "" for a missing key, so a reply without "code" does not throw; it
            // falls through to notifyError with an empty code and message.
            String code = response.optString("code");
            String msg = response.optString("message");

            if (code.equals("0000")) {    // successful
                if (!response.isNull("data")) {
                    Map<String, String> results = new HashMap<>();
                    JSONObject data = response.getJSONObject("data");

                    // Fields missing from data also come back as "" through optString, so the
                    // result map always holds all three keys.
                    results.put("ID", data.optString("ID"));        //红包ID
                    results.put("MyAmount", data.optString("MyAmount"));    //当前领取的红包金额
                    results.put("LandingPage", data.optString("LandingPage"));
                    notifySuccess(results);
                } else {
                    notifyError(code, "data is null");
                }
            } else {
                notifyError(code, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyError("", e.toString());
        }
    }
}
