/*
 * Interface for asking an activity to authorize and then receiving the result.
 */
package redpacket.api;

import android.support.v4.app.FragmentActivity;

public interface AuthActivityListener {

    void requestAuth(FragmentActivity mContext, String orgName, String appName, String token);

    void onResult(String result, String error);
}
