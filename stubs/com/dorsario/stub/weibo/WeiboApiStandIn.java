/*
 * Stand-in for the Weibo open API (statuses/update, statuses/upload, statuses/upload_url_text),
 * which the share channel posts to: a plain HTTP server on 127.0.0.1 that keeps the statuses it
 * was sent and answers as the API does ({"created_at", "id", "text"}; an error object with
 * error_code 21332 for a missing token). Point WeiboApiClient.apiBaseUrl at baseUrl().
 */
package com.dorsario.stub.weibo;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboApiStandIn {
    /** The statuses posted, in order: the text, and whether a picture came with it. */
    public final List<String> statuses = new ArrayList<>();
    public final List<Boolean> withPicture = new ArrayList<>();
    private HttpServer server;

    public synchronized WeiboApiStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statuses/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String path = exchange.getRequestURI().getPath();
        boolean multipart = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
        String token = multipart ? part(body, "access_token") : field(body, "access_token");
        String status = multipart ? part(body, "status") : field(body, "status");
        JsonObject answer = new JsonObject();
        int code = 200;
        if (token == null || token.isEmpty()) {
            code = 403;
            answer.addProperty("error", "invalid_access_token");
            answer.addProperty("error_code", "21332");
            answer.addProperty("request", path);
        } else {
            synchronized (this) {
                statuses.add(status);
                withPicture.add(path.endsWith("/upload.json") || path.endsWith("/upload_url_text.json"));
                answer.addProperty("created_at", new java.util.Date().toString());
                answer.addProperty("id", statuses.size());
                answer.addProperty("text", status);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** A text part of a multipart body (the body read as ISO-8859-1, so the bytes survive). */
    private static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--",
                Pattern.DOTALL).matcher(body);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
