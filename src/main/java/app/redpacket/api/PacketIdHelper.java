/*
 * Reads the new red packet's ID from a JSON reply and passes it to the callback as a String; every
 * other outcome goes to notifyError. Only code "0000" with a non-null data object counts as
 * success.
 */
package app.redpacket.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

public class PacketIdHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (null != response) {
            Logger.log("PacketIDHelper", response.toString());
            try {
                // Left empty until read, so an empty response reports an empty code.
                String code = "";
                String message = "";
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");

                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataObj = response.getJSONObject("data");
                            String redPacketID = dataObj.getString("ID");
                            notifySuccess(redPacketID);
                        } else {
                            notifyError(code, "data is null");
                        }

                    } else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError(code, "response length is 0");
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                notifyError("exception error :", "json parse error!");
            }

        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
