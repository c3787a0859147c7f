/*
 * Reports whether a server reply signals success, with no payload. Code "0000" gives notifySuccess
 * with an empty string; any other code reports the server code and message.
 */
package app.redpacket.api;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class CompleteCardHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        String code = "Response error msg: ";
        String message = "";
        if (response != null) {
            Logger.log("CompleteCardHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")) {
                        notifySuccess("");
                        return;
                    }
                } else {
                    // With an empty reply, the prefix set above is reported as the code.
                    message = "response length is zero";
                }
                notifyError(code, message);
            } catch (Exception e) {

                e.printStackTrace();
                // Parse failures report the fixed prefix rather than any server code already read,
                // and String.valueOf turns a null message into "null".
                notifyError("Response error msg: ", String.valueOf(e.getMessage()));
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
