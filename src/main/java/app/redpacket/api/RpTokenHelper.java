/*
 * Extracts the token from a token reply and stores an adjusted expiry time in PrefStore before
 * handing the token to the callback. Success depends on data being present and non-empty; the code
 * is read only to go along with the errors.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.PrefStore;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONObject;

public class RpTokenHelper extends BaseJsonObjectHelper<String> {


    @Override
    protected void parseResponse(JSONObject response) {
        String err = "Response error msg: ";
        String msg = "response is null!";

        if (response != null){
            // the response carries the token, so only its code is logged
            Logger.log("RPTokenHelper", "code: " + response.optString("code"));
        } else {
            notifyError(err, msg);
            return;
        }

        try {
            String code = response.getString("code");

            if (response.isNull("data")) {
                msg = "data is null";
                notifyError(code, msg);
                return;
            }

            JSONObject data = response.getJSONObject("data");

            if (data.length() <= 0) {
                msg = "data length is 0";
                notifyError(code, msg);
                return;
            }

            // expiry in milliseconds, 30 minutes earlier than the server's value
            long expired = data.getLong("expiresIn") * 1000 - 30 * 60 * 1000;
            // For an expiresIn of 7200 this stores 7,200,000 − 1,800,000 = 5,400,000. getLong
            // throws if expiresIn is missing or not numeric, and the catch reports that as a parse
            // exception.
            PrefStore.getInstance().setTokenExpiresTime(expired);

            String token = data.getString("token");
            notifySuccess(token);

        } catch (Exception e) {
            e.printStackTrace();
            err = "exception error";
            msg = "parse exception!";
            notifyError(err, msg);
        }
    }


}
