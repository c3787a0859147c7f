/*
 * getProperty and setProperty both resolve the field through findField, which walks from the
 * object's runtime class up to Object and returns the first matching declared field, made
 * accessible.
 */
package com.alibaba.doraemon.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes a declared field by name, searching the class and its superclasses.
 */
public class ReflectUtils {
    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // The nearest declaration wins, so a subclass field hides a same-named superclass field.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only after every class up to Object has been checked.
        throw new NoSuchFieldException(name);
    }

    public static Object getProperty(Object owner, String name) throws NoSuchFieldException, IllegalAccessException {
        // The lookup uses the owner's runtime class, so a null owner fails before any search.
        return findField(owner.getClass(), name).get(owner);
    }

    public static void setProperty(Object owner, String name, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        findField(owner.getClass(), name).set(owner, value);
    }
}
