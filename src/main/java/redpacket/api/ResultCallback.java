/*
 * Callback with no payload, notified by TokenAuthHandler when set on the client.
 */
package redpacket.api;

public interface ResultCallback {
    void onSuccess();

    void onError(String error, String msg);
}
