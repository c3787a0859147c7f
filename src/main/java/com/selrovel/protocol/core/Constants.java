/*
 * Lists the protocol's status codes as shared Status instances, built once through define and kept
 * in a map by code. valueOf returns the shared instance for a listed code and a new one for any
 * other code.
 */
package com.selrovel.protocol.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Status codes of the long-connection protocol. Codes 600 and up are local, never sent by the server.
 */
public interface Constants {

    final class Status {
        /**
         * This map must be declared before the constants, because each constant's initializer puts
         * itself into it during class setup.
         */
        private static final Map<Integer, Status> known = new HashMap<Integer, Status>();

        public static final Status OK = define(200, "OK");
        public static final Status BAD_REQUEST = define(400, "Bad Request");
        public static final Status UNAUTHORIZED = define(401, "Unauthorized");
        public static final Status REQUEST_TIMEOUT = define(408, "Request Timeout");
        public static final Status REQUEST_CANCELLED = define(499, "Request Cancelled");
        public static final Status INTERNAL_SERVER_ERROR = define(500, "Internal Server Error");
        public static final Status TRY_LATER = define(503, "Try Later");
        /**
         * This code is made locally when no connection or sink can take a request.
         */
        public static final Status NETWORK_BROKEN = define(600, "Network Broken");

        public final int code;
        public final String reason;

        private Status(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        private static Status define(int code, String reason) {
            Status status = new Status(code, reason);
            known.put(code, status);
            return status;
        }

        /** The shared instance for a known code, so callers may compare with ==. */
        public static Status valueOf(int code) {
            Status status = known.get(code);
            // An unlisted code gets a new instance each call, so == fails for it. For example,
            // valueOf(404) has the reason "Status 404".
            return status != null ? status : new Status(code, "Status " + code);
        }

        @Override
        public String toString() {
            // Prints the code and reason, such as "503 Try Later".
            return code + " " + reason;
        }
    }
}
