// Stand-in for the JPush (Jiguang push) Android SDK's JPushInterface, which no registry serves.
// It gives the device a registration id, as the real SDK does once it has registered, and hands
// it to the app's push receiver in the SDK's REGISTRATION broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush.stand-in";

    /** Registers the device: the id is made once and kept, then broadcast to the app. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("registration_id", id).apply();
        }
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", id);
        context.sendBroadcast(intent);
    }

    /** The id init made, "" before the device has registered. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString("registration_id", "");
    }
}
