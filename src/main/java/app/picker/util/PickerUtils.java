/*
 * Static picker helpers: one checks a PickerDate against a leading run of year, month, day and
 * hour, and one hides a batch of views.
 */
package app.picker.util;

import android.view.View;

import com.dorsario.component.pickerview.data.PickerDate;

public class PickerUtils {
    // Compares year, month, day and hour, as many of them as values are given (1 to 4).
    public static boolean isSameDate(PickerDate targetDate, int... basis) {
        // For example isSameDate(d, 2020, 5) is true only when d.year is 2020 and d.month is 5;
        // passing no values or more than four falls through to false.
        if (basis.length == 1) {
            return targetDate.year == basis[0];
        } else if (basis.length == 2) {
            return targetDate.year == basis[0] && targetDate.month == basis[1];
        } else if (basis.length == 3) {
            return targetDate.year == basis[0] && targetDate.month == basis[1] && targetDate.day == basis[2];
        } else if (basis.length == 4) {
            return targetDate.year == basis[0] && targetDate.month == basis[1] && targetDate.day == basis[2] && targetDate.hour == basis[3];
        }
        return false;
    }

    public static void hideViews(View... views) {
        // GONE removes each view from layout as well as hiding it; a null element throws when its
        // method is called.
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }
    }
}
