/*
 * Two-outcome callback that carries data on success, or an error code and message.
 */
package redpacket.api;

public interface Callback<T>{
    void onSuccess(T data);

    void onError(String error ,String msg);
}
