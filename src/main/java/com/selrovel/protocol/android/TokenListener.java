package com.selrovel.protocol.android;

import java.util.List;

/**
 * Supplies access tokens and receives token and auth events.
 */
public interface TokenListener {

    /**
     * get access tokens.
     *
     * @return access tokens.
     */
    List<String> getTokens();

    /**
     * called when a token is required
     */
    void onTokenRequired();

    /**
     * called when token is invalid
     */
    void onTokenInvalid();

    /**
     * called when token auth result
     */
    void onAuthResult(AuthResult authResult);

    /**
     * Result passed to onAuthResult: OK, or SERVER_ERROR when the server's reply is not usable.
     */
    public enum AuthResult {
        OK,
        SERVER_ERROR,
    }
}
