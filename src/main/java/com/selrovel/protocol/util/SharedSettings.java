package com.selrovel.protocol.util;

/**
 * The shared setting string the app's connection config supplies.
 */
public class SharedSettings {
    public static volatile String value;
}
