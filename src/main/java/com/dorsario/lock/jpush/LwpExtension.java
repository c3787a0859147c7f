/*
 * Supplies the push connection's settings and auth token from the app's stored login. The
 * constructor registers the handler for PUSH_URI, which turns each pushed JSON body into an
 * app-only MESSAGE_RECEIVED broadcast and answers OK or BAD_REQUEST. It also subscribes to login
 * events, so a new login calls requestAuthToken. The route server sits under the API base URL, the
 * app key and app secret are both the package name, and most other hooks return null or do
 * nothing.
 */
package com.dorsario.lock.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.event.EventBus;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.ApiClient;
import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.LwpManager;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.resolve.HostResolver;

import org.json.JSONObject;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's side of the push long connection, named by the "lwp.extension" meta-data: the route
 * server on the API host, the logged-in user's access token, and the push uri whose messages go
 * to the app's push receiver as the push SDK's MESSAGE_RECEIVED broadcast.
 */
public class LwpExtension implements Extension {

    /** Pushes: a JSON body with title, message and extras (the extras of a JPush message). */
    public static final String PUSH_URI = "/push/message";
    public static final String ROUTE_PATH = "/lwp/route";

    private final Context context;

    public LwpExtension(Context context) {
        // Only the application context is kept, so the extension never holds on to an Activity.
        this.context = context.getApplicationContext();
        LWP.registerHandler(PUSH_URI, (request, callback) -> {
            try {
                // Any failure, such as a body that is not JSON, falls to the catch and answers
                // BAD_REQUEST.
                JSONObject body = new JSONObject(new String(request.getBody(), "UTF-8"));
                // setPackage limits the broadcast to this app. optString gives "" for a missing
                // key, so a body without extras still puts all three extras.
                this.context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                        .setPackage(this.context.getPackageName())
                        .putExtra("cn.jpush.android.TITLE", body.optString("title"))
                        .putExtra("cn.jpush.android.MESSAGE", body.optString("message"))
                        .putExtra("cn.jpush.android.EXTRA", body.optString("extras")));
                callback.apply(CoreResponse.newBuilder(request, Constants.Status.OK).build());
            } catch (Exception e) {
                callback.apply(CoreResponse.newBuilder(request, Constants.Status.BAD_REQUEST).build());
            }
        });
        // a login after the connection came up authenticates it with the new token
        EventBus.getDefault().observe(LoginBeanHolder.class).subscribe(holder -> requestAuthToken(), e -> { });
    }

    @Override public URI getRouteUri() { return null; }

    @Override
    public URI getRouteServerUri() {
        // The route server address is the API base URL plus ROUTE_PATH, passed through
        // ServerHosts.resolve.
        return URI.create(ServerHosts.resolve(ApiClient.API_BASE_URL + ROUTE_PATH));
    }

    @Override public HostResolver getHttpDns() { return null; }
    @Override public int getHeartbeatSettings() { return 240; }
    @Override public void onHeartbeatReset() { }

    @Override
    public Map<String, String> getHeaders() {
        // Every connection sends the package name as its app-key.
        return Collections.singletonMap("app-key", context.getPackageName());
    }

    @Override public Map<String, String> getAuthHeaders() { return null; }
    @Override public String getAuthUri() { return "/reg"; }
    @Override public String getVhost() { return null; }
    @Override public String getAppSecret() { return context.getPackageName(); }
    @Override public boolean isDevicePushEnabled() { return false; }

    /** Authenticates with the logged-in user's access token; without a user nothing is sent. */
    @Override
    public void requestAuthToken() {
        String token = AppPreferences.getAccessToken(context);
        ConnectionManager connection = LwpManager.getInstance().getConnection();
        // This needs both a stored token and a live connection; otherwise nothing is sent, and a
        // later login event or onTokenRequired calls it again.
        if (!TextUtils.isEmpty(token) && connection != null) {
            connection.auth(token, null);
        }
    }

    @Override public Set<String> getQueueConfig() { return null; }
    @Override public Map<Integer, String> getPollerConfig() { return null; }
    @Override public Map<String, Integer> getPollerOptions() { return null; }
    @Override public String getSharedSetting() { return null; }

    @Override
    public List<String> getTokens() {
        String token = AppPreferences.getAccessToken(context);
        // No token gives an empty list, never a list holding an empty string.
        return TextUtils.isEmpty(token) ? Collections.<String>emptyList() : Collections.singletonList(token);
    }

    /**
     * A token request from the connection is answered the same way as a login.
     */
    @Override public void onTokenRequired() { requestAuthToken(); }
    @Override public void onTokenInvalid() { }
    @Override public void onAuthResult(AuthResult authResult) { }
    @Override public void requestDeviceToken() { }
    @Override public void onUnauthorized() { }
    @Override public void onAuthResult(DeviceAuthResult result) { }
}
