/*
 * Carries the outcome of one network call: status, success flag, headers, an optional pooled body
 * buffer and an error code that toErrorMsg turns into text.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;

import java.util.Map;

public class NetworkResponse {
	/**
	 * Package-private and not final; may be null, as in the dispatcher's cache probe, which builds
	 * a response with no body.
	 */
	PooledByteBuffer data;
	public final int statusCode;
	public final boolean isSuccess;
	public final Map<String, String> headers;
	public final int errorCode;
	
	public NetworkResponse(int statusCode, boolean isSuccess, PooledByteBuffer data, int errorCode, Map<String, String> headers) {
	    this.statusCode = statusCode;
	    this.isSuccess = isSuccess;
	    this.errorCode = errorCode;
		this.data = data;
		this.headers = headers;
	}

	public String toErrorMsg() {
		String msg = "";
		
		// Codes 1 to 8 map to messages; any other code, such as the 0 passed by the dispatcher's
		// cache probe, yields an empty string.
		switch (errorCode) {
		case 1:
			msg = "request save data error!";
			break;
		case 2:
			msg = "request get content error !";
			break;
		case 3:
			msg = "request is cancel";
			break;
		case 4:
			msg = "request io exception";
			break;
		case 5:
			msg = "request not modified";
			break;
		case 6:
			msg = "Content-Range Header is invalid";
			break;
		case 7:
			msg = "Authentication failed";
			break;
		case 8:
			msg = "response get error content type!";
			break;
		default:
			break;
		}
		
		return msg;
	}
}
