/*
 * Process-wide singleton that maps weather ids to icon resources, formats car-restriction number
 * lists as text, and runs a minute clock on one TextView at a time. The clock keeps its runnable
 * and target view in fields. startClock builds or reuses the runnable and posts it a minute ahead.
 * Each tick rewrites the view's text and calls startClock again to schedule the next, and
 * stopClock removes the pending tick.
 */
package com.dorsario.lock.weather;

import android.content.Context;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

import java.util.List;

public class WeatherViewHelper {
    // Raw icon per weather id; ids without an own icon reuse another one.
    private final int[] weatherRawIds = new int[]{
            R.raw.weather_id_0,
            R.raw.weather_id_1,
            R.raw.weather_id_2,
            R.raw.weather_id_3,
            R.raw.weather_id_4,
            R.raw.weather_id_5,
            R.raw.weather_id_6,
            R.raw.weather_id_7,
            R.raw.weather_id_8,
            R.raw.weather_id_9,
            R.raw.weather_id_10,
            R.raw.weather_id_11,
            R.raw.weather_id_12,
            R.raw.weather_id_13,
            R.raw.weather_id_14,
            R.raw.weather_id_15,
            R.raw.weather_id_16,
            R.raw.weather_id_17,
            R.raw.weather_id_18,
            R.raw.weather_id_6, //19
            R.raw.weather_id_20,
            R.raw.weather_id_8,
            R.raw.weather_id_9,
            R.raw.weather_id_11,
            R.raw.weather_id_12,
            R.raw.weather_id_12,
            R.raw.weather_id_15,
            R.raw.weather_id_16,
            R.raw.weather_id_17,
            R.raw.weather_id_29,
            R.raw.weather_id_30,
            R.raw.weather_id_31,
            R.raw.weather_id_99,
            R.raw.weather_id_33,
            R.raw.weather_id_99
    };
    /**
     * Both fields describe the single clock currently running; starting it on another view
     * replaces them.
     */
    private Runnable mRunnable;
    private TextView mClockView;

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by class
     * initialization.
     */
    private static final class InstanceHolder {
        private static final WeatherViewHelper INSTANCE = new WeatherViewHelper();
    }

    public static WeatherViewHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getWeatherIconId(int weatherId1, Context mContext) {

        // Ten ids map to drawable resources. Every other id indexes weatherRawIds and gets a raw
        // resource; id 21, for example, gives weather_id_8.
        switch (weatherId1) {
            case 6:
                return R.drawable.weather_id_6;
            case 17:
                return R.drawable.weather_id_17;
            case 19:
                return R.drawable.weather_id_19;
            case 28:
                return R.drawable.weather_id_28;
            case 10:
                return R.drawable.weather_id_10;
            case 11:
                return R.drawable.weather_id_11;
            case 12:
                return R.drawable.weather_id_12;
            case 23:
                return R.drawable.weather_id_23;
            case 24:
                return R.drawable.weather_id_24;
            case 25:
                return R.drawable.weather_id_25;
            default:
                try {
                    // The table covers ids 0 to 34. Negative or larger ids, e.g. 40, hit the catch
                    // and fall back to weather_id_99.
                    return weatherRawIds[weatherId1];
                } catch (ArrayIndexOutOfBoundsException ex) {
                    return R.raw.weather_id_99;
                }
        }
    }

    //获取限行信息并格式化成String
    public String formatCarLimit(Context context, List<Integer> carLimit) {
        StringBuilder ret = new StringBuilder();
        // null gives "--", an empty list gives the no-limit text, and [2, 7] gives "2和7".
        if (carLimit == null) {
            ret.append("--");
            return ret.toString();
        } else if (carLimit.size() == 0) {
            ret.append(context.getString(R.string.today_no_limit_line));
            return ret.toString();
        }
        // The separator is appended after every number but the last.
        for (int i = 0; i < carLimit.size() - 1; i++)
            ret.append(String.valueOf(carLimit.get(i)) + "和");
        ret.append(carLimit.get(carLimit.size() - 1));
        return ret.toString();
    }

    public void stopClock(TextView tv) {
        // Removes only the current runnable, so this stops the clock only if tv is the view last
        // passed to startClock.
        tv.removeCallbacks(mRunnable);
    }

    public void startClock(final TextView tv) {
        // A clock already running on the same view reuses its runnable, so the self-call in the
        // tick only posts it again.
        if (mRunnable == null || mClockView != tv) {
            // The runnable is rebuilt whenever a different TextView is passed in, and the
            // previous view's pending tick is removed.
            if (mClockView != null && mRunnable != null)
                mClockView.removeCallbacks(mRunnable);
            mClockView = tv;
            mRunnable = () -> {
                // Advances from the view's own text, not the system time. The text must be "H:MM"
                // with integer parts or parsing throws.
                String[] time = tv.getText().toString().split(":");
                int hour = Integer.valueOf(time[0]);
                int minute = Integer.valueOf(time[1]) + 1;
                // Minute 60 rolls into the next hour and hour 24 back to 0, so "23:59" becomes
                // "0:00"; hours are not zero-padded.
                if (minute >= 60) {
                    minute = 0;
                    hour++;
                    if (hour >= 24)
                        hour = 0;
                }
                tv.setText(hour + ":"
                        + (minute < 10 ? "0" + minute : minute));
                // The view is the same, so this reposts the existing runnable a minute later and
                // keeps the clock ticking until stopClock.
                startClock(tv);
            };
        }
        // Each tick fires 60000 ms after its post, not on a wall-clock minute boundary.
        tv.postDelayed(mRunnable, 60000);
    }

    /**
     * Private, so the holder in getInstance is the only source of instances.
     */
    private WeatherViewHelper() {
        super();
    }
}
