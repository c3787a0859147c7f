/*
 * Ends the reply on SUCCSUCC, FAILA or FAILS, all matched after upper-casing, so a bare FAIL does
 * not end it. The result is 0 when SUCCSUCC is present in any case and -1 otherwise.
 */
package com.dorsario.lock.protocol;

import com.dorsario.lock.bluetooth.OpenResult;

public class MultiFlagResponse extends OpenResult {

    public MultiFlagResponse(String string) {
        super(string);
    }

    @Override
    protected boolean isFinished(String string) {
        return string.toUpperCase().contains("SUCCSUCC") || string.toUpperCase().contains("FAILA") ||
                string.toUpperCase().contains("FAILS");
    }

    @Override
    protected int parseResultCode(String string) {
        if (string.toUpperCase().contains("SUCCSUCC")) {
            return 0;
        } else {
            return -1;
        }
    }
}
