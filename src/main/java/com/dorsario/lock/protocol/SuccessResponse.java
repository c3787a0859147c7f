/*
 * Ends the reply on SUCC or on FAIL in any case; the result is 0 if SUCC appears anywhere and
 * 100004 otherwise.
 */
package com.dorsario.lock.protocol;

import com.dorsario.lock.bluetooth.OpenResult;

public class SuccessResponse extends OpenResult {
    public SuccessResponse(String string) {
        super(string);
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCC")||string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        return string.indexOf("SUCC") >= 0 ? 0 : 100004;
    }
}
