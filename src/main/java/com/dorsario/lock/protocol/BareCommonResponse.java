/*
 * Adds nothing to its parent, so it keeps the inherited protobuf and SUCC/FAIL handling unchanged.
 */
package com.dorsario.lock.protocol;

public class BareCommonResponse extends AbstractCommonResponse {
    public BareCommonResponse(String string) {
        super(string);
    }
}
