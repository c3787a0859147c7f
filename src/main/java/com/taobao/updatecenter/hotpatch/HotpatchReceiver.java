package com.taobao.updatecenter.hotpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the hotpatch group off the main thread when its broadcast arrives.
 */
public class HotpatchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new HotpatchStarter(this), "hotpatch").start();
    }
}
