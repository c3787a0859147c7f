/*
 * Base for helpers whose reply is a JSON array. It builds a GET request that names itself as both
 * success and error listener and queues it on RedPacketClient. On reply it casts the result to
 * JSONArray and hands it to the subclass's parseResponse. Subclasses report through notifySuccess
 * and notifyError, which reach the callback only if setCallback ran before the reply arrived.
 */
package redpacket.request.base;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import redpacket.api.Callback;
import redpacket.api.RedPacketClient;

public abstract class BaseJsonArrayHelper<T> implements Response.ErrorListener, Response.Listener {

    private Callback<T> callback;

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    protected RedPacketJsonArrayRequest createGetRequest(String url) {
        return new RedPacketJsonArrayRequest(Request.Method.GET, url, null, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        JSONObject errJson = VolleyErrorParser.toJsonObject(error);
        // A null result from VolleyErrorParser reaches no callback, and neither does error JSON
        // without code or message; the latter is only printed.
        if (null != errJson) {
            Logger.log("RPRequestHelper", errJson.toString());
            try {
                notifyError(errJson.getString("code"), errJson.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifySuccess(T t) {
        if (null != callback) {
            callback.onSuccess(t);
        }
    }

    protected void notifyError(String code, String message) {
        if (null != callback) {
            callback.onError(code, message);
        }
    }

    public void get(String url) {
        // Requests are queued with an empty tag.
        RedPacketClient.getInstance().addRequest(createGetRequest(url), "");
    }

    public void dispatchResponse(JSONArray response) {
        parseResponse(response);
    }

    protected abstract void parseResponse(JSONArray response);

    @Override
    public void onResponse(Object response) {
        dispatchResponse((JSONArray) response);
    }
}
