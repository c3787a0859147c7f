/*
 * Extracts an auth token from a server reply, stores a shortened token lifetime in PrefStore, then
 * reports the token. The lifetime is written before notifySuccess is called. Failures report the
 * server code and message, or a fixed code when the reply is null or cannot be parsed.
 */
package app.redpacket.api;

import org.json.JSONException;
import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.PrefStore;

public class AuthTokenHelper extends BaseJsonObjectHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        String code = "";
        String msg = "";

        if (response != null) {
            // The response carries the auth token, so only the result code is logged
            Logger.log("RPAuthTokenHelper", "code: " + response.optString("code"));

            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    msg = response.getString("message");

                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            if (dataJo.length() > 0) {
                                String token = dataJo.getString("token");
                                long expiresInSecond = dataJo.getLong("expiresIn");

                                // Converts the lifetime from seconds to milliseconds and subtracts
                                // a 30-minute margin. For example, expiresIn 7200 gives 7,200,000
                                // - 1,800,000 = 5,400,000. The result is a duration, not a clock
                                // time, and an expiresIn below 1800 gives a negative value.
                                long tokenExpiresTime = expiresInSecond * 1000 - 30 * 60 * 1000;
                                PrefStore.getInstance().setTokenExpiresTime(tokenExpiresTime);

                                notifySuccess(token);
                                return;
                            } else {
                                msg = "data length is zero";
                            }
                        } else {
                            msg = "data is null";
                        }
                    }
                } else {
                    msg = "response length is zero";
                }

                notifyError(code, msg);
                return;
            } catch (JSONException e) {

                e.printStackTrace();
                // The server code read earlier is dropped here. Both this path and the null path
                // report the fixed code in the final call.
                msg = "json parse error!";
            }
        } else {
            msg = "response is null!";
        }
        notifyError("Response error msg: ", msg);
    }

}
