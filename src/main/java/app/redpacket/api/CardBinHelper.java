/*
 * Reads card metadata from a server reply and reports a BankInfo holding the bank name and the
 * expected card number length. Success needs code "0000" and a non-empty data object. Other cases
 * report the server code with either the server message or a local reason.
 */
package app.redpacket.api;

import com.easemob.redpacketsdk.bean.BankInfo;

import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class CardBinHelper extends BaseJsonObjectHelper<BankInfo> {
    @Override
    protected void parseResponse(JSONObject response) {
        // Used as the code only when parsing fails before the server code is read.
        String code = "Response error msg: ";
        String message = "";

        if (response != null) {
            Logger.log("CardBinHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");

                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            JSONObject dataJo = response.getJSONObject("data");
                            if (dataJo.length() > 0) {
                                BankInfo bankInfo = new BankInfo();
                                bankInfo.bankName = dataJo.getString("BankName");
                                // getInt accepts a number or a numeric string, such as 19 or "19".
                                // Anything else throws and is reported through the catch with
                                // whatever code has been read so far.
                                bankInfo.cardNoLength = dataJo.getInt("CardNoLen");
                                notifySuccess(bankInfo);
                                return;
                            } else {
                                message = "data length is 0";
                            }
                        } else {
                            message = "data is null";
                        }
                    }
                } else {
                    message = "response length is zero";
                }

                notifyError(code, message);
            } catch (Exception e) {
                // The exception message is passed on as is, so it may be null here.
                notifyError(code, e.getMessage());
                e.printStackTrace();
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
