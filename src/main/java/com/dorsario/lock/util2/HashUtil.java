package com.dorsario.lock.util2;

import app.shared.base.util.Hashing;

/**
 * The one-way hash of passwords and codes, the MD5 hex of Hashing. Login, registration, password
 * reset and the local gesture and number passwords all hash through here, so a password hashed on
 * one screen matches the same password hashed on another.
 */
public class HashUtil {

    private HashUtil() {
    }

    public static String hash(String text) {
        return Hashing.hash(text);
    }

    public static String hashPassword(String password) {
        return hash(password);
    }

    public static String encrypt(String password) {
        return hash(password);
    }

    public static String digest(String text) {
        return hash(text);
    }
}
