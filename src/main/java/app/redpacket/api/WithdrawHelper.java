/*
 * Reports only whether a server reply signals success. Code "0000" gives notifySuccess with an
 * empty string, and other codes report the server code and message. Empty, null or unparsable
 * replies report local reasons.
 */
package app.redpacket.api;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class WithdrawHelper extends BaseJsonObjectHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        String code = "";
        String message = "";

        if (response != null) {
            Logger.log("WithdrawHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");

                    if (code.equals("0000")) {
                        notifySuccess("");
                        return;
                    }
                } else {
                    // With an empty reply, the code is still "" when reported below.
                    message = "response length is zero";
                }

                notifyError(code, message);
            } catch (Exception e) {
                // Any server code already read is replaced by the fixed prefix, and a null message
                // becomes "null".
                notifyError("Response error msg: ", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }

}
