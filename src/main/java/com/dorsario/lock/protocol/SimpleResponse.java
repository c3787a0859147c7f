/*
 * Concrete AbstractCommonResponse that adds nothing to it, built with the mac string passed to the
 * superclass.
 */
package com.dorsario.lock.protocol;

public class SimpleResponse extends AbstractCommonResponse {

    public SimpleResponse(String mac) {
        super(mac);
    }
}
