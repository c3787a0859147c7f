/*
 * OkHttp interceptor that rewrites each request before it proceeds. It always sets User-Agent and
 * adds AccessToken when a token is stored. For URL-encoded form bodies it rebuilds the body:
 * common params first, then the decoded body fields, then a SignData computed over the merged
 * fields minus the placeholder names.
 */
package com.dorsario.lock.http.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.dorsario.baselib.reporter.SignInterceptor;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.network.service.ApiClient;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;

/**
 * Adds what every API request carries: the User-Agent and, once logged in, the AccessToken
 * header. A form body also gets the common params (language, version, channel, time …) that
 * SignInterceptor builds, and a SignData over all fields except ApiClient.PLACEHOLDER_FIELDS.
 */
public class RequestHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = TerminusApplication.getInstance();
        Request request = chain.request();
        // header() replaces any User-Agent the caller set.
        Request.Builder builder = request.newBuilder().header("User-Agent", "android");
        String token = AppPreferences.getAccessToken(context);
        if (!TextUtils.isEmpty(token)) {
            builder.header("AccessToken", token);
        }
        RequestBody body = request.body();
        MediaType type = body == null ? null : body.contentType();
        if (type != null && "x-www-form-urlencoded".equals(type.subtype())) {
            RequestBody signed = signForm(context, body);
            // The rebuilt body's length differs from the original, so Content-Length is taken from
            // it.
            builder.method(request.method(), signed)
                    .header("Content-Length", String.valueOf(signed.contentLength()));
        }
        return chain.proceed(builder.build());
    }

    private RequestBody signForm(Context context, RequestBody body) throws IOException {
        SignInterceptor signer = new SignInterceptor(context);
        // Insertion order puts the common params first; a body field with the same name keeps the
        // common param's position but takes the body's value.
        Map<String, String> fields = new LinkedHashMap<>(signer.buildCommonParams(context));
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        for (String item : buffer.readUtf8().split("&")) {
            if (item.isEmpty()) {
                continue;
            }
            int eq = item.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? item : item.substring(0, eq), "UTF-8");
            // For example, "a=1&flag" yields a="1" and flag=""; URLDecoder also turns '+' into a
            // space.
            String value = eq < 0 ? "" : URLDecoder.decode(item.substring(eq + 1), "UTF-8");
            // Body fields come after the common params, so a body field overrides a common one.
            fields.put(name, value);
        }
        // This is a copy, so placeholder fields are left out of the signature but are still sent
        // in the form.
        HashMap<String, String> signedFields = new HashMap<>(fields);
        signedFields.keySet().removeAll(ApiClient.PLACEHOLDER_FIELDS);
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // SignData is added last and is not among the fields it signs.
        form.add("SignData", SignInterceptor.sign(null, signedFields));
        return form.build();
    }
}
