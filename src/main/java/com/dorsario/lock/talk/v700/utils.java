package com.dorsario.lock.talk.v700;

import android.content.Context;

/**
 * Holds the application context for the intercom code; SmarthomeService sets it when it starts.
 */
public class utils {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }
}
