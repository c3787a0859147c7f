/*
 * Maps request URLs to handlers, first by exact string and then by full-match regular expression,
 * and gives each matched request a callback that sends the response back. The handler tables and
 * the remote client are static and shared by the whole process. The return value tells the caller
 * whether it still has to deal with the request itself.
 */
package com.selrovel.protocol.dispatch;

import com.selrovel.protocol.android.RequestHandler;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.relay.BufferingSink;
import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RequestRouter {
    private static Map<Pattern, RequestHandler<LwpRequest, CoreResponse>> patternHandlers = new HashMap<>();
    private static Map<String, RequestHandler<LwpRequest, CoreResponse>> exactHandlers = new HashMap<>();
    static BufferingSink remoteClient;

    public static void setRemoteClient(BufferingSink remoteClient) {
        RequestRouter.remoteClient = remoteClient;
    }

    public static void register(String url, RequestHandler<LwpRequest, CoreResponse> handler) {
        // Each URL is stored both as a regex and as an exact key. An invalid regex throws before
        // either map changes.
        patternHandlers.put(Pattern.compile(url), handler);
        exactHandlers.put(url, handler);
    }

    public static boolean route(LwpRequest req) {
        String url = req.url();
        boolean handled = false;
        Applier<CoreResponse> callback = new ResponseCallback(req);
        RequestHandler<LwpRequest, CoreResponse> handler = exactHandlers.get(url);
        if (handler != null) {
            handler.dispatch(req, callback);
            handled = true;
        } else for (Pattern pattern : patternHandlers.keySet()) {
            if (pattern.matcher(url).matches()) {
                handler = patternHandlers.get(pattern);
                handler.dispatch(req, callback);
                handled = true;
            }
        }
        // unmatched requests are either rejected here or left to the caller
        if (!handled && !LWP.fallThroughUnhandled) {
            callback.apply(CoreResponse.newBuilder(req, Constants.Status.BAD_REQUEST).build());
        }
        // This equals handled || !fallThroughUnhandled. An unmatched request returns false only
        // when fall-through is on; otherwise it was rejected just above and counts as handled.
        handled = !handled && LWP.fallThroughUnhandled ? false : true;
        return handled;
    }
}
