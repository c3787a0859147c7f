package com.calrovia.ble.a.f;

import com.calrovia.ble.core.log.Logger;

/**
 * The logger under the name the connection and parser code use; see {@link Logger}.
 */
public class c_2 {
    public static void a(Object caller, String message, int level) {
        Logger.log(caller, message, level);
    }
}
