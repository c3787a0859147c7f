/*
 * Minimal text result: the reply ends on an upper-case SUCC or on FAIL in any letter case, and
 * parseResultCode gives 0 when SUCC is present and 100004 otherwise.
 */
package com.dorsario.lock.protocol;

import com.dorsario.lock.bluetooth.OpenResult;

public class SuccessCheckResponse extends OpenResult {

    public SuccessCheckResponse(String string) {
        super(string);
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        return string.indexOf("SUCC") >= 0 ? 0 : 100004;
    }
}
