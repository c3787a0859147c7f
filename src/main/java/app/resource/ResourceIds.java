/*
 * Maps names to int resource ids. The first block holds fixed literals, which the compiler copies
 * into every class that reads them, so changing one takes effect only after those classes are
 * recompiled. The block after the existing note copies each value from the generated R class's id
 * or string table instead. Every member is a plain static field read, with no state and no call
 * order.
 */
package app.resource;

/**
 * Declared final and holding only static fields, so callers read values as ResourceIds.name.
 */
public final class ResourceIds {

	/**
	 * Across the whole fixed block, the literals rise with the alphabetical order of their names.
	 * For example, china_month_day is 2131689838 and china_month_day_hour_minute, which sorts
	 * next, is 2131689839.
	 */
	public static final int china_month_day = 2131689838;

	public static final int china_month_day_hour_minute = 2131689839;

	public static final int china_year_month_day = 2131689840;

	public static final int china_year_month_day_hour_minute = 2131689841;

	public static final int china_year_month_day_single = 2131689842;

	/**
	 * This closes a gapless six-value china_ run at 2131689843. The next literal in name order,
	 * hour, jumps to 2131690279.
	 */
	public static final int china_year_month_single = 2131689843;

	/**
	 * hour and hour_minute sit one apart, at 2131690279 and 2131690280, because their names are
	 * adjacent in sort order.
	 */
	public static final int hour = 2131690279;

	public static final int hour_minute = 2131690280;

	/**
	 * left, at 2131690538, lies between hour_minute at 2131690280 and minute at 2131690635, as l
	 * sorts between h and m.
	 */
	public static final int left = 2131690538;

	public static final int minute = 2131690635;

	public static final int month_day = 2131690664;

	public static final int month_day_hour_minute = 2131690665;

	/**
	 * second, at 2131691287, stays above search_menu_title at 2131691283 further down, because
	 * search sorts before second; declaration order here does not follow value order.
	 */
	public static final int second = 2131691287;

	/**
	 * The seven year_month_day values run without gaps from 2131691884 to 2131691890, and each
	 * longer name sharing the prefix takes a higher number than the shorter one.
	 */
	public static final int year_month_day = 2131691884;

	public static final int year_month_day_hour_line = 2131691885;

	public static final int year_month_day_hour_minute = 2131691886;

	public static final int year_month_day_hour_minute_line = 2131691887;

	public static final int year_month_day_hour_minute_second = 2131691888;

	public static final int year_month_day_point = 2131691889;

	public static final int year_month_day_single = 2131691890;

	/**
	 * The abc_ names hold 31 values in a gapless run from 2131689530 to 2131689560, in
	 * alphabetical order. Wrapping a literal onto a second line does not change its value.
	 */
	public static final int abc_action_bar_home_description = 
			2131689530;
	public static final int abc_action_bar_home_description_format = 
			2131689531;
	public static final int abc_action_bar_home_subtitle_description_format = 
			2131689532;
	public static final int abc_action_bar_up_description = 
			2131689533;
	public static final int abc_action_menu_overflow_description = 
			2131689534;
	public static final int abc_action_mode_done = 
			2131689535;
	public static final int abc_activity_chooser_view_see_all = 
			2131689536;
	public static final int abc_activitychooserview_choose_application = 
			2131689537;
	public static final int abc_capital_off = 
			2131689538;
	public static final int abc_capital_on = 
			2131689539;
	/**
	 * The twelve abc_font_family_ entries occupy 2131689540 to 2131689551, one per name in sort
	 * order.
	 */
	public static final int abc_font_family_body_1_material = 
			2131689540;
	public static final int abc_font_family_body_2_material = 
			2131689541;
	public static final int abc_font_family_button_material = 
			2131689542;
	public static final int abc_font_family_caption_material = 
			2131689543;
	public static final int abc_font_family_display_1_material = 
			2131689544;
	public static final int abc_font_family_display_2_material = 
			2131689545;
	public static final int abc_font_family_display_3_material = 
			2131689546;
	public static final int abc_font_family_display_4_material = 
			2131689547;
	public static final int abc_font_family_headline_material = 
			2131689548;
	public static final int abc_font_family_menu_material = 
			2131689549;
	public static final int abc_font_family_subhead_material = 
			2131689550;
	public static final int abc_font_family_title_material = 
			2131689551;
	public static final int abc_search_hint = 
			2131689552;
	/**
	 * The five abc_searchview_description_ values run from 2131689553 for clear to 2131689557 for
	 * voice.
	 */
	public static final int abc_searchview_description_clear = 
			2131689553;
	public static final int abc_searchview_description_query = 
			2131689554;
	public static final int abc_searchview_description_search = 
			2131689555;
	public static final int abc_searchview_description_submit = 
			2131689556;
	public static final int abc_searchview_description_voice = 
			2131689557;
	public static final int abc_shareactionprovider_share_with = 
			2131689558;
	public static final int abc_shareactionprovider_share_with_application = 
			2131689559;
	/**
	 * This closes the abc_ run at 2131689560; no other fixed value falls inside 2131689530 to
	 * 2131689560.
	 */
	public static final int abc_toolbar_collapse_description = 
			2131689560;

