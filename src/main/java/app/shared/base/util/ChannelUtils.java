package app.shared.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The distribution channel the build declares and the device id sent as EquipmentId.
 */
public final class ChannelUtils {

    /** Manifest meta-data name of the channel. */
    public static final String CHANNEL_KEY = "CHANNEL";

    private ChannelUtils() {
    }

    /** The manifest's CHANNEL meta-data, or "" when the build declares none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Settings.Secure.ANDROID_ID of this device, or "" when there is none. */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
