/*
 * Reads the reply to an SMS request and returns a map with "billRef" and "phoneNo", taken from
 * BillRef and TelSuffix. Data is checked before the code. Null data reports the server message,
 * and empty data reports "data length is 0" even when the code is a failure; only after that is
 * "0000" required. Any exception, including a missing code, yields the same fixed "exception
 * error" pair.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class SendSmsHelper extends BaseJsonObjectHelper<HashMap<String, String>> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (response != null) {
            Logger.log("SendSmsHelper", response.toString());
        }
        else {
            notifyError("Response error msg: ", "response is null!");
            return;
        }

        try {

            String code = response.getString("code");
            String msg = response.getString("message");

            if (response.isNull("data")) {
                notifyError(code, msg);
                return;
            }

            JSONObject data = response.getJSONObject("data");
            if (data.length() <= 0) {
                notifyError(code, "data length is 0");
                return;
            }

            if (code.equals("0000")) {    // successful
                HashMap<String, String> smsResult = new HashMap<>();
                String billRef = data.getString("BillRef");
                // TelSuffix is stored under phoneNo as received, with no formatting.
                String phoneNo = data.getString("TelSuffix");
                smsResult.put("billRef", billRef);
                smsResult.put("phoneNo", phoneNo);

                notifySuccess(smsResult);
            } else {
                notifyError(code, msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            notifyError("exception error", "exception error");
        }
    }
}
