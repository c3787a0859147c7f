/*
 * Reads the reply to a send-packet request and passes the new packet's ID string to the callback
 * when the code is "0000" and data is present. Null or empty replies, other codes and missing data
 * go to notifyError, each with its own message.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPacketHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        String err = "Response error msg: ";
        String msg = "response is null!";

        if (response != null) {
            Logger.log("SendPacketHelper", response.toString());
        } else {
            notifyError(err, msg);
            return;
        }

        try {
            if (response.length() <= 0) {
                msg = "data length is 0";
                notifyError("", msg);
                return;
            }

            String code = response.getString("code");
            String mess = response.getString("message");

            String ID = "";

            if (code.equals("0000")) {    // successful
                if (!response.isNull("data")) {
                    JSONObject data = response.getJSONObject("data");
                    // A missing ID throws JSONException. The catch then reports a fixed parse
                    // error instead of the server message.
                    ID = data.getString("ID");
                    notifySuccess(ID);
                } else {
                    notifyError(code, "data is null");
                }
            } else {
                notifyError(code, mess);
            }

        } catch (JSONException e) {
            // Only JSONException reaches this catch; any other runtime exception leaves
            // parseResponse uncaught.
            e.printStackTrace();
            err = "exception error :";
            msg = "json parse error!";
            notifyError(err, msg);
        }
    }
}
