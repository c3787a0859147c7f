package redpacket.request.base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a VolleyError into a JSON object with "code" and "message", which the helpers pass to
 * notifyError.
 */
public class VolleyErrorParser {

    public static JSONObject toJsonObject(VolleyError volleyError) {
        try {
            JSONObject errorJson = new JSONObject();
            // Local codes: "-100" timeout, "-101" network, "-102" server error without a response,
            // "-103" anything else.
            if (volleyError instanceof TimeoutError) {
                errorJson.put("code", "-100");
                errorJson.put("message", "服务器太忙或请求超时");
            } else if (isServerError(volleyError)) {
                return buildServerErrorJson(volleyError);
            } else if (isNetworkError(volleyError)) {
                errorJson.put("code", "-101");
                errorJson.put("message", "未连接到网络，请稍后重试");
            } else {
                // The request classes' parseNetworkError replaces errors with plain VolleyErrors
                // whose message is the response body. Such a body containing "{" that parses as
                // JSON is returned as the error JSON itself.
                if (volleyError.getMessage().contains("{")) {
                    try {
                        return new JSONObject(volleyError.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                errorJson.put("code", "-103");
                errorJson.put("message", volleyError.getMessage());
            }
            return errorJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned only when building JSON fails; callers then fire no
        // callback.
        return null;
    }

    private static boolean isNetworkError(VolleyError volleyError) {
        return volleyError instanceof NetworkError;
    }

    private static boolean isServerError(VolleyError volleyError) {
        return (volleyError instanceof ServerError) || (volleyError instanceof AuthFailureError);
    }

    private static JSONObject buildServerErrorJson(VolleyError volleyError) {
        JSONObject j = new JSONObject();
        try {
            NetworkResponse response = volleyError.networkResponse;
            if (response != null) {
                // Here the code is the HTTP status as an int; the helpers' getString converts it
                // to text.
                j.put("code", response.statusCode);
                j.put("message", volleyError.getMessage());
            } else {
                j.put("code", "-102");
                j.put("message", "连接服务器失败");
            }
        } catch (JSONException e) {
            // Should never happen, but it never hurts to be careful.
            e.printStackTrace();
        }
        return j;
    }
}
