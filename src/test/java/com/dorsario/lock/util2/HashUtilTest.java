/*
 * Checks that HashUtil's three password methods give one result for the same input, and that the
 * result is 32 characters long.
 */
package com.dorsario.lock.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilTest {

    /** Registration stores encrypt(password); login and WeChat binding send hash/hashPassword. */
    @Test
    public void passwordHashedAtRegistrationMatchesTheOneSentAtLogin() {
        String stored = HashUtil.encrypt("secret1");
        assertEquals(stored, HashUtil.hash("secret1"));
        assertEquals(stored, HashUtil.hashPassword("secret1"));
        assertEquals(32, stored.length());
    }
}
