/*
 * Holds colour resource ids under short names, each field copying the same-named entry of the
 * app's R.color table.
 */
package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Colour ids by name, as the resource table numbers them.
 */
public final class ColorIds {

    /**
     * Each name must match an R.color entry exactly; removing or renaming one there stops this
     * class compiling.
     */
    public static final int calendar_bg = R.color.calendar_bg;
    public static final int common_color = R.color.common_color;
    public static final int dark_blue = R.color.dark_blue;
    public static final int green = R.color.green;
    public static final int white = R.color.white;
    public static final int light_gray = R.color.light_gray;
    public static final int light_green = R.color.light_green;
    public static final int radio_button_selected_color = R.color.radio_button_selected_color;

    private ColorIds() {
    }
}
