// Stand-in for the JPush SDK's JPluginPlatformInterface (the vendor-channel plug-in host that
// an activity forwards its start, stop and results to), which no registry serves. No vendor
// channel is installed, so the forwarded calls have nothing to hand on.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {

    private final Context context;

    public JPluginPlatformInterface(Context context) {
        this.context = context;
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
