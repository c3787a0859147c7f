/*
 * Gives layout resource ids plain names; each field copies the R.layout entry with the same name,
 * covering activity, fragment, list-item, dialog and tab-indicator layouts.
 */
package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Layout ids by name, as the resource table numbers them.
 */
public final class LayoutIds {

    /**
     * Each name mirrors its R.layout entry exactly, so removing a layout from resources breaks
     * compilation of this class.
     */
    public static final int activity_fragment = R.layout.activity_fragment;
    public static final int activity_qr_scan = R.layout.activity_qr_scan;
    public static final int activity_tab_fragment = R.layout.activity_tab_fragment;
    public static final int camera_base_fragment = R.layout.camera_base_fragment;
    public static final int camera_edit_image_base_fragment = R.layout.camera_edit_image_base_fragment;
    public static final int common_listview = R.layout.common_listview;
    public static final int cube_views_load_more_default_footer = R.layout.cube_views_load_more_default_footer;
    public static final int global_view_calendar_select = R.layout.global_view_calendar_select;
    public static final int layout_album = R.layout.layout_album;
    public static final int layout_photoitem = R.layout.layout_photoitem;
    public static final int overlay_indexview = R.layout.overlay_indexview;
    public static final int pw_time = R.layout.pw_time;
    public static final int qrcode_dialog_layout = R.layout.qrcode_dialog_layout;
    public static final int searchbar_layout = R.layout.searchbar_layout;
    /**
     * The three tab_title_flow ids are distinct layouts; each field name, including
     * tab_title_flow_image_withe_indicator, must stay identical to its R.layout key.
     */
    public static final int tab_title_flow_image_indicator = R.layout.tab_title_flow_image_indicator;
    public static final int tab_title_flow_image_withe_indicator = R.layout.tab_title_flow_image_withe_indicator;
    public static final int tab_title_flow_indicator = R.layout.tab_title_flow_indicator;
    public static final int week_day_grid_item = R.layout.week_day_grid_item;

    private LayoutIds() {
    }
}
