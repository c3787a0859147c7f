/*
 * Reads the Captcha value from a server reply's data and reports it. Code "0000" and a non-empty
 * data object are needed for success. Other cases report the server code with either the server
 * message or a local reason.
 */
package app.redpacket.api;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class BindVerifyHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        // The fixed prefix is reported only if an exception occurs before the server code is read.
        // After that read, the server code replaces it.
        String code = "Response error msg: ";
        String message = "";
        if (response != null) {
            Logger.log("BindVerifyHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            if (dataJo.length() > 0) {
                                // Key lookup is case-sensitive, so a reply using "captcha" throws
                                // and is reported through the catch block.
                                String captcha = dataJo.getString("Captcha");
                                notifySuccess(captcha);
                                return;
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
                // After concatenation, a null exception message appears as the text "null".
                notifyError(code, "Response parse error: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
