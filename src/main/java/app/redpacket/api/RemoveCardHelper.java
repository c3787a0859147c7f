/*
 * Reads the reply to a remove-card request and reports only whether it succeeded. Code "0000"
 * yields the fixed result "OK". Any other code, an empty reply or a parse failure goes to
 * notifyError.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONObject;

public class RemoveCardHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        String err = "Response error msg: ";
        String msg = "response is null!";

        if (response != null) {
            Logger.log("removeCardHelper", response.toString());
        } else {
            notifyError(err, msg);
            return;
        }

        try {

            if (response.length() > 0) {
                String code = response.getString("code");
                String mess = response.getString("message");

                if (code.equals("0000")) {    // successful
                    notifySuccess("OK");
                } else {
                    notifyError(code, mess);
                }
            } else {
                notifyError(err, "response length is zero");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getMessage may return null, so the error text passed on here can be null.
            notifyError(err, e.getMessage());
        }
    }
}
