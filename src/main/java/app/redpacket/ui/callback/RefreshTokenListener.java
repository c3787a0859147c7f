package app.redpacket.ui.callback;

import redpacket.api.ResultCallback;

/**
 * Implemented by the send screen's activity: fetches the red-packet token again and reports to
 * the callback.
 */
public interface RefreshTokenListener {
    void requestRefresh(ResultCallback callback);
}
