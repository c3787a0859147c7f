package com.dorsario.lock.login;

/**
 * A WeChat open-platform answer that carries an error code instead of the requested data.
 */
public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
