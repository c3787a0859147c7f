/*
 * Callback with no arguments, used to signal that some work is complete.
 */
package com.dorsario.lock.service.listener;

public interface VoidCallback {

    void onComplete();
}
