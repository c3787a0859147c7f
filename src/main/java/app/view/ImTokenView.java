package app.view;

/**
 * Result of the IM token request: the token data or the server's code and message.
 */
public interface ImTokenView {

    void showTokenError(String code, String message);

    void showTokenMessage(String data);
}
