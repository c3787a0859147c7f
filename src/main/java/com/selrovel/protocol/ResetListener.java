/*
 * A callback interface with one no-argument method, onReset, through which implementers are
 * notified.
 */
package com.selrovel.protocol;

public interface ResetListener {

    void onReset();

}
