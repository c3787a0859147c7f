package app.view;

/**
 * Share outcome callbacks. The error method takes the message before the code.
 */
public interface ShareView {

    void showTokenError(String code, String message);

    void showTokenMessage(String data);
}
