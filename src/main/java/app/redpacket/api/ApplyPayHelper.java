/*
 * Reads the bill reference out of a server reply and reports it, or reports an error. Success
 * needs code "0000" and a non-null data object. Every failure path ends in exactly one notifyError
 * call: either the one inside the try or the shared one at the end.
 */
package app.redpacket.api;

import org.json.JSONException;
import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class ApplyPayHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        String code = "";
        String message = "";
        if (response != null) {
            Logger.log("ApplyPayHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")) {
                        // Data is not checked for emptiness here. An empty data object makes
                        // getString("BillRef") throw, and that lands in the JSONException branch.
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            String billRef = dataJo.getString("BillRef");
                            notifySuccess(billRef);
                            return;
                        } else {
                            message = "data is null";
                        }
                    }
                } else {
                    message = "response length is 0";
                }
                notifyError(code, message);
                return;
            } catch (JSONException e) {

                e.printStackTrace();
                // A parse failure replaces any server code already read with a fixed code and
                // message, which the final call then reports.
                code = "exception error :";
                message = "json parse error!";
            }
        } else {
            code = "Response error msg: ";
            message = "response is null!";
        }

        notifyError(code, message);
    }
}
