/*
 * Small shared helpers: main-thread assertions, conversion between string maps and JSON object
 * text, a millisecond timestamp formatter, and a throwable's stack trace as text.
 */
package com.alibaba.doraemon.utils;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {

    /**
     * A thread with no looper has a null myLooper, so it fails this check as well.
     */
    public static void throwExceptionNotMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must be called in main thread");
        }
    }

    /**
     * The opposite check; a thread with no looper passes.
     */
    public static void throwExceptionIfInMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("must not be called in main thread");
        }
    }

    /**
     * The map as a JSON object text; null gives "{}".
     */
    public static String map2JSONString(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null keys are dropped before they reach the JSON object.
            if (entry.getKey() == null) {
                continue;
            }
            try {
                // With org.json, putting a null value removes the name, so entries with null
                // values do not appear in the text.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // A failing entry is only printed and skipped; the other entries are still
                // written.
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * The reverse of map2JSONString; text that is not a JSON object gives an empty map.
     */
    public static Map<String, String> json2Map(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null || json.length() == 0) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives non-string values as text, so {"a":1} maps "a" to "1".
                map.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            // Parsing happens in the constructor before any put, so bad text leaves the map empty
            // rather than partly filled.
            e.printStackTrace();
        }
        return map;
    }

    public static String getDateWithMillis(long time) {
        // A new formatter per call keeps this usable from any thread, since SimpleDateFormat
        // instances are not thread-safe; it uses the default time zone, and 0 in UTC gives
        // "1970-01-01 00:00:00.000".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public static String getStackMsg(Throwable e) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the cause chain, so the text holds nested causes.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
