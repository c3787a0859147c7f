/*
 * Handles a server reply and reports the bill reference from its data on success. Success requires
 * code "0000" and a non-empty data object. Other cases report the server code with either the
 * server message or a local reason naming the failed check.
 */
package app.redpacket.api;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class BindCardHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        // Starts as a fixed prefix, so an exception raised before the server code is read still
        // reports a non-empty code. After that read, the server code is used.
        String code = "Response error msg: ";
        String message = "";
        if (response != null) {
            Logger.log("BindCardHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            if (dataJo.length() > 0) {
                                String billRef = dataJo.getString("BillRef");
                                notifySuccess(billRef);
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
                e.printStackTrace();
                notifyError(code, "parse error: " + e.getMessage());
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
