// Part of the stand-in for the app's backend: the push route lookup. The app's push connection
// (com.selrovel.protocol, LwpExtension) asks the API host's route server for its connection node;
// this answers with the stand-in push server (com.selrovel.standin.PushServer on 127.0.0.1),
// started on the first lookup, which accepts the access tokens of the backend's live sessions.
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selrovel.standin.PushServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.Predicate;

public class PushServices {
    /** The route server's path (LwpExtension.ROUTE_PATH). */
    static final String ROUTE_PATH = "/lwp/route";

    private final Predicate<String> liveSession;
    private PushServer server;

    PushServices(Predicate<String> liveSession) {
        this.liveSession = liveSession;
    }

    /** The push server the route names, started on first use. */
    public synchronized PushServer server() throws IOException {
        if (server == null) {
            server = new PushServer("/reg");
            server.acceptTokens(liveSession);
        }
        return server;
    }

    /** The route answer: the "default" domain's node is the push server. */
    byte[] route() throws IOException {
        JsonArray ips = new JsonArray();
        ips.add(server().uri().toString());
        JsonObject domain = new JsonObject();
        domain.addProperty("name", "default");
        domain.add("ipList", ips);
        domain.addProperty("expire", 3600);
        JsonArray list = new JsonArray();
        list.add(domain);
        JsonObject answer = new JsonObject();
        answer.add("domainList", list);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Pushes a message (title, text, the JPush-style extras JSON) to every connected app. */
    public int push(String title, String message, String extras) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("message", message);
        body.addProperty("extras", extras);
        return server().push("/push/message", Collections.emptyMap(), body.toString().getBytes(StandardCharsets.UTF_8));
    }

    synchronized void close() {
        if (server != null) {
            server.close();
        }
    }
}
