/*
 * Builds a list of bank branches, each with a name and a branch code, from a JSON array reply and
 * reports it. A null or empty array is reported with a fixed user-facing message rather than as a
 * parse error. Any entry that cannot be read fails the whole list.
 */
package app.redpacket.api;

import android.text.TextUtils;

import com.easemob.redpacketsdk.bean.BankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import redpacket.request.base.BaseJsonArrayHelper;
import com.dorsario.lock.nfclibrary.utils.Logger;

public class BankBranchHelper extends BaseJsonArrayHelper<ArrayList<BankInfo>> {


    @Override
    protected void parseResponse(JSONArray response) {
        String code = "";
        String msg = "";
        if (response != null && response.length() > 0) {
            Logger.log("BankBranchHelper", response.toString());
            ArrayList<BankInfo> bankBranchList = new ArrayList<BankInfo>();

            try {
                int length = response.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        BankInfo bankBranch = new BankInfo();
                        JSONObject mesJson = response.getJSONObject(i);

                        // getString throws if "sbname" is absent, so such an entry aborts the
                        // list. An entry whose name is empty is still added, with branchName and
                        // branchCode left unassigned.
                        if (!TextUtils.isEmpty(mesJson.getString("sbname"))) {
                            bankBranch.branchName = mesJson.getString("sbname");
                            bankBranch.branchCode = mesJson.getString("sbno");
                        }
                        // The list keeps the reply's order and includes every entry, even those
                        // with no name.
                        bankBranchList.add(bankBranch);
                    }
                    notifySuccess(bankBranchList);
                } else {
                    notifyError("error","没有查询到该城市的营业网点，建议您选择上一级城市分行营业部。");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // These two variables are used only on this parse-failure path.
                code = "exception error";
                msg = "json parse error";
                notifyError(code, msg);

            }

        } else {
            notifyError("error","没有查询到该城市的营业网点，建议您选择上一级城市分行营业部。");
        }
    }
}
