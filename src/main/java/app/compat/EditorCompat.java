/*
 * Looks up SharedPreferences methods once by reflection in a static initializer. Editor changes
 * are then saved through apply when that method was found, and through commit otherwise.
 */
package app.compat;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * 编辑器辅助类
 */
public class EditorCompat {

	private static Method applyMethod, getStringSetMethod, putStringSetMethod;

	static {

		try {
			applyMethod = SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException e) {
			// A null handle makes apply go straight to commit.
			applyMethod = null;
		}

		try {
			Class<?> setClass = Set.class;
			getStringSetMethod = SharedPreferences.class.getMethod("getStringSet", String.class, setClass);
			putStringSetMethod = SharedPreferences.Editor.class.getMethod("putStringSet", String.class, setClass);
		} catch (NoSuchMethodException e) {
			getStringSetMethod = null;
			putStringSetMethod = null;
		}

	}

	public static void apply(SharedPreferences.Editor editor) {
		if (applyMethod != null) {
			// An access or invocation failure is swallowed and commit runs instead, so the changes
			// are still written.
			try {
				applyMethod.invoke(editor);
				return;
			} catch (IllegalAccessException | InvocationTargetException e) {
			}
		}
		editor.commit();
	}

}
