/*
 * Carries a failure's status code and reason text; toString joins them with a space, e.g. code 500
 * and reason "timeout" print as "500 timeout".
 */
package com.selrovel.protocol.upload;

/**
 * How an upload ended.
 */
public class UploadResult {

    public static class Failure {
        public final int code;
        public final String reason;

        public Failure(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return code + " " + reason;
        }
    }
}
