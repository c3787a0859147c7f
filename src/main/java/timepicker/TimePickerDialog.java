/*
 * Bottom-anchored dialog for picking a date and time. The builder fills a PickerConfig and also
 * writes its labels into the shared LocaleStore. The dialog inflates its layout and hands the
 * config to TimeWheels to build the wheels. On submit it reads year, month, day, hour and minute
 * from the wheels into a millisecond time and passes that to the configured callback.
 */
package timepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.strings.LayoutIds;
import app.resource.ResourceIds;
import app.strings.StringResourceIds;
import app.strings.StyleIds;
import app.picker.config.LocaleStore;
import app.picker.config.PickerConfig;
import app.picker.listener.OnTimeSelectListener;

import com.dorsario.component.pickerview.data.PickerDate;
import com.dorsario.component.pickerview.data.Type;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View submitButton;
    private View cancelButton;
    PickerConfig model;

    private TimeWheels wheels;
    private long timeMillis;

    public TimePickerDialog(Context context, PickerConfig pickerConfig) {
        super(context, StyleIds.MyWidget_ActionSheet);
        // Must be set before initView runs on the next line, since initView passes it to
        // TimeWheels.
        this.model = pickerConfig;
        // init layout
        setContentView(initView());

        // Removing decor padding and setting bottom gravity, full width and wrapped height turns
        // the dialog into a full-width sheet at the bottom of the screen.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Touching outside dismisses without calling the callback, which only submit invokes.
        setCanceledOnTouchOutside(true);

        // update locale
        Configuration conf = context.getResources().getConfiguration();
        Locale locale = conf.locale;
        // Stores the context's current locale in the shared LocaleStore singleton.
        LocaleStore.getInstance().setLocale(locale);
    }

    void submit() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so seconds and milliseconds are 0 and the result is
        // exact to the minute.
        calendar.clear();
        calendar.set(Calendar.YEAR, wheels.getYear());
        // Calendar months are 0-based, so a wheel month of 3 becomes index 2, March.
        calendar.set(Calendar.MONTH, wheels.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, wheels.getCurrentDay());
        calendar.set(Calendar.HOUR_OF_DAY, wheels.getCurrentHour());
        calendar.set(Calendar.MINUTE, wheels.getCurrentMinute());
        // The time is computed in the device's default time zone, which Calendar.getInstance uses.
        timeMillis = calendar.getTimeInMillis();

        // Without a callback the selection is discarded and the dialog just closes.
        if (model.mCallBack != null) {
            model.mCallBack.onTimeSelect(this, timeMillis);
        }
        dismiss();
    }

    View initView() {
        // Inflated with no parent, because the view is then set as the dialog's whole content.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.pw_time, null);
        submitButton = rootView.findViewById(ResourceIds.btn_submit);
        submitButton.setTag("submit");
        cancelButton = rootView.findViewById(ResourceIds.btn_cancel);
        cancelButton.setTag("cancel");
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        wheels = new TimeWheels(rootView, model);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; clicks on any other view do nothing.
        int id = v.getId();
        if (id == ResourceIds.btn_cancel) {
            dismiss();
        } else if (id == ResourceIds.btn_submit) {
            submit();
        }
    }

    /**
     * Collects options into one PickerConfig; each build call creates a dialog holding that same
     * config object.
     */
    public static class TimePickerBuilder {

        Context context;
        String titleText = "TimePicker";
        String cancelText = "Cancel";
        String submitText = "Complete";
        String mYear = "Year";
        String mMonth = "Month";
        String dayLabel =  "Day";
        String hourLabel = "Hour";
        String minuteLabel = "Minute";
        PickerConfig model;

        /**
         * Replaces the English defaults with string resources, and each label setter also writes
         * to the LocaleStore singleton, so creating a builder changes labels shared by every
         * picker.
         */
        public TimePickerBuilder(Context context) {
            this.model = new PickerConfig();
            this.context = context;
            setCancelText(context.getString(StringResourceIds.pickerview_cancel));
            setSubmitText(context.getString(StringResourceIds.pickerview_submit));
            setYearLabel(context.getString(StringResourceIds.pickerview_year));
            setMonthLabel(context.getString(StringResourceIds.pickerview_month));
            setDayLabel(context.getString(StringResourceIds.pickerview_day));
            setHourLabel(context.getString(StringResourceIds.pickerview_hours));
            setMinuteLabel(context.getString(StringResourceIds.pickerview_minutes));
        }

        /**
         * This value goes into currentDate, while setCurrentTime fills startDate.
         */
        public TimePickerBuilder setStartTime(long start_time) {
            model.currentDate = new PickerDate(start_time);
            return this;
        }

        public TimePickerBuilder setEndTime(long end_time) {
            model.endDate = new PickerDate(end_time);
            return this;
        }

        public TimePickerBuilder setCurrentTime(long current_time) {
            model.startDate = new PickerDate(current_time);
            return this;
        }

        public TimePickerBuilder setType(Type type) {
            model.mType = type;
            return this;
        }

        /**
         * Later setter calls still change the config this dialog holds, since it is passed on, not
         * copied.
         */
        public TimePickerDialog build() {
            return new TimePickerDialog(context, model);
        }

        public TimePickerBuilder setCyclic(boolean cyclic) {
            model.isCyclic = cyclic;
            return this;
        }

        public TimePickerBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public TimePickerBuilder setDayLabel(String dayLabel) {
            this.dayLabel = dayLabel;
            // Stored under the key "day"; the year, month, hour and minute setters use matching
            // keys.
            LocaleStore.getInstance().putValue("day", dayLabel);
            return this;
        }

        public TimePickerBuilder setHourLabel(String hourLabel) {
            this.hourLabel = hourLabel;
            LocaleStore.getInstance().putValue("hour", hourLabel);
            return this;
        }

        public TimePickerBuilder setMinuteLabel(String minuteLabel) {
            this.minuteLabel = minuteLabel;
            LocaleStore.getInstance().putValue("minute", minuteLabel);
            return this;
        }

        public TimePickerBuilder setMonthLabel(String monthLabel) {
            this.mMonth = monthLabel;
            LocaleStore.getInstance().putValue("month", monthLabel);
            return this;
        }

        public TimePickerBuilder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public TimePickerBuilder setYearLabel(String yearLabel) {
            this.mYear = yearLabel;
            LocaleStore.getInstance().putValue("year", yearLabel);
            return this;
        }

        /**
         * Invoked from submit with the dialog and the chosen time in milliseconds.
         */
        public TimePickerBuilder setCallback(OnTimeSelectListener listener) {
            model.mCallBack = listener;
            return this;
        }
    }
}
