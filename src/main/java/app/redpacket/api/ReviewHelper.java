/*
 * Checks the reply to an ID-photo upload and reports success with an empty string when the code is
 * "0000" and data is present. The contents of data are never read. Every other outcome, including
 * a null or empty reply and a parse exception, goes to notifyError.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONObject;

public class ReviewHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (response != null) {
            Logger.log("ReviewHelper", response.toString());
        } else {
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
                // data only needs to be non-null; an empty object still counts as success.
                if (!response.isNull("data")) {
                    notifySuccess("");
                } else {
                    notifyError(code, "data is null");
                }
            } else {
                notifyError(code, mess);
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyError("", "response parse error: " + e.toString());
        }
    }
}
