/*
 * Passes every broadcast it receives to the pass main fragment's onOpenDoorIntent; which intents
 * arrive depends on where it is registered.
 */
package com.dorsario.lock.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntentForwardReceiver extends BroadcastReceiver {
    final PassMainFragment owner;

    IntentForwardReceiver(PassMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onOpenDoorIntent(intent);
    }
}
