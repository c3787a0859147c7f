/*
 * Turns the JSON text of a status list into a StatusResponse, keeping each status as its own JSON
 * text; null input or text that is not a JSON object gives null.
 */
package com.dorsario.lock.share.sina.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of statuses from the Weibo open API: {"statuses": [...], "total_number"}; each status is
 * kept as its JSON text.
 */
public class StatusResponse {
    public final List<String> statuses = new ArrayList<>();
    public int totalNumber;

    public static StatusResponse parse(String json) {
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            StatusResponse response = new StatusResponse();
            JSONArray array = object.optJSONArray("statuses");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    response.statuses.add(array.get(i).toString());
                }
            }
            // When total_number is absent or not a number, the count of parsed statuses is used
            // instead, e.g. three statuses and no total give 3.
            response.totalNumber = object.optInt("total_number", response.statuses.size());
            return response;
        } catch (JSONException e) {
            return null;
        }
    }
}
