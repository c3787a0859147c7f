/*
 * Network interceptor that rewrites each outgoing form request into a signed form body. It decodes
 * the original form fields, merges them over a set of common client parameters (locale, app
 * version, channel, time, cached location, user id), computes a digest over all fields sorted by
 * name, and sends the merged fields plus SignData. The rewritten request also gets a
 * Content-Length from the new body and a fixed User-Agent.
 */
package com.dorsario.baselib.reporter;

import android.content.Context;
import android.text.TextUtils;

import app.shared.base.util.AppUtils;
import app.shared.base.util.ChannelUtils;
import app.shared.base.util.Hashing;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.TerminusLocation;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okio.Buffer;

public class SignInterceptor implements Interceptor {
    private Context mContext;

    public SignInterceptor(Context context) {
        this.mContext = context;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = buildSignedBody(request);
        // Content-Length is taken from the rebuilt form body so it matches the signed bytes rather
        // than the original body.
        Request newRequest = request.newBuilder()
                                    .header("Content-Length", String.valueOf(requestBody.contentLength()))
                                    .header("User-Agent", "android")
                                    .method(request.method(), requestBody)
                                    .build();
        Response response = null;
        if (newRequest != null)
            response = chain.proceed(newRequest);
        else
            response = chain.proceed(request);
        return response;
    }

    public HashMap<String, String> buildCommonParams(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Lan", getLocale(context));
        map.put("Version", AppUtils.getVersionName(context));
        map.put("ClientType", "0");
        // Whole seconds since the epoch, not milliseconds.
        map.put("CurrTime", "" + System.currentTimeMillis() / 1000);
        map.put("ApplicationType", String.valueOf(9));
        map.put("UpgradeType", String.valueOf(0));
        map.put("ChannelId", ChannelUtils.getChannel(context));
        // Cached location string, added only when one is stored.
        String locationjson = (String) new Query<>(CacheManager.getDefault(), TerminusLocation.class.getName()).get();
        if (!TextUtils.isEmpty(locationjson))
            map.put("Location", locationjson);
        if (!TextUtils.isEmpty(getUserId()))
            map.put("UserId", getUserId());
        return map;
    }

    private RequestBody buildSignedBody(Request request) throws EOFException,
                                                                FileNotFoundException, InterruptedIOException,
                                                                UnsupportedEncodingException, ProtocolException,
                                                                IOException {
        // Common fields go in first, so a same-named field in the original form overwrites them in
        // the map below.
        HashMap<String, String> map = buildCommonParams(mContext);
        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder();
        Buffer buffer = new Buffer();
        // The request must carry a body; its whole content is read into memory as UTF-8 text.
        request.body().writeTo(buffer);
        String str = buffer.readUtf8();
        buffer.close();
        // An empty body yields one empty pair, giving an empty key that sign skips but the form
        // still receives.
        String[] items = str.split("&");
        for (String item : items) {
            String[] values = item.split("=");
            // A pair that does not split into exactly two parts, such as "Flag=" which splits to
            // just "Flag", gets an empty value.
            String name = values.length == 2 ? values[1] : "";
            // Only values are URL-decoded, e.g. "a%20b" becomes "a b"; keys stay as sent, and the
            // form builder encodes both again.
            name = URLDecoder.decode(name, "UTF-8");
            map.put(values[0], name);
        }
        // Signed before SignData is added, so the signature covers every other field being sent.
        String signData = sign(request, map);
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            encodingBuilder.add(entry.getKey(), entry.getValue());
        }
        encodingBuilder.add("SignData", signData);
        return encodingBuilder.build();
    }

    /**
     * Read fresh from the "app" preferences on each call; null when no user_id is stored, and then
     * UserId is left out.
     */
    private String getUserId() {
        return this.mContext.getSharedPreferences("app", Context.MODE_PRIVATE).getString("user_id", null);
    }

    /**
     * @return 获取当前语言显示
     */
    public static String getLocale(Context context) {
        // Example: language "en" with country "US" gives "en_US"; a locale with no country gives
        // just "en".
        Locale locale = context.getResources().getConfiguration().locale;
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return language;
        } else {
            return language + "_" + country;
        }
    }

    /**
     * Builds "key=value&..." from keys sorted case-insensitively, skipping empty keys and writing
     * null values as empty, drops the trailing &, appends a fixed salt, lowercases the whole
     * string and passes it to Hashing.digest. Example: {b=2, A=1} becomes "A=1&b=2" plus the salt,
     * then lowercased. The map needs at least one non-empty key, otherwise deleteCharAt(-1)
     * throws.
     */
    public static String sign(Request request, HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        Object[] keys = new String[map.size()];
        map.keySet().toArray((String[]) keys);
        Arrays.sort((String[]) keys, String::compareToIgnoreCase);
        for (String key : (String[]) keys) {
            if (!TextUtils.isEmpty(key)) {
                String value = map.get(key);
                if (null == value) {
                    value = "";
                }
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("SIGN_SALT_PLACEHOLDER");
        return Hashing.digest(builder.toString().toLowerCase());
    }
}
