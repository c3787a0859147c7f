package com.dorsario.lock.share.sina.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error answer of the Weibo open API: {"error", "error_code", "request"}.
 */
public class ErrorResponse {
    public String error;
    public String errorCode;
    public String request;

    /** Null for text that is not such an object. */
    public static ErrorResponse parse(String json) {
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            ErrorResponse response = new ErrorResponse();
            response.error = object.optString("error");
            response.errorCode = object.optString("error_code");
            response.request = object.optString("request");
            return response;
        } catch (JSONException e) {
            return null;
        }
    }
}
