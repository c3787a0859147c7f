package com.dorsario.lock.shake.door;

import android.content.Context;
import android.content.Intent;

import com.dorsario.lock.activities.LauncherActivity;

/**
 * Opens the door from the notification bar: the same launch the notification's own activity
 * button makes (LauncherActivity, action "open_door", extra.action 4, the pass tab).
 */
public class ShakeDoorOpener {

    private ShakeDoorOpener() {
    }

    public static void openDoor(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.setAction("open_door");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.change_tab", 0);
        intent.putExtra("extra.notify", "extra.notify");
        intent.putExtra("extra.action", 4);
        context.startActivity(intent);
    }
}
