/*
 * Each public method builds a form, multipart for upload, with access_token, status and optional
 * lat and long, then post() sends it to apiBaseUrl plus the endpoint path with an X-App-Key
 * header. Calls run asynchronously on one shared OkHttpClient, and both of its callbacks go
 * through answer(), which posts onto a main-looper Handler so the RequestListener runs on the main
 * thread. A null listener drops the answer, but the request is still sent.
 */
package com.dorsario.lock.share.sina.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorsario.lock.share.ShareFileManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Posts statuses through the Weibo open API (statuses/update, upload, upload_url_text). Answers
 * reach the listener on the main thread: the response text, or a WeiboException holding the error
 * text.
 */
public class WeiboApiClient {
    /** The open API's base address. */
    public static String apiBaseUrl = "https://api.weibo.com/2";

    /**
     * Static, so every instance sends through the same OkHttpClient.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String appKey;
    private final Oauth2AccessToken token;
    /**
     * OkHttp runs its callbacks off the main thread, so answer() posts the listener calls through
     * this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept.
     */
    public WeiboApiClient(Context context, String appKey, Oauth2AccessToken token) {
        this.appKey = appKey;
        this.token = token;
    }

    /** A text status. */
    public void update(String status, String lat, String lon, RequestListener listener) {
        FormEncodingBuilder form = form(status, lat, lon);
        post("/statuses/update.json", form.build(), listener);
    }

    /** A status with the bitmap as its picture (JPEG). */
    public void upload(String status, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        // Multipart because the picture goes as a file part; the text fields match those form()
        // adds.
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("access_token", accessToken())
                .addFormDataPart("status", status == null ? "" : status);
        if (lat != null) body.addFormDataPart("lat", lat);
        if (lon != null) body.addFormDataPart("long", lon);
        // recycle is false so the caller's bitmap stays usable; a null bitmap gives null bytes and
        // the status is posted without a pic part.
        byte[] jpeg = ShareFileManager.compressToJpeg(bitmap, false);
        if (jpeg != null) {
            body.addFormDataPart("pic", "pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg));
        }
        post("/statuses/upload.json", body.build(), listener);
    }

    /** A status with a picture the server fetches from imageUrl, or one uploaded before (picId). */
    public void uploadWithImageUrl(String status, String imageUrl, String picId, String lat, String lon,
                                   RequestListener listener) {
        FormEncodingBuilder form = form(status, lat, lon);
        // Either, both or neither of url and pic_id may be sent; with neither, only the status and
        // location fields go.
        if (imageUrl != null) form.add("url", imageUrl);
        if (picId != null) form.add("pic_id", picId);
        post("/statuses/upload_url_text.json", form.build(), listener);
    }

    private FormEncodingBuilder form(String status, String lat, String lon) {
        FormEncodingBuilder form = new FormEncodingBuilder()
                .add("access_token", accessToken())
                .add("status", status == null ? "" : status);
        if (lat != null) form.add("lat", lat);
        // The longitude goes under the field name long.
        if (lon != null) form.add("long", lon);
        return form;
    }

    private String accessToken() {
        // A missing token, or a token without a string, sends an empty access_token instead of
        // failing before the request.
        return token == null || token.getToken() == null ? "" : token.getToken();
    }

    private void post(String path, RequestBody body, final RequestListener listener) {
        Request request = new Request.Builder().url(apiBaseUrl + path)
                .header("X-App-Key", appKey == null ? "" : appKey).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // getMessage() can be null; String.valueOf still gives the exception a string.
                answer(listener, null, new WeiboException(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status check, so an error response's text becomes
                // the exception message.
                String text = response.body().string();
                if (response.isSuccessful()) {
                    answer(listener, text, null);
                } else {
                    answer(listener, null, new WeiboException(text));
                }
            }
        });
    }

    private void answer(final RequestListener listener, final String response, final WeiboException error) {
        // Checked before posting, so no runnable is queued when nobody listens.
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callers pass either an error or a response text; an error goes to
                // onWeiboException, anything else to onComplete.
                if (error != null) {
                    listener.onWeiboException(error);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
