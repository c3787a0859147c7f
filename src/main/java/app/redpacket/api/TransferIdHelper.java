/*
 * Reads the reply that issues a transfer ID and passes the "ID" string from data to the callback
 * when the code is "0000". An empty reply is reported with an empty code, a failure code with the
 * server's message, and null data with "data is null".
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferIdHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        String err = "Response error msg: ";
        String msg = "response is null!";

        if (response != null) {
            Logger.log("TransferIDHelper", response.toString());
        } else {
            notifyError(err, msg);
            return;
        }

        try {
            // code is "" until the reply is read, and that empty value is what the empty-reply
            // error carries.
            String code = "";
            if (response.length() <= 0) {
                msg = "response length is 0";
                notifyError(code, msg);
                return;
            }

            code = response.getString("code");
            msg = response.getString("message");

            String ID = "";

            if (code.equals("0000")) {    // successful
                if (!response.isNull("data")) {
                    JSONObject data = response.getJSONObject("data");
                    // A missing ID throws JSONException. The catch replaces the server message
                    // with a fixed parse-error pair.
                    ID = data.getString("ID");
                    notifySuccess(ID);

                } else {
                    msg = "data is null";
                    notifyError(code, msg);
                }
            } else {
                notifyError(code, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            err = "exception error :";
            msg = "json parse error!";
            notifyError(err, msg);
        }
    }
}
