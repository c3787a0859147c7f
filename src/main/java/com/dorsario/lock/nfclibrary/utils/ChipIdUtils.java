package com.dorsario.lock.nfclibrary.utils;

import java.util.Locale;

/**
 * The chip id part of an NFC open command: the last six characters of the lock's uuid.
 */
public class ChipIdUtils {

    public static String fromUuid(String uuid) {
        if (uuid == null) {
            return "";
        }
        String u = uuid.toUpperCase(Locale.US);
        return u.length() <= 6 ? u : u.substring(u.length() - 6);
    }
}
