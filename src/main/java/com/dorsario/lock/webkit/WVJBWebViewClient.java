/*
 * Implements the native side of a JavaScript bridge over a WebView: it enables JavaScript,
 * installs itself as the view's client and forwards page events to an optional custom client. When
 * the page navigates to a wvjbscheme URL with the queue marker, it runs the page's _fetchQueue
 * script and parses the returned JSON array; each entry is either a reply matched to a stored
 * response callback, or a call routed by handlerName to a registered handler or, without a name,
 * to the default handler. Outgoing messages wait in startupMessages until onPageFinished has
 * injected the bridge script from assets, then go out as escaped JSON through
 * _handleMessageFromObjC. On API 19 and above scripts run through evaluateJavascript; below that
 * their results come back through the WVJBInterface object, keyed by an incrementing id.
 */
package com.dorsario.lock.webkit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsario.lock.nfclibrary.utils.Logger;

import com.dorsario.lock.util2.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class WVJBWebViewClient extends WebViewClient {


    // Collects handlers by name and builds a client with no default handler, so page messages
    // without a handlerName are dropped by clients made here.
    public static class Builder {
        private final WebView webView;
        private final WebViewClient client;
        private final Map<String, MessageHandler> handlers = new HashMap<>();

        public Builder(WebView webView, WebViewClient client) {
            this.webView = webView;
            this.client = client;
        }

        public Builder registerHandler(String handlerName, MessageHandler handler) {
            // Null or empty names and null handlers are skipped without error; a repeated name
            // replaces the earlier handler.
            if (handlerName != null && handlerName.length() > 0 && handler != null) {
                handlers.put(handlerName, handler);
            }
            return this;
        }

        public WVJBWebViewClient build() {
            // The Builder's own map is handed over, so the client and this Builder share one
            // handler map from here on.
            return new WVJBWebViewClient(webView, client, null, handlers);
        }
    }

    protected WebView webView;
    // Optional client that receives the forwarded page events; every forwarding site checks it for
    // null.
    private WebViewClient customWebViewClient;
    // Outgoing messages held until the first onPageFinished sends them; it is then set to null,
    // which switches queueMessage to sending at once.
    private ArrayList<WVJBMessage> startupMessages = null;
    // Callbacks awaiting a page reply, keyed by id; dispatchMessages removes an entry when its
    // reply arrives, so each one fires at most once.
    private Map<String, ResponseCallback> responseCallbacks = null;
    // The caller's map is used as given, so handlers registered later through either reference are
    // seen here.
    private Map<String, MessageHandler> messageHandlers = null;
    private MessageHandler defaultHandler;
    // Key counter for pre-API-19 script results; it is incremented before use, so the first key is
    // 1.
    private long uniqueId = 0;

    // Added to the page as WVJBInterface only below API 19, where it holds result callbacks by key
    // until the page calls back.
    private JsInterface javascriptInterface = new JsInterface();
    private class JsInterface {
        Map<String, ResultCallback> map = new HashMap<>();

        public void putCallback(String key, ResultCallback callback) {
            map.put(key, callback);
        }

        /**
         * Called from page JavaScript with the key and the script's value; removing the callback
         * makes each key single use, and an unknown key is ignored.
         */
        @JavascriptInterface
        public void onResultForScript(String key, String resultValue) {
            if (Logger.isLogEnabled()) {
                LogUtil.i("WVJB", "onResultForScript: "+ resultValue);
            }
            ResultCallback callback = map.remove(key);
            if (callback != null) {
                callback.onResult(resultValue);
            }
        }
    }

    // Gets a page message's data and a reply callback, which is null when the page sent no
    // callbackId.
    public interface MessageHandler {
        void handle(Object data, ResponseCallback responseCallback);
    }

    // Sends the given data back to the page as the answer to the message that produced this
    // callback.
    public interface ResponseCallback {
        void respond(Object responseData);
    }

    // Receives the string value of an evaluated script.
    public static interface ResultCallback {
        void onResult(String resultValue);
    }


    // The client takes over the view's client slot at once, so page events reach this instance
    // from construction on.
    @SuppressLint("NewApi")
    public WVJBWebViewClient(WebView webView,
                             WebViewClient customWebViewClient,
                             MessageHandler defaultHandler,
                             Map<String, MessageHandler> handlerMap) {
        this.webView = webView;
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Newer versions read script results through evaluateJavascript, so the JavaScript
        // interface is needed only below API 19.
        if (Build.VERSION.SDK_INT < 19) {
            this.webView.addJavascriptInterface(javascriptInterface, "WVJBInterface");
        }
        this.webView.setWebViewClient(this);
        this.customWebViewClient = customWebViewClient;
        this.responseCallbacks = new HashMap<String, ResponseCallback>();
        this.startupMessages = new ArrayList<WVJBMessage>();
        this.messageHandlers = handlerMap;
        this.defaultHandler = defaultHandler;
    }

    // Asks the page for its pending messages; the resulting JSON array string reaches
    // dispatchMessages through FetchQueueCallback.
    private void fetchQueue() {
        String js = "WebViewJavascriptBridge._fetchQueue()";
        evaluateScriptWithCallback(js, new FetchQueueCallback(this));
    }

    // For example, an entry {"handlerName":"login","data":{},"callbackId":"c1"} runs the login
    // handler with a ResponseSender for c1, while {"responseId":"c2","responseData":1} goes to the
    // stored callback for c2 and no handler.
    final void dispatchMessages(String messageQueueString) {
        try {
            JSONArray messages = new JSONArray(messageQueueString);
            for (int i=0; i<messages.length(); ++i) {
                JSONObject jsonMsg = messages.getJSONObject(i);
                logMessage("RCVD", jsonMsg);
                WVJBMessage msg = jsonToMessage(jsonMsg);
                // A responseId marks a reply to an earlier native call rather than a new call, so
                // such an entry never reaches a handler.
                if (msg.responseId != null) {
                    ResponseCallback responseCallback = responseCallbacks.remove(msg.responseId);
                    if (responseCallback != null) {
                        responseCallback.respond(msg.responseData);
                    }
                } else {
                    ResponseCallback responseCallback = null;
                    // Without a callbackId the page expects no answer and the handler gets a null
                    // callback.
                    if (msg.callbackId != null) {
                        final String callbackId = msg.callbackId;
                        responseCallback = new ResponseSender(this, callbackId);
                    }

                    MessageHandler handler;
                    // An unknown handlerName yields null and the message is dropped; the default
                    // handler serves only messages that carry no name.
                    if (msg.handlerName != null) {
                        handler = messageHandlers.get(msg.handlerName);
                    } else {
                        handler = defaultHandler;
                    }
                    if (handler != null) {
                        handler.handle(msg.data, responseCallback);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void evaluateScript(String script) {
        evaluateScriptWithCallback(script, null);
    }

    // The callback, when given, always receives a string, already unquoted on API 19 and above.
    public void evaluateScriptWithCallback(final String script, final ResultCallback callback) {
        if (Build.VERSION.SDK_INT >= 19) {
            // In KitKat+ you can use the evaluateJavascript method
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (callback != null) {
                        // evaluateJavascript hands back string results JSON-encoded, so the outer
                        // quotes are cut and every backslash removed; for example "[{\"a\":1}]"
                        // with its quotes becomes [{"a":1}].
                        if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1).replaceAll("\\\\", "");
                        }
                        callback.onResult(value);
                    }
                }
            });
        } else {
            if (callback != null) {
                // The script's value becomes the second argument of
                // WVJBInterface.onResultForScript under the new key, so the script must be an
                // expression, not statements.
                javascriptInterface.putCallback(""+ (++uniqueId), callback);
                webView.loadUrl("javascript:window.WVJBInterface" +
                        ".onResultForScript(" + uniqueId + "," + script + ")");
            } else {
                // Without a callback the script is only run and its value is discarded.
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    // Only non-null fields are written, so the page sees missing keys rather than null values.
    private JSONObject messageToJson(WVJBMessage message) {
        JSONObject jsonMessage = new JSONObject();
        try {
            if (message.callbackId != null) {
                jsonMessage.put("callbackId", message.callbackId);
            }

            if (message.data != null) {
                jsonMessage.put("data", message.data);
            }

            if (message.handlerName != null) {
                jsonMessage.put("handlerName", message.handlerName);
            }

            if (message.responseId != null) {
                jsonMessage.put("responseId", message.responseId);
            }

            if (message.responseData != null) {
                jsonMessage.put("responseData", message.responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonMessage;
    }

    // Fields missing from the JSON stay null, which dispatchMessages relies on to tell replies,
    // calls with a callback and plain calls apart.
    private WVJBMessage jsonToMessage(JSONObject json) {
        WVJBMessage msg = new WVJBMessage();
        try {
            if (json.has("callbackId")) {
                msg.callbackId = json.getString("callbackId");
            }
            if (json.has("data")) {
                msg.data = json.get("data");
            }
            if (json.has("handlerName")) {
                msg.handlerName = json.getString("handlerName");
            }
            if (json.has("responseId")) {
                msg.responseId = json.getString("responseId");
            }
            if (json.has("responseData")) {
                msg.responseData = json.get("responseData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    // Before the first page finish, messages wait in startupMessages; after it, they go out at
    // once.
    final void queueMessage(WVJBMessage message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            sendMessage(message);
        }
    }

    private void sendMessage(WVJBMessage message) {
        JSONObject jsonObject = messageToJson(message);
        // The JSON is escaped to sit inside a single-quoted JavaScript string: backslashes are
        // doubled first so the backslashes added by the later steps are not doubled again, then
        // quotes, apostrophes, newlines, carriage returns and form feeds each get a leading
        // backslash.
        String messageJSON = jsonObject.toString()
                .replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("\"", "\\\\\"")
                .replaceAll("'", "\\\\'")
                .replaceAll("\n", "\\\\\n")
                .replaceAll("\r", "\\\\\r")
                .replaceAll("\f", "\\\\\f");

        logMessage("SEND", messageJSON);

        // The command is run without a result callback.
        String javascriptCommand = "WebViewJavascriptBridge._handleMessageFromObjC('" + messageJSON + "');";
        evaluateScript(javascriptCommand);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (customWebViewClient != null) {
            customWebViewClient.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        try {
            // The bridge script is read from assets and evaluated on every page finish, before any
            // startup message is sent, so the page side of the bridge is set up first.
            InputStream inputStream = this.webView.getContext().getAssets().open("WebViewJavascriptBridge.js.txt");
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            // The bytes are decoded with the platform's default charset.
            String js = new String(buffer);
            evaluateScript(js);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Startup messages are sent only once; setting the list to null makes queueMessage send
        // directly from then on.
        if (startupMessages != null) {
            for (int i=0; i<startupMessages.size(); ++i) {
                sendMessage(startupMessages.get(i));
            }
            startupMessages = null;
        }
        super.onPageFinished(webView, url);

        // The custom client hears of the finished page only after injection and flushing.
        if (customWebViewClient != null) {
            customWebViewClient.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (customWebViewClient != null) {
            customWebViewClient.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onReceivedError (WebView view,int errorCode, String description, String failingUrl) {
        if (customWebViewClient != null) {
            customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Bridge signalling URLs are always consumed here so the WebView never navigates to them;
        // only those containing the queue marker trigger a fetch.
        if (url.startsWith("wvjbscheme")) {
            if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                fetchQueue();
            }

            return true;
        }

        // Any other URL is left to the custom client if one is set, otherwise to the default
        // behaviour.
        if (customWebViewClient != null) {
            return customWebViewClient.shouldOverrideUrlLoading(webView, url);
        } else{
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    // Adds to the same map given at construction, which for Builder-made clients is the Builder's
    // map; a repeated name replaces the earlier handler.
    public void registerHandler(String handlerName, MessageHandler handler) {
        if (handlerName == null || handlerName.length() == 0 || handler == null) {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    void logMessage(String prefix, Object dataObject) {
        if (!Logger.isLogEnabled()) {
            return;
        }

        String message = String.valueOf(dataObject);
        if (message.length() > 500) {
            LogUtil.i("WVJB", prefix +": "+ message.substring(0, 500) + " [...]");
        }
    }

    // One bridge message in either direction: a call sets handlerName and data and, when it wants
    // an answer, callbackId, while a reply sets responseId and responseData.
    class WVJBMessage {
        Object data = null;
        String callbackId = null;
        String handlerName = null;
        String responseId = null;
        Object responseData = null;
    }
}
