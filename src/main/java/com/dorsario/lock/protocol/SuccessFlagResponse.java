/*
 * Text-only result: any upper-case SUCC ends the reply and yields 0, and FAIL in any case ends it
 * and yields 100004.
 */
package com.dorsario.lock.protocol;

import com.dorsario.lock.bluetooth.OpenResult;

public class SuccessFlagResponse extends OpenResult {

    public SuccessFlagResponse(String string) {
        super(string);
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCC")||string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        return string.indexOf("SUCC")>=0?0:100004;
    }
}
