/*
 * Saves and reads two strings, under the keys "channel" and "phone_mac", in a private
 * SharedPreferences file named "lib_preference". Every accessor goes through one lazily created
 * handle held in a static field, so the Context given to the first call is the one used to open
 * the file. Writes hand the edited editor to EditorCompat.apply.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.compat.EditorCompat;

public class AppPrefs {

    /**
     * Set by the first call to initSharedPreferences and never reset; every method reads through
     * it.
     */
    private static SharedPreferences sPrefs;

    /**
     * Creates the handle once under the class lock; the second null check stops two threads that
     * both saw null from each creating one.
     */
    private static SharedPreferences initSharedPreferences(Context context) {
        if (sPrefs == null) {
            synchronized (AppPrefs.class) {
                if (sPrefs == null) {
                    sPrefs = context.getSharedPreferences("lib_preference", Context.MODE_PRIVATE);
                }
            }
        }
        return sPrefs;
    }

    public static void saveChannel(Context context, String channel) {
        EditorCompat.apply(initSharedPreferences(context).edit().putString("channel", channel));
    }

    public static void savePhoneMac(Context context,String phoneMac){
        EditorCompat.apply(initSharedPreferences(context).edit().putString("phone_mac",phoneMac));
    }

    public static String getChannel(Context context) {
        // Returns null when no channel has been saved yet, and getMac does the same for phone_mac.
        return initSharedPreferences(context).getString("channel", null);
    }

    public static String getMac(Context context) {
        return initSharedPreferences(context).getString("phone_mac", null);
    }
}
