/*
 * Checks the reply to a set-payment-password request. It reports an empty success string for code
 * "0000" and calls notifyError otherwise.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONObject;

public class SetPayPwdHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (response != null) {
            // The reply is written through Logger.logError even when it reports success.
            Logger.logError("setPayPwdHelper", response.toString());
        }
        else {
            notifyError("Response error msg: ", "response is null!");
            return;
        }

        try {

            if (response.length() <= 0) {
                notifyError("", "response length is zero");
                return;
            }

            String code = response.getString("code");
            String mess = response.getString("message");

            if (code.equals("0000")) {    // successful
                // data is not read, so success needs only the code.
                notifySuccess("");
            } else {
                notifyError(code, mess);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The exception text is dropped; every parse failure reports the same fixed message.
            notifyError("", "response parse error");
        }
    }
}
