/*
 * Holds drawable resource ids under plain names; every field copies the R.drawable entry of the
 * same name, so callers can reference drawables through this class instead of R.
 */
package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Drawable ids by name, as the resource table numbers them.
 */
public final class DrawableIds {

    /**
     * Field names must match R.drawable entries exactly, so a drawable renamed or removed there
     * fails compilation here rather than at runtime.
     */
    public static final int album_item_placeholder = R.drawable.album_item_placeholder;
    public static final int camera_album_selector = R.drawable.camera_album_selector;
    public static final int camera_light_off = R.drawable.camera_light_off;
    public static final int camera_light_on = R.drawable.camera_light_on;
    public static final int common_bg = R.drawable.common_bg;
    public static final int ic_key_list_bottom = R.drawable.ic_key_list_bottom;
    public static final int photo_item_placeholder = R.drawable.photo_item_placeholder;
    /**
     * The checked and unchecked radio ids come in parallel sets of four: default, left, middle and
     * right.
     */
    public static final int radio_checked_default = R.drawable.radio_checked_default;
    public static final int radio_checked_left = R.drawable.radio_checked_left;
    public static final int radio_checked_middle = R.drawable.radio_checked_middle;
    public static final int radio_checked_right = R.drawable.radio_checked_right;
    public static final int radio_unchecked_default = R.drawable.radio_unchecked_default;
    public static final int radio_unchecked_left = R.drawable.radio_unchecked_left;
    public static final int radio_unchecked_middle = R.drawable.radio_unchecked_middle;
    public static final int radio_unchecked_right = R.drawable.radio_unchecked_right;
    public static final int titlebar_back_white_normal = R.drawable.titlebar_back_white_normal;

    private DrawableIds() {
    }
}
