package app.view;

/**
 * Group list callbacks. The error method takes the code first, then the message.
 */
public interface GroupView {

    void showTokenError(String code, String message);

    void showTokenMessage(String data);
}
