// Stand-in for the Hyphenate (Easemob) IM SDK, which no registry serves: an in-memory IM that keeps
// conversations and messages per user and hands a sent message to the receiver's listeners.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
