package app.util;

import com.easemob.redpacketsdk.bean.TokenData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The red-packet session: the headers every request carries (the red-packet token, the device id
 * and a fresh request id) and the session user's token data.
 */
public class SessionManager {
    private static SessionManager instance;
    private String requestId = "";

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** Headers for one request; each call starts a new request id. */
    public Map<String, String> getRequestHeader() {
        requestId = UUID.randomUUID().toString();
        Map<String, String> headers = new HashMap<>();
        PrefStore store = PrefStore.getInstance();
        headers.put("x-auth-token", store.getLmToken() == null ? "" : store.getLmToken());
        headers.put("device-id", store.getDeviceId() == null ? "" : store.getDeviceId());
        headers.put("request-id", requestId);
        return headers;
    }

    /** The id of the last request that took the headers. */
    public String getRequestId() {
        return requestId;
    }

    /** Token data of the session user, as stored at the last token success. */
    public TokenData getTokenData() {
        TokenData tokenData = new TokenData();
        tokenData.userName = PrefStore.getInstance().getAppUserId();
        tokenData.appUserId = tokenData.userName;
        tokenData.authMethod = PrefStore.getInstance().getAuthMethod();
        return tokenData;
    }
}
