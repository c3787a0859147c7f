/*
 * Runnable that starts the fixed group "android_taobao_hotpatch" through HotpatchManager with
 * auto-update turned off.
 */
package com.taobao.updatecenter.hotpatch;

class HotpatchStarter implements Runnable {
    final HotpatchReceiver receiver;

    HotpatchStarter(HotpatchReceiver r) {
        receiver = r;
    }

    @Override
    public void run() {
        HotpatchManager.getInstance().startPatchGroup("android_taobao_hotpatch",
                false);
    }
}
