/*
 * Robolectric tests for the time picker dialog: each test builds one on a started activity, turns
 * its wheels by view id, then clicks submit or cancel. They check the epoch-millisecond value that
 * the callback stored in picked, and whether the dialog still shows. A test calls show to build
 * and display the dialog with a callback that writes picked, then calls wheel to fetch each wheel
 * it turns, which fails the test when the id is missing.
 */
package timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Activity;

import com.dorsario.component.R;
import com.dorsario.component.pickerview.data.Type;
import com.dorsario.component.pickerview.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePickerDialogTest {

    private Activity activity;
    /**
     * Null until the dialog's callback runs, so a null after cancel shows that no time was
     * delivered; JUnit makes a new instance for each test, so every test starts from null.
     */
    private Long picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Without clear() the calendar keeps the current seconds and milliseconds, which set()
        // leaves untouched, and expected values would not match the picker's whole-minute times.
        c.clear();
        // Calendar months count from 0, so month - 1 lets callers write real months: at(2024, 3,
        // 15, 10, 30) is 15 March 2024, 10:30 local time.
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    private TimePickerDialog show(TimePickerDialog.TimePickerBuilder builder) {
        // The lambda overwrites picked with the millis handed back on submit; the tests then read
        // picked to see what was delivered.
        TimePickerDialog dialog = builder.setCallback((picker, millis) -> picked = millis).build();
        dialog.show();
        return dialog;
    }

    private static WheelView wheel(TimePickerDialog dialog, int id) {
        WheelView wheel = (WheelView) dialog.findViewById(id);
        // Fails the test here when the shown layout has no view with that id, rather than with a
        // NullPointerException at the first wheel call.
        assertNotNull(wheel);
        return wheel;
    }

    @Test
    public void submitReturnsTheTimeTheWheelsShow() {
        TimePickerDialog dialog = show(new TimePickerDialog.TimePickerBuilder(activity)
                .setType(Type.ALL)
                .setStartTime(at(2024, 3, 15, 10, 30)));

        WheelView day = wheel(dialog, R.id.day);
        // One day later and five minutes earlier than the start of 15 March 10:30 should give 16
        // March 10:25, the value asserted below.
        day.setCurrentItem(day.getCurrentItem() + 1);
        WheelView minute = wheel(dialog, R.id.minute);
        minute.setCurrentItem(minute.getCurrentItem() - 5);
        dialog.findViewById(R.id.btn_submit).performClick();

        assertEquals(Long.valueOf(at(2024, 3, 16, 10, 25)), picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelsOfferOnlyTheDaysUpToTheEndTime() {
        TimePickerDialog dialog = show(new TimePickerDialog.TimePickerBuilder(activity)
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setStartTime(at(2024, 3, 15, 0, 0))
                .setEndTime(at(2024, 3, 20, 23, 59)));

        WheelView day = wheel(dialog, R.id.day);
        // Index 40 lies far past the six days, 15 to 20 March, that the start and end times allow;
        // the assertion expects the pick to stop at 20 March, the end day, at 00:00.
        day.setCurrentItem(40);
        dialog.findViewById(R.id.btn_submit).performClick();

        assertEquals(Long.valueOf(at(2024, 3, 20, 0, 0)), picked);
    }

    @Test
    public void cancelReturnsNothing() {
        // No type, times or cyclic setting are given, so the dialog runs on the builder's
        // defaults; only the cancel path is checked.
        TimePickerDialog dialog = show(new TimePickerDialog.TimePickerBuilder(activity));
        dialog.findViewById(R.id.btn_cancel).performClick();

        // Requires that cancel closes the dialog without calling the callback.
        assertEquals(null, picked);
        assertFalse(dialog.isShowing());
    }
}
