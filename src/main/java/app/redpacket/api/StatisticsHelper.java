/*
 * Logs the statistics reply and nothing more: parseResponse calls neither notifySuccess nor
 * notifyError, so no callback result is delivered.
 */
package app.redpacket.api;

import com.dorsario.lock.nfclibrary.utils.Logger;
import redpacket.request.base.BaseJsonObjectHelper;

import org.json.JSONObject;

public class StatisticsHelper extends BaseJsonObjectHelper<String> {
    @Override
    protected void parseResponse(JSONObject response) {
        Logger.log("StatisticsHelper", response.toString());
    }
}