	public static final int appbar_scrolling_view_behavior = 
			2131689626;
	
	public static final int bottom_sheet_behavior = 
			2131689753;

	/**
	 * character_counter_pattern, at 2131689822, is below china_month_day at 2131689838 because cha
	 * sorts before chi.
	 */
	public static final int character_counter_pattern = 
			2131689822;

	/**
	 * The password and path_password values run without gaps from 2131690979 to 2131690983.
	 * password_toggle comes first because s sorts before t.
	 */
	public static final int password_toggle_content_description = 
			2131690979;
	public static final int path_password_eye = 
			2131690980;
	public static final int path_password_eye_mask_strike_through = 
			2131690981;
	public static final int path_password_eye_mask_visible = 
			2131690982;
	public static final int path_password_strike_through = 
			2131690983;

	public static final int search_menu_title = 2131691283;

	/**
	 * This value, 2131691530, falls between second at 2131691287 and the year_ run starting at
	 * 2131691884.
	 */
	public static final int status_bar_notification_info_overflow = 
			2131691530;

	/**
	 * Declared last among the literals, but its value 2131689620 places it between the abc_ run
	 * and appbar_scrolling_view_behavior at 2131689626.
	 */
	public static final int app_name = 2131689620;
	

    // Names the code uses that have no fixed number: the resource table numbers them.
    public static final int btn_cancel = com.dorsario.tjjrj.R.id.btn_cancel;
    /**
     * Each reference must name a field that exists in R, spelled exactly; a name absent from R
     * stops this class compiling.
     */
    public static final int btn_submit = com.dorsario.tjjrj.R.id.btn_submit;
    public static final int camera_album = com.dorsario.tjjrj.R.id.camera_album;
    public static final int camera_close = com.dorsario.tjjrj.R.id.camera_close;
    public static final int camera_control_bottom_layout = com.dorsario.tjjrj.R.id.camera_control_bottom_layout;
    public static final int camera_control_view = com.dorsario.tjjrj.R.id.camera_control_view;
    public static final int camera_edit_btn_cancel = com.dorsario.tjjrj.R.id.camera_edit_btn_cancel;
    public static final int camera_edit_btn_done = com.dorsario.tjjrj.R.id.camera_edit_btn_done;
    public static final int camera_light = com.dorsario.tjjrj.R.id.camera_light;
    public static final int camera_save_image = com.dorsario.tjjrj.R.id.camera_save_image;
    public static final int camera_take_photo = com.dorsario.tjjrj.R.id.camera_take_photo;
    public static final int capture_containter = com.dorsario.tjjrj.R.id.capture_containter;
    public static final int capture_crop_layout = com.dorsario.tjjrj.R.id.capture_crop_layout;
    public static final int capture_preview = com.dorsario.tjjrj.R.id.capture_preview;
    public static final int capture_scan_line = com.dorsario.tjjrj.R.id.capture_scan_line;
    public static final int cb_photo = com.dorsario.tjjrj.R.id.cb_photo;
    public static final int clear = com.dorsario.tjjrj.R.id.clear;
    public static final int confirm = com.dorsario.tjjrj.R.id.confirm;
    public static final int cube_views_load_more_default_footer_text_view = com.dorsario.tjjrj.R.id.cube_views_load_more_default_footer_text_view;
    public static final int cube_views_load_more_default_progressbar = com.dorsario.tjjrj.R.id.cube_views_load_more_default_progressbar;
    public static final int daytext = com.dorsario.tjjrj.R.id.daytext;
    /**
     * decode, decode_failed and decode_succeeded are read from R.id, not R.string; only the open_
     * entries below read strings.
     */
    public static final int decode = com.dorsario.tjjrj.R.id.decode;
    public static final int decode_failed = com.dorsario.tjjrj.R.id.decode_failed;
    public static final int decode_succeeded = com.dorsario.tjjrj.R.id.decode_succeeded;
    public static final int define = com.dorsario.tjjrj.R.id.define;
    public static final int focus_image_view = com.dorsario.tjjrj.R.id.focus_image_view;
    public static final int ic_tab = com.dorsario.tjjrj.R.id.ic_tab;
    public static final int iv_album_la = com.dorsario.tjjrj.R.id.iv_album_la;
    public static final int iv_index_la = com.dorsario.tjjrj.R.id.iv_index_la;
    public static final int iv_photo = com.dorsario.tjjrj.R.id.iv_photo;
    public static final int iv_photo_bg = com.dorsario.tjjrj.R.id.iv_photo_bg;
    public static final int left_line = com.dorsario.tjjrj.R.id.left_line;
    public static final int left_time = com.dorsario.tjjrj.R.id.left_time;
    /**
     * The seven open_ entries read R.string, so they are string resource ids, usable with string
     * lookups such as getString rather than view lookups such as findViewById.
     */
    public static final int open_fair_key_date = com.dorsario.tjjrj.R.string.open_fair_key_date;
    public static final int open_fair_key_disable = com.dorsario.tjjrj.R.string.open_fair_key_disable;
    public static final int open_fair_key_invisible = com.dorsario.tjjrj.R.string.open_fair_key_invisible;
    public static final int open_fair_key_out_time = com.dorsario.tjjrj.R.string.open_fair_key_out_time;
    public static final int open_fair_not_key = com.dorsario.tjjrj.R.string.open_fair_not_key;
    public static final int open_fair_password_wrong = com.dorsario.tjjrj.R.string.open_fair_password_wrong;
    public static final int open_suss_welcome_back = com.dorsario.tjjrj.R.string.open_suss_welcome_back;
    public static final int pager = com.dorsario.tjjrj.R.id.pager;
    public static final int pagerindicator = com.dorsario.tjjrj.R.id.pagerindicator;
    public static final int qrcode_content = com.dorsario.tjjrj.R.id.qrcode_content;
    public static final int quit = com.dorsario.tjjrj.R.id.quit;
    /**
     * The R.id.recycleView reference keeps R's mixed-case spelling, since a field reference must
     * match R exactly, case included.
     */
    public static final int recycleView = com.dorsario.tjjrj.R.id.recycleView;
    public static final int restart_preview = com.dorsario.tjjrj.R.id.restart_preview;
    public static final int right_line = com.dorsario.tjjrj.R.id.right_line;
    public static final int right_time = com.dorsario.tjjrj.R.id.right_time;
    public static final int search_edit = com.dorsario.tjjrj.R.id.search_edit;
    public static final int surface_view = com.dorsario.tjjrj.R.id.surface_view;
    public static final int tab_title = com.dorsario.tjjrj.R.id.tab_title;
    public static final int tab_title_tips = com.dorsario.tjjrj.R.id.tab_title_tips;
    public static final int time_parent = com.dorsario.tjjrj.R.id.time_parent;
    public static final int titlebar = com.dorsario.tjjrj.R.id.titlebar;
    public static final int tv_ar = com.dorsario.tjjrj.R.id.tv_ar;
    public static final int tv_count_la = com.dorsario.tjjrj.R.id.tv_count_la;
    public static final int tv_name_la = com.dorsario.tjjrj.R.id.tv_name_la;
}
