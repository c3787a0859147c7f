/*
 * Base for helpers whose reply is one JSON object. Each of its four send methods (get, post,
 * requestString, postJson) builds a request with this helper as listener and queues it on
 * RedPacketClient with an empty tag. The reply is cast to JSONObject and passed to the subclass's
 * parseResponse, while Volley errors are turned into a code and message by VolleyErrorParser. The
 * callback must be set before a reply comes back, since notifySuccess and notifyError drop results
 * when it is null.
 */
package redpacket.request.base;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import redpacket.api.Callback;
import redpacket.api.RedPacketClient;

public abstract class BaseJsonObjectHelper<T> implements Response.ErrorListener, Response.Listener {

    private Callback<T> callback;

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    protected RedPacketJsonRequest createGetRequest(String url) {
        // No retry policy is passed, so the request's 30-second, no-retry default applies; GET
        // sends no form params.
        return new RedPacketJsonRequest(Request.Method.GET, url, null, null, this, this);
    }

    protected RedPacketJsonRequest createPostRequest(String url, Map<String, String> params) {
        return new RedPacketJsonRequest(Request.Method.POST, url, null, params, this, this);
    }

    protected JsonObjectRequest createStringRequest(String url, String content) {
        // Sends the string as the raw body of a POST, with headers taken from SessionManager.
        return new HeaderStringRequest(this, Request.Method.POST, url, content, this, this);
    }

    protected JsonObjectRequest createJsonRequest(String url, JSONObject jsonObject) {
        // This is a plain Volley JsonObjectRequest, so unlike the other builders it adds neither
        // the session headers nor the 30-second policy.
        return new JsonObjectRequest(Request.Method.POST, url, jsonObject, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        JSONObject errJson = VolleyErrorParser.toJsonObject(error);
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
        RedPacketClient.getInstance().addRequest(createGetRequest(url), "");
    }

    public void post(String url, Map<String, String> params) {
        RedPacketClient.getInstance().addRequest(createPostRequest(url, params), "");
    }

    public void requestString(String url, String data) {
        RedPacketClient.getInstance().addRequest(createStringRequest(url, data), "");
    }

    public void postJson(String url, JSONObject data) {
        RedPacketClient.getInstance().addRequest(createJsonRequest(url, data), "");
    }

    public void dispatchResponse(JSONObject response) {
        parseResponse(response);
    }

    protected abstract void parseResponse(JSONObject response);

    @Override
    public void onResponse(Object response) {
        dispatchResponse((JSONObject) response);
    }

}
