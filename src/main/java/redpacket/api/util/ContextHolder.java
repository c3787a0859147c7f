package redpacket.api.util;

import android.content.Context;

/**
 * Holds the application context that RedPacketClient.init hands over.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
