/*
 * Token callback with three outcomes: token ready, settings loaded later, or error.
 */
package redpacket.api;

public interface TokenCallback {
    void onTokenReady();

    void onSettingsLoaded();

    void onError(String error,String msg);
}
