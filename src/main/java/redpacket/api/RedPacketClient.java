/*
 * Singleton entry point that gets and caches a red-packet access token and owns a shared Volley
 * request queue. init must run first: it stores the application context that getVolleyQueue needs,
 * sets up PrefStore and creates the device id once. fetchToken reuses the token cached in
 * PrefStore when it has not expired and still belongs to the same account. Otherwise it dispatches
 * by auth method to a sign refresh or to a token presenter. The handler classes then write the
 * token and user id back to PrefStore and start a settings refresh through updateSettings.
 */
package redpacket.api;

import android.content.Context;
import android.text.TextUtils;

import app.redpacket.presenter2.TokenPresenter;
import app.redpacket.presenter2.WalletPresenter;
import app.redpacket.presenter2.WalletTokenPresenter;
import app.redpacket.core.PaymentResultView;
import app.util.AppInfoProvider;
import redpacket.api.util.ContextHolder;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.util.ErrorLogManager;
import app.util.PrefStore;
import app.util.SessionManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.redpacketsdk.bean.TokenData;

public final class RedPacketClient {

    /**
     * Created lazily by the synchronized getInstance, so only one client exists per process.
     */
    private static RedPacketClient instance = null;
    private Context context;

    private UserListFetcher userListFetcher;
    private SignRefresher refreshListener;
    private AuthActivityListener authListener;
    private RequestQueue volleyQueue;
    private PaymentResultView eventListener;

    private final String logTag = "RedPacket";

    private RequestQueue getVolleyQueue() {
        if (this.volleyQueue == null) {
            if (this.context == null) {
                throw new NullPointerException("application context is null");
            }
            // The queue is built on first use. HurlStack passes each request URL through
            // ServerHosts.resolve before it connects.
            this.volleyQueue = Volley.newRequestQueue(this.context, new com.android.volley.toolbox.HurlStack(com.dorsario.lock.network.ServerHosts::resolve));
        }
        return this.volleyQueue;
    }

    /**
     * Needs a SignRefresher. Its result goes to SignRefreshHandler, which continues with
     * requestToken.
     */
    private void refreshSign( TokenCallback tck){
        if(refreshListener==null)
            throw new IllegalArgumentException("RPRefreshSignListener is null!");
        refreshListener.refreshSign(new SignRefreshHandler(this,tck));
    }

