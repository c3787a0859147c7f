/*
 * Reads the reply to a payment verification and passes the BillRef string from data to the
 * callback on code "0000". code and msg are reused for every error path, so the first argument of
 * notifyError is sometimes a label and sometimes the server code.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPayHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        String code = "";
        String msg = "";

        if (response != null) {
            Logger.log("VerifyPayHelper", response.toString());
        } else {
            code = "Response error msg: ";
            msg = "response is null!";
            notifyError(code, msg);

            return;
        }

        try {


            // At this point code is still "", so an empty reply is reported with an empty code.
            if (response.length() <= 0) {
                msg = "response length is 0";
                notifyError(code, msg);

                return;
            }

            code = response.getString("code");
            msg = response.getString("message");

            String RP_ID = "";

            if (code.equals("0000")) {    // successful
                if (response.isNull("data")) {
                    msg = "data is null";
                    notifyError(code, msg);

                    return;
                }

                JSONObject data = response.getJSONObject("data");

                // A missing BillRef throws JSONException, which the catch reports as a fixed parse
                // error.
                RP_ID = data.getString("BillRef");
                notifySuccess(RP_ID);
            } else {
                notifyError(code, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            code = "exception error :";
            msg = "json parse error!";
            notifyError(code, msg);
        }
    }
}
