/*
 * Wraps a name as a typed key whose type parameter fixes the value type stored under it; the
 * constructor throws IllegalArgumentException when the name is already present in the static name
 * map.
 */
package com.selrovel.protocol.attribute;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AttributeKey<T> {

    private static final ConcurrentMap<String, Boolean> names = new ConcurrentHashMap<String, Boolean>();

    private String name;

    @Deprecated
    public AttributeKey(String name) {
        if (names.containsKey(name)) {
            throw new IllegalArgumentException(String.format(
                    "'%s' is already in use", name));
        }
        this.name = name;
    }

    public static <T> AttributeKey<T> valueOf(String name) {
        return new AttributeKey<T>(name);
    }
}
