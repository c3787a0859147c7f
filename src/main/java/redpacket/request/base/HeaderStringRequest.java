/*
 * A Volley JSON-object request that posts a caller-given string as its body and adds the current
 * session's headers from SessionManager; its reply is still parsed as a JSON object.
 */
package redpacket.request.base;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import app.util.SessionManager;

class HeaderStringRequest extends JsonObjectRequest {
	final BaseJsonObjectHelper helper;

	HeaderStringRequest(BaseJsonObjectHelper helper, int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
		this.helper = helper;
	}

	@Override
	public Map<String, String> getHeaders() {
		return SessionManager.getInstance().getRequestHeader();
	}

}
