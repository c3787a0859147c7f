/*
 * Looks up SharedPreferences.Editor.apply by reflection once, at class load, and calls it when it
 * exists, falling back to the synchronous commit otherwise. The same initializer also looks up the
 * String-Set getter and putter and keeps them in fields.
 */
package com.dorsario.lock.compat;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class SharedPrefsCompat {
    private static Method applyMethod = null;

    static {
        try {
            Class[] paramsArr = new Class[0];
            applyMethod = SharedPreferences.Editor.class.getMethod("apply", paramsArr);
        } catch (NoSuchMethodException e) {
            applyMethod = null;
        }

        try {
            Class[] paramsArr = new Class[2];
            paramsArr[0] = String.class;
            paramsArr[1] = Set.class;
            getStringSetMethod = SharedPreferences.class.getMethod("getStringSet", paramsArr);
            putStringSetMethod = SharedPreferences.Editor.class.getMethod("putStringSet", paramsArr);
        } catch (NoSuchMethodException e) {
            getStringSetMethod = null;
            putStringSetMethod = null;
        }
    }

    /**
     * When the reflective call fails with an access or invocation error, control falls through to
     * commit, so the edits are still written.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (null != applyMethod) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        editor.commit();
    }

    /**
     * These have no initializer, so the values assigned by the earlier static block are kept.
     */
    private static Method getStringSetMethod;
    private static Method putStringSetMethod;
}
