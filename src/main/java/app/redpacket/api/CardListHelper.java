/*
 * Turns a server reply into the list of the user's cards, each with an id, suffix, bank name,
 * daily and per-item quotas and a colour. A missing or null Cards entry is reported as success
 * with null, so callers must handle a null list. Code "0000" returns from inside its branch; other
 * codes and an empty reply share the notifyError call after it.
 */
package app.redpacket.api;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import redpacket.request.base.BaseJsonObjectHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

/**
 * API调用帮助类
 */
public class CardListHelper extends BaseJsonObjectHelper<ArrayList<BankInfo>> {

    @Override
    protected void parseResponse(JSONObject response) {
        String code = "";
        String message = "";

        if (response != null) {
            Logger.log("CardListHelper", response.toString());
            try {
                if (response.length() > 0) {
                    code = response.getString("code");
                    message = response.getString("message");
                    if (code.equals("0000")) {
                        if (!response.isNull("data")) {
                            // The list is created before Cards is checked, so an empty Cards array
                            // yields an empty list, not null.
                            ArrayList<BankInfo> cardRemittanceList = new ArrayList<BankInfo>();
                            JSONObject dataJo = response.getJSONObject("data");
                            if (!dataJo.isNull("Cards")) {
                                JSONArray cardRemittanceArray = dataJo.getJSONArray("Cards");
                                for (int i = 0; i < cardRemittanceArray.length(); i++) {
                                    JSONObject cardRemittanceJson = cardRemittanceArray.getJSONObject(i);
                                    BankInfo cardRemittance = new BankInfo();
                                    // Every field uses getString, so one card missing any key
                                    // throws and discards the whole list.
                                    cardRemittance.bankCardId = cardRemittanceJson.getString("CardId");
                                    cardRemittance.cardSuffix = cardRemittanceJson.getString("Suffix");
                                    cardRemittance.bankName = cardRemittanceJson.getString("BankName");
                                    cardRemittance.quotaSingleDay = cardRemittanceJson.getString("QuotaSingleDay");
                                    cardRemittance.quotaSingleItem = cardRemittanceJson.getString("QuotaSingleItem");
                                    cardRemittance.color = cardRemittanceJson.getString("Color");
                                    cardRemittanceList.add(cardRemittance);
                                }
                                notifySuccess(cardRemittanceList);
                            } else {
                                notifySuccess(null);
                            }
                        } else {
                            notifyError(code, "data is null!");
                        }
                        // Reached after either notifySuccess or the data-null error, which keeps
                        // the shared notifyError below from firing a second time.
                        return;
                    }
                }

                // An empty reply reaches here with code and message both still empty.
                notifyError(code, message);
            } catch (JSONException e) {

                e.printStackTrace();
                // On a parse failure, the server code is replaced with a fixed prefix.
                notifyError("Response error msg: ", "json parse error");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
