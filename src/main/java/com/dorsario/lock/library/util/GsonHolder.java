/*
 * Holds one Gson with default settings, created when the class loads; Gson instances are
 * thread-safe, so every caller shares this one.
 */
package com.dorsario.lock.library.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {

    private static Gson gson = new GsonBuilder().create();

    public static Gson getDefault() {
        return gson;
    }
}