    /**
     * SIGN ignores both token arguments, EASEMOB sends the caller's token and YTX sends the
     * session token built in fetchToken. Any other method string starts no request and calls no
     * callback.
     */
    private void dispatchAuth(TokenData token, TokenCallback tck,TokenData ytxToken,String authMethod) {
        if (authMethod.equals("AUTH_METHOD_SIGN")) {
            refreshSign(tck);
        } else if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
            requestEasemobToken(token, tck);
        }else if (authMethod.equals("AUTH_METHOD_YTX")) {
            requestEasemobToken(ytxToken, tck);
        }
    }

    /**
     * Each call uses a new WalletPresenter. Success reaches tck.onSettingsLoaded through
     * SettingsHandler, but a failure is only logged, so tck.onError is not called for settings.
     */
    final void updateSettings(TokenCallback tck) {
        WalletPresenter presenter = new WalletPresenter();
        presenter.attach(new SettingsHandler(this,tck));
        presenter.refresh();
    }

    /**
     * Used by the sign route. TokenSuccessHandler stores the token and the data's appUserId.
     */
    final void requestToken(TokenData token, TokenCallback tck) {
        WalletTokenPresenter presenter = new WalletTokenPresenter();
        presenter.attach(new TokenSuccessHandler(this,token,tck));
        presenter.loadToken(token);
    }

    /**
     * Shared by the EASEMOB and YTX routes. TokenAuthHandler picks the id to store from
     * token.authMethod, which is why fetchToken sets that field first.
     */
    private void requestEasemobToken(TokenData token, TokenCallback tck){
        TokenPresenter presenter = new TokenPresenter();
        presenter.attach(new TokenAuthHandler(this,token,tck));
        presenter.loadToken(token);
    }

    public static synchronized RedPacketClient getInstance() {
        if (instance == null) {
            instance = new RedPacketClient();
        }
        return instance;
    }

    public void setUserListFetcher(UserListFetcher fetcher) {
        userListFetcher = fetcher;
    }

    public void setEventListener(PaymentResultView listener) {
        eventListener = listener;
    }

    public <T> void addRequest(Request<T> request, String tag) {
        // A null or empty tag falls back to "VolleyRequestTag", so all untagged requests share one
        // tag.
        request.setTag(TextUtils.isEmpty(tag) ? "VolleyRequestTag" : tag);
        this.getVolleyQueue().add(request);
    }

    /**
     * 获取lmToken
     */
   public void fetchToken(TokenData token, TokenCallback tck) {
        // The result comes either at once through onTokenReady from the cached token, or later
        // through dispatchAuth and its handlers.
        TokenData ytxToken=null;
        String authMethod = PrefStore.getInstance().getAuthMethod();
        Logger.log(logTag, "RPToken AuthMethod :" + authMethod);
        if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
            // Missing org and app names are filled in from AppInfoProvider. The caller's TokenData
            // is changed in place.
            if(TextUtils.isEmpty(token.orgName))
            token.orgName= AppInfoProvider.getInstance().getOrgName(context);
            if(TextUtils.isEmpty(token.appName))
            token.appName= AppInfoProvider.getInstance().getAppName(context);
            // An empty imToken fails at once with code "-999", before any request is sent.
            if(TextUtils.isEmpty(token.imToken)) {
                tck.onError("-999", "param imToken is empty");
                Logger.log(logTag, "param imToken is empty");
                return;
            }
            token.authMethod="AUTH_METHOD_EASEMOB";
        }else if (authMethod.equals("AUTH_METHOD_YTX")) {
            // For YTX the request and the account check use the session's TokenData, not the
            // caller's.
            ytxToken=SessionManager.getInstance().getTokenData();
            ytxToken.authMethod="AUTH_METHOD_YTX";
        }
        if (token != null)
            Logger.log(logTag, "TokenData Params :" + token.toString());
        if (tck == null)
            throw new IllegalArgumentException("RPCallback is null!");
        // The cache is used only when an lmToken exists and the current time is at or before its
        // expiry time.
        if (!TextUtils.isEmpty(PrefStore.getInstance().getLmToken())) {
            Logger.log(logTag, "RPToken Expired Time Left :" + (PrefStore.getInstance().getTokenExpiresTime() - System.currentTimeMillis()));
            if (System.currentTimeMillis() <= PrefStore.getInstance().getTokenExpiresTime()) {
                Logger.log(logTag, "Checking Account Status...");
                // 判断帐号是否有变更
                boolean accountChanged = false;
                // EASEMOB and SIGN compare appUserId. YTX compares the session userName, which is
                // the value TokenAuthHandler stores as appUserId for that method.
                if (authMethod.equals("AUTH_METHOD_EASEMOB") || authMethod.equals("AUTH_METHOD_SIGN")) {
                    if (token != null && !token.appUserId.equals(PrefStore.getInstance().getAppUserId()))
                        accountChanged = true;
                }else if (authMethod.equals("AUTH_METHOD_YTX"))
                       if (ytxToken != null && !ytxToken.userName.equals(PrefStore.getInstance().getAppUserId()))
                           accountChanged = true;
                Logger.log(logTag, "Account Status :" + (accountChanged ? "Account is Changed" : "Account is not Changed"));
                if (!accountChanged) {
                    Logger.log(logTag, "Use Local RPToken");
                    // Settings are refreshed once more than 2 hours (7,200,000 ms) have passed
                    // since the stored settings time. For example, 10:00 stored and 12:01 now
                    // gives a refresh. onTokenReady still fires at once, and onSettingsLoaded
                    // follows later.
                    if (System.currentTimeMillis() - PrefStore.getInstance().getSettingExpiresTime() > 2 * 3600 * 1000L) {
                        Logger.log(logTag, "Setting Expired ,Update Setting");
                        updateSettings(tck);
                    }
                    tck.onTokenReady();
                    return;
                } else {
                    Logger.log(logTag, "Account is Changed , Request RPToken From Server");
                    // A different account clears the cache, then falls through to a new server
                    // request.
                    PrefStore.getInstance().clearCache();
                }
            } else {
                Logger.log(logTag, "RPToken Expired , Refresh RPToken");
            }
        } else {
            Logger.log(logTag, "RPToken Not Exist , Request From Server");
        }
        // Reached when there is no token, the token has expired or the account has changed.
        dispatchAuth(token, tck,ytxToken,authMethod);
    }

    public synchronized void init(Context applicationContext) {
        // The application context, not the caller's, is kept so that the queue and stores outlive
        // any activity.
        this.context = applicationContext.getApplicationContext();
        PrefStore.init(this.context);
        // The device id every request carries (header device-id, token form DeviceId) is made once.
        if (PrefStore.getInstance().getDeviceId() == null) {
            PrefStore.getInstance().setDeviceId(java.util.UUID.randomUUID().toString());
        }
        ContextHolder.init(this.context);
        ErrorLogManager.init(this.context);
        AppInfoProvider.getInstance().init(this.context);
    }

    public AuthActivityListener getAuthListener() {
        return authListener;
    }

    public UserListFetcher getUserListFetcher() {
        return userListFetcher;
    }

    /**
     *
     * @param enabled true 打开超级调试， false，关闭
     */
    public void setDebugMode(boolean enabled) {
        // A static flag, so it switches verbose logging for every Logger user at once.
        Logger.debugMode = enabled;
    }
    /**
     * Optional package-private listener that TokenAuthHandler notifies after its token request.
     * When null, no extra notification is sent.
     */
    ResultCallback callback;
}
