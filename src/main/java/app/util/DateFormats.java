package app.util;

import java.text.SimpleDateFormat;

/**
 * Date formats in the default locale and time zone. Each call gives a new instance, since
 * SimpleDateFormat is not thread-safe.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /** yyyy-MM-dd */
    public static SimpleDateFormat getDayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public static SimpleDateFormat getDateFormat() {
        return getDayFormat();
    }

    /** yyyy-MM-dd HH:mm */
    public static SimpleDateFormat dateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }
}
