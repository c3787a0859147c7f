/*
 * A Volley request that decodes the reply body as UTF-8 into a JSONObject, adds session headers
 * from SessionManager and sends the given params as a form. It takes an optional retry policy and
 * logs network failures through ErrorLogManager before they are delivered. Each time one is built,
 * it also gives ErrorLogManager a chance to upload stored logs. Replies and errors go straight to
 * the listeners passed in; BaseJsonObjectHelper passes itself for both.
 */
package redpacket.request.base;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.redpacketsdk.bean.ErrorLogBean;

import java.util.Map;

import org.json.JSONObject;

import app.util.ErrorLogManager;
import app.util.SessionManager;

public class RedPacketJsonRequest extends Request {

	private Response.Listener<JSONObject> listener;
	private Response.ErrorListener errorListener;
	private Map<String, String> params;
	private String url;

	public RedPacketJsonRequest(int httpMethod, String url, RetryPolicy retryPolicy, Map<String, String> params,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(httpMethod, url, errorListener);
		// Helpers always pass null here, so they get a 30000 ms timeout with 0 retries: a single
		// attempt, then the error listener.
		if (retryPolicy != null) {
			setRetryPolicy(retryPolicy);
		} else {
			setRetryPolicy(new DefaultRetryPolicy(30000, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		this.params = params;
		this.listener = listener;
		this.errorListener = errorListener;
		this.url = url;
		ErrorLogManager.getInstance().uploadIfNeeded(System.currentTimeMillis());
	}

	/**
	 * volley 网络Response解析方法
	 * 这里是Volley的解析，不需要对数据进行处理，交给客户端再处理
	 */
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
			return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Malformed JSON or a decoding failure becomes a ParseError and takes the error path.
			return Response.error(new ParseError(e));
		}
	}

	protected void deliverJsonObject(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		errorListener.onErrorResponse(error);
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		NetworkResponse response = volleyError.networkResponse;
		if (response != null && response.data != null) {
			// A server body, if any, becomes the message of a plain VolleyError, decoded with the
			// platform default charset; VolleyErrorParser then tries to read it as JSON. The
			// status code and error subtype are dropped.
			volleyError = new VolleyError(new String(response.data));
		}
		ErrorLogBean requestErrorBean = ErrorLogManager.getInstance().createLogBean("rp.error.be",
				url, String.valueOf(System.currentTimeMillis()), volleyError.getMessage(),
				SessionManager.getInstance().getRequestId());
		ErrorLogManager.getInstance().saveLog(requestErrorBean);
		return volleyError;
	}

	@Override
	protected void deliverResponse(Object response) {
		deliverJsonObject((JSONObject) response);
	}

	@Override
	public Map<String, String> getHeaders() {
		return SessionManager.getInstance().getRequestHeader();
	}

	@Override
	public Map<String, String> getParams() {
		// Null for GET requests from the helpers; the POST params otherwise. Fields without a value
		// are left out of the form (Volley cannot encode null).
		if (params != null) {
			// The map given to post is edited in place, so the caller sees those entries removed
			// too.
			params.values().removeIf(value -> value == null);
		}
		return params;
	}
}
