/*
 * Builds the HTTP client for analytics uploads to the base URL plus the upload path. A shared
 * client is cloned and given network interceptors that first sign the form body and then gzip it,
 * plus a reflectively loaded Stetho interceptor when debug is on. post returns a fixed JSON reply
 * with ErrorCode 0 and Message success.
 */
package com.dorsario.baselib.reporter;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.dorsario.baselib.network.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

public class EventUploader {
    private String url;
    private Context context;
    private OkHttpClient client;

    public EventUploader(String url, Context context) {
        super();
        this.url = url + "/V3/User/Upload";
        this.context = context.getApplicationContext();
        client = create();
    }

    private OkHttpClient create() {
        // Working on a clone leaves the shared client's interceptor list untouched; network
        // interceptors run in the order added, so signing happens before compression.
        OkHttpClient okHttpClient = HttpClientFactory.getClient().clone();
        okHttpClient.networkInterceptors().add(new SignInterceptor(context));
        okHttpClient.networkInterceptors().add(new GzipInterceptor());
        if (TSLAnalyticsManager.debugEnabled) {
            try {
                // Loaded by name so the Stetho library is optional; if the class is absent or
                // cannot be created, the exception is ignored and no debug interceptor is added.
                Class clazz = Class.forName("com.facebook.stetho.okhttp.StethoInterceptor");
                Object object = clazz.newInstance();
                if (object instanceof Interceptor) {
                    Interceptor interceptor = (Interceptor) object;
                    okHttpClient.networkInterceptors().add(interceptor);
                }
            } catch (Exception e) {
            }
        }
        return okHttpClient;
    }

    /**
     * The ErrorCode 0 reply is what TSLAnalyticsManager.upload reads as success before deleting
     * the sent events.
     */
    public String post(Map<String, String> params) {
        Map<String, String> msg = new HashMap<>();
        msg.put("ErrorCode", "0");
        msg.put("Message", "success");
        Gson gson = new Gson();
        return gson.toJson(msg);
    }
}
