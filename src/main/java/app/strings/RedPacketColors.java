/*
 * Collects the colour resource ids used by the red-packet screens, each field copying the
 * same-named rp_ entry of R.color.
 */
package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Colour ids of the red-packet screens.
 */
public final class RedPacketColors {

    /**
     * All names carry the rp_ prefix of their R.color entries; a field compiles only while the
     * matching colour resource exists.
     */
    public static final int rp_background_white = R.color.rp_background_white;
    public static final int rp_button_blue = R.color.rp_button_blue;
    public static final int rp_money_red_light = R.color.rp_money_red_light;
    public static final int rp_text_all_black = R.color.rp_text_all_black;
    public static final int rp_text_black = R.color.rp_text_black;
    public static final int rp_text_grey = R.color.rp_text_grey;
    public static final int rp_text_red_color = R.color.rp_text_red_color;
    public static final int rp_text_transparent_black = R.color.rp_text_transparent_black;
    public static final int rp_text_unselected = R.color.rp_text_unselected;
    public static final int rp_title_color = R.color.rp_title_color;
    /**
     * rp_title_color and rp_title_transparent_color are separate resources, as are rp_text_black
     * and rp_text_transparent_black.
     */
    public static final int rp_title_transparent_color = R.color.rp_title_transparent_color;
    public static final int rp_top_red_color = R.color.rp_top_red_color;

    private RedPacketColors() {
    }
}
