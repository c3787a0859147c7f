/*
 * Declares a start, stop and release contract for components with a lifecycle.
 */
package com.dorsario.lock.webkit;

public interface Controllable {
    void start();
    void stop();
    void release();
}
