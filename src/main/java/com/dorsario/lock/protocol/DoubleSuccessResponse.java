/*
 * Inherits code parsing unchanged, but the reply ends only on SUCCSUCC or on FAIL in any letter
 * case.
 */
package com.dorsario.lock.protocol;

public class DoubleSuccessResponse extends AbstractCommonResponse {
    public DoubleSuccessResponse(String string) {
        super(string);
    }
    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCCSUCC") || string.toUpperCase().contains("FAIL");
    }
}
