/*
 * Keeps the inherited result parsing but waits for SUCCSUCC, so a single SUCC does not end the
 * reply, while any FAIL still does.
 */
package com.dorsario.lock.protocol;

public class DoubleSuccessFailResponse extends AbstractCommonResponse {
    public DoubleSuccessFailResponse(String string) {
        super(string);
    }
    @Override
    protected boolean isFinished(String string) {
        return string.contains("SUCCSUCC") || string.toUpperCase().contains("FAIL");
    }
}
