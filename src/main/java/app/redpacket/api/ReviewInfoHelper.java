/*
 * Extracts the real name and ID card number from a real-name info reply into a BankInfo. The
 * method runs as a chain of early returns: empty reply, non-"0000" code, null data, empty data.
 * Each check reports its own message, so the fields are read only after every check has passed.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import com.easemob.redpacketsdk.bean.BankInfo;

import org.json.JSONObject;

public class ReviewInfoHelper extends BaseJsonObjectHelper<BankInfo> {
    @Override
    protected void parseResponse(JSONObject response) {
        if (response != null) {
            Logger.log("ReviewInfoHelper", response.toString());
        }
        else {
            notifyError("Response error msg: ", "response is null!");
            return;
        }

        try {
            // code stays "" until the reply has been read, so the empty-reply error carries an
            // empty code.
            String code = "";
            String msg = "";
            if (response.length() <= 0) {
                msg = "response length is zero";
                notifyError(code, msg);
                return;
            }

            code = response.getString("code");
            msg = response.getString("message");

            if (!code.equals("0000")) {    // failure
                notifyError(code, msg);
                return;
            }

            if (response.isNull("data")) {
                msg = "data is null";
                notifyError(code, msg);
                return;
            }

            JSONObject data = response.getJSONObject("data");
            if (data.length() <= 0) {
                msg = "data length is zero";
                notifyError(code, msg);
                return;
            }

            BankInfo bankInfo = new BankInfo();
            bankInfo.realName = data.getString("RealName");
            // IDCard is stored in IDNo. getString throws if either key is missing, and the catch
            // reports the exception text.
            bankInfo.IDNo = data.getString("IDCard");

            notifySuccess(bankInfo);

        } catch (Exception e) {
            e.printStackTrace();
            notifyError("", e.toString());
        }
    }
}
