/*
 * Bus event reporting a key operation: an outcome code drawn from the STATE_ constants 0 to 6, the
 * key, a count, any throwable, a finished flag and a message. code starts at STATE_IDLE, and the
 * two-argument constructor sets only message and code.
 */
package com.dorsario.lock.key.event;

import com.dorsario.lock.key.bean.KeyBean;

import app.event.BusEvent;

public class KeyOperationResult implements BusEvent {
    public static int STATE_IDLE = 0;
    public static int STATE_PENDING = 1;
    public static int STATE_RUNNING = 2;
    public static int STATE_DONE = 3;
    public static int STATE_FAILED = 4;
    public static int STATE_TIMEOUT = 5;
    public static int STATE_CANCELLED = 6;

    public KeyOperationResult() {
    }

    public KeyOperationResult(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public KeyBean key;
    public int count;
    public Throwable throwable;
    public int code = STATE_IDLE;
    public boolean finished = false;
    private String message = "";
}
