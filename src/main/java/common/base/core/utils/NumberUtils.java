package common.base.core.utils;

/**
 * Number parsing that does not throw.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** The decimal value of the text, 0 when it is null or not a whole number. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
