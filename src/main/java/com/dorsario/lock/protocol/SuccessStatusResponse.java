/*
 * Treats an upper-case SUCC anywhere as completion with code 0, and any FAIL, upper-cased first,
 * as completion with code 100004.
 */
package com.dorsario.lock.protocol;

import com.dorsario.lock.bluetooth.OpenResult;

public class SuccessStatusResponse extends OpenResult {

    public SuccessStatusResponse(String string) {
        super(string);
    }

    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCC") || string.toUpperCase().contains("FAIL");
    }

    @Override
    protected int parseResultCode(String string) {
        return string.indexOf("SUCC")>=0?0:100004;
    }
}
