/*
 * Keeps the parent's result codes, but isFinished needs SUCCSUCC, so one SUCC alone leaves the
 * reply open; FAIL in any case still ends it.
 */
package com.dorsario.lock.protocol;

public class DoubleSuccessRetryResponse extends AbstractCommonResponse {
    public DoubleSuccessRetryResponse(String string) {
        super(string);
    }
    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCCSUCC") || string.toUpperCase().contains("FAIL");
    }
}
