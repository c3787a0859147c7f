package timepicker;

import android.view.View;

import app.common.picker.timepicker.adapter.ArrayWheelAdapter;
import app.picker.config.LocaleStore;
import app.picker.config.PickerConfig;
import app.picker.util.PickerUtils;

import com.dorsario.component.R;
import com.dorsario.component.pickerview.data.PickerDate;
import com.dorsario.component.pickerview.wheel.WheelView;

import java.util.Calendar;

/**
 * The five date and time wheels of the pw_time layout. Each wheel offers only the values that
 * lie between the config's start and end dates given the wheels before it (a year equal to the
 * start year starts its months at the start month, and so on); unset bounds allow 100 years
 * back and 50 ahead. Wheels the config's type does not use are hidden. The wheels start at the
 * config's current date.
 */
class TimeWheels {

    private static final String[] LABEL_KEYS = {"year", "month", "day", "hour", "minute"};

    private final PickerConfig config;
    private final PickerDate minDate;
    private final PickerDate maxDate;
    private final WheelView year, month, day, hour, minute;
    /** The smallest value each wheel offers now, in wheel order. */
    private final int[] min = new int[5];

    TimeWheels(View root, PickerConfig config) {
        this.config = config;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        minDate = config.startDate.isNoRange() ? at(thisYear - 100, 0, 1, 0, 0) : config.startDate;
        maxDate = config.endDate.isNoRange() ? at(thisYear + 50, 11, 31, 23, 59) : config.endDate;

        year = (WheelView) root.findViewById(R.id.year);
        month = (WheelView) root.findViewById(R.id.month);
        day = (WheelView) root.findViewById(R.id.day);
        hour = (WheelView) root.findViewById(R.id.hour);
        minute = (WheelView) root.findViewById(R.id.minute);
        for (WheelView w : new WheelView[]{year, month, day, hour, minute}) {
            w.setCyclic(config.isCyclic);
        }
        switch (config.mType) {
            case YEAR_MONTH_DAY:
                PickerUtils.hideViews(hour, minute);
                break;
            case YEAR_MONTH:
                PickerUtils.hideViews(day, hour, minute);
                break;
            case HOURS_MINS:
                PickerUtils.hideViews(year, month, day);
                break;
            default:
                break;
        }

        PickerDate current = config.currentDate;
        fill(0, year, minDate.year, maxDate.year, current.year);
        updateMonths(current.month);
        updateDays(current.day);
        updateHours(current.hour);
        updateMinutes(current.minute);

        year.addChangedListener(new YearChangeListener(this));
        month.addChangedListener(new MonthChangeListener(this));
        day.addChangedListener(new DayChangeListener(this));
        hour.addChangedListener(new HourChangeListener(this));
    }

    private static PickerDate at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min);
        return new PickerDate(c.getTimeInMillis());
    }

    /** Puts the values from..to on the wheel and selects the one nearest to selected. */
    private void fill(int index, WheelView wheel, int from, int to, int selected) {
        if (to < from) to = from;
        String label = LocaleStore.getInstance().getValue(LABEL_KEYS[index]);
        String[] items = new String[to - from + 1];
        for (int v = from; v <= to; v++) {
            items[v - from] = (v < 10 ? "0" + v : String.valueOf(v)) + (label == null ? "" : label);
        }
        min[index] = from;
        wheel.setViewAdapter(new ArrayWheelAdapter<>(wheel.getContext(), items));
        wheel.setCurrentItem(Math.max(from, Math.min(to, selected)) - from);
    }

    private void updateMonths(int selected) {
        int y = getYear();
        int from = PickerUtils.isSameDate(minDate, y) ? minDate.month : 1;
        int to = PickerUtils.isSameDate(maxDate, y) ? maxDate.month : 12;
        fill(1, month, from, to, selected);
    }

    private void updateDays(int selected) {
        int y = getYear(), m = getMonth();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int from = PickerUtils.isSameDate(minDate, y, m) ? minDate.day : 1;
        int to = PickerUtils.isSameDate(maxDate, y, m) ? maxDate.day : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        fill(2, day, from, to, selected);
    }

    private void updateHours(int selected) {
        int y = getYear(), m = getMonth(), d = getCurrentDay();
        int from = PickerUtils.isSameDate(minDate, y, m, d) ? minDate.hour : 0;
        int to = PickerUtils.isSameDate(maxDate, y, m, d) ? maxDate.hour : 23;
        fill(3, hour, from, to, selected);
    }

    private void updateMinutes(int selected) {
        int y = getYear(), m = getMonth(), d = getCurrentDay(), h = getCurrentHour();
        int from = PickerUtils.isSameDate(minDate, y, m, d, h) ? minDate.minute : 0;
        int to = PickerUtils.isSameDate(maxDate, y, m, d, h) ? maxDate.minute : 59;
        fill(4, minute, from, to, selected);
    }

    void changeYear() {
        updateMonths(getMonth());
        changeMonth();
    }

    void changeMonth() {
        updateDays(getCurrentDay());
        changeDay();
    }

    void changeDay() {
        updateHours(getCurrentHour());
        changeHour();
    }

    void changeHour() {
        updateMinutes(getCurrentMinute());
    }

    int getYear() {
        return min[0] + year.getCurrentItem();
    }

    /** 1 to 12. */
    int getMonth() {
        return min[1] + month.getCurrentItem();
    }

    int getCurrentDay() {
        return min[2] + day.getCurrentItem();
    }

    int getCurrentHour() {
        return min[3] + hour.getCurrentItem();
    }

    int getCurrentMinute() {
        return min[4] + minute.getCurrentItem();
    }
}
