package app.view;

/**
 * Result of the signed token request: the token data or the server's code and message.
 */
public interface SignTokenView {

    void showTokenError(String code, String message);

    void showTokenMessage(String data);
}
