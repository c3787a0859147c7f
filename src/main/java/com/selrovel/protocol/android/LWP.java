package com.selrovel.protocol.android;

import android.content.Context;
import android.content.Intent;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.LwpManager;
import com.selrovel.protocol.android.relay.MessageSink;
import com.selrovel.protocol.core.BundleCodec;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.dispatch.RequestRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's entry to the long connection: sends requests, registers push handlers, and passes
 * pushes and responses between the connection (LWPService) and the app side (ReceiveService).
 */
public class LWP {

    /** Intent actions ReceiveService handles. */
    public enum Action {
        MESSAGE, TOKEN_INVALID, TOKEN_REQUIRED, UNKNOWN;

        public String action() {
            return "com.selrovel.protocol.action." + name();
        }

        public static Action of(String action) {
            for (Action a : values()) {
                if (a.action().equals(action) || a.name().equals(action)) {
                    return a;
                }
            }
            return UNKNOWN;
        }
    }

    /** Headers sent with every connection's first request, besides the config's. */
    public static Map<String, String> stickyHeaders = new HashMap<String, String>();

    /** When true, a push no handler takes is passed on to the app side instead of answered 400. */
    public static volatile boolean fallThroughUnhandled = false;

    static volatile MessageSink sink;
    static volatile Context context;

    public static void setSink(MessageSink messageSink) {
        sink = messageSink;
    }

    /** The context used to start ReceiveService; LWPService sets its own. */
    public static void setContext(Context c) {
        context = c != null ? c.getApplicationContext() : null;
    }

    public static void registerHandler(String uri, RequestHandler<LwpRequest, CoreResponse> handler) {
        RequestRouter.register(uri, handler);
    }

    /**
     * Sends on the connection of this process when there is one, else through the sink to the
     * process that holds it.
     */
    public static void send(LwpRequest request, ResultListener<CoreResponse> listener) {
        request.setCallback(listener);
        ConnectionManager connection = LwpManager.getInstance().getConnection();
        if (connection != null) {
            connection.sendRequest(request);
        } else if (sink != null) {
            sink.handleMessage(request);
        } else if (listener != null) {
            listener.onResult(CoreResponse.of(request, com.selrovel.protocol.core.Constants.Status.NETWORK_BROKEN).build());
        }
    }

    public static void deliverPush(LwpRequest request) {
        deliver(BundleCodec.toBundle(request));
    }

    public static void deliverResponse(CoreResponse response) {
        deliver(BundleCodec.toBundle(response));
    }

    static void deliver(android.os.Bundle bundle) {
        Context c = context;
        if (c == null) {
            // no service context yet: nobody on the app side can take it
            return;
        }
        Intent intent = new Intent(c, ReceiveService.class);
        intent.setAction(Action.MESSAGE.action());
        intent.putExtras(bundle);
        c.startService(intent);
    }
}
