/*
 * Receives the device setup broadcast and copies the SIP account, building address, server and
 * video bitrate values it carries into the default shared preferences, renaming each extra to its
 * preference key.
 */
package com.dorsario.lock.talk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.logging.Logger;

public class AutoStartReceiver extends BroadcastReceiver {
    private static Logger log = Logger.getLogger("AutoStartReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the setup action is handled; boot-completed and any other action fall through and
        // leave the preferences untouched.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && "com.dnake.iHome.setup".equals(intent.getAction())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();

            // Each extra is written only when present, so a broadcast carrying a subset of fields
            // updates just those keys and keeps the stored values of the rest.
            if (intent.getStringExtra("sip_proxy") != null)
                edit.putString("sip.proxy.ip", intent.getStringExtra("sip_proxy"));
            if (intent.getStringExtra("sip_user") != null)
                edit.putString("sip.user", intent.getStringExtra("sip_user"));
            if (intent.getStringExtra("sip_passwd") != null)
                edit.putString("sip.password", intent.getStringExtra("sip_passwd"));
            if (intent.getStringExtra("talk_build") != null)
                edit.putString("talk.building", intent.getStringExtra("talk_build"));
            // String.valueOf logs the text "null" when the building extra is absent instead of
            // throwing.
            Log.e("talk_build", String.valueOf(intent.getStringExtra("talk_build")));
            if (intent.getStringExtra("talk_unit") != null)
                edit.putString("talk.unit", intent.getStringExtra("talk_unit"));
            if (intent.getStringExtra("talk_floor") != null)
                edit.putString("talk.floor", intent.getStringExtra("talk_floor"));
            // The room extra is stored under the family key, not a room key.
            if (intent.getStringExtra("talk_room") != null)
                edit.putString("talk.family", intent.getStringExtra("talk_room"));
            if (intent.getStringExtra("talk_dcode") != null)
                edit.putString("talk.dcode", intent.getStringExtra("talk_dcode"));
            if (intent.getStringExtra("talk_sync") != null)
                edit.putString("talk.sync", intent.getStringExtra("talk_sync"));
            if (intent.getStringExtra("talk_server") != null)
                edit.putString("manage.server.ip", intent.getStringExtra("talk_server"));
            if (intent.getStringExtra("talk_user") != null)
                edit.putString("talk.user", intent.getStringExtra("talk_user"));
            if (intent.getStringExtra("talk_passwd") != null)
                edit.putString("talk.password", intent.getStringExtra("talk_passwd"));
            // The bitrate is stored as a string, like every other value here.
            if (intent.getStringExtra("talk_bitrate") != null)
                edit.putString("video_bitrate", intent.getStringExtra("talk_bitrate"));
            // commit writes synchronously, so the values are on disk before onReceive returns.
            edit.commit();
        }
    }
}
