/*
 * Static cursor helper; closeCursor's body holds no statements, so the cursor is left exactly as
 * passed.
 */
package com.dorsario.lock.util2;

import android.database.Cursor;

public class CursorUtils {

    public static void closeCursor(Cursor cursor) {
    }
}
