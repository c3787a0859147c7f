/*
 * Checks the reply to an SMS code verification. It reports the fixed string "success" on code
 * "0000", and the server's code and message otherwise. No data is read, and an empty reply simply
 * fails the code lookup.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONObject;

public class VerifySmsHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (response != null) {
            Logger.log("VerifySmsHelper", response.toString());
        }
        else {
            notifyError("Response error msg: ", "response is null!");
            return;
        }

        try {
            String code = response.getString("code");
            String msg = response.getString("message");

            if (code.equals("0000")) {    // successful
                notifySuccess("success");

            } else {
                notifyError(code, msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Every exception, including a missing code or message, produces the same fixed pair.
            notifyError("exception error", "exception error");
        }

    }
}
