package app.resource;

/**
 * Every field is a compile-time constant, so javac copies the value into each class that reads it.
 * A changed value reaches callers only when they are recompiled.
 */
public final class ResourceIds {

	/**
	 * The date and time pattern names run in ascending value order, from 2131689838 to 2131689843
	 * for the china_ group. Keep every value unique, because a lookup by number cannot tell two
	 * names apart.
	 */
	public static final int china_month_day = 2131689838;

	public static final int china_month_day_hour_minute = 2131689839;

	public static final int china_year_month_day = 2131689840;

	public static final int china_year_month_day_hour_minute = 2131689841;

	public static final int china_year_month_day_single = 2131689842;

	public static final int china_year_month_single = 2131689843;

	public static final int hour = 2131690279;

	public static final int hour_minute = 2131690280;

	public static final int left = 2131690538;

	public static final int minute = 2131690635;

	public static final int month_day = 2131690664;

	public static final int month_day_hour_minute = 2131690665;

	public static final int second = 2131691287;

	public static final int year_month_day = 2131691884;

	public static final int year_month_day_hour_line = 2131691885;

	public static final int year_month_day_hour_minute = 2131691886;

	public static final int year_month_day_hour_minute_line = 2131691887;

	public static final int year_month_day_hour_minute_second = 2131691888;

	public static final int year_month_day_point = 2131691889;

	public static final int year_month_day_single = 2131691890;

	/**
	 * The abc_ names take consecutive values from 2131689530 to 2131689560, one number apart. A
	 * value inserted out of order would collide with its neighbour.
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
	public static final int abc_toolbar_collapse_description = 
			2131689560;

	/**
	 * Values here must match the table the packaged app was built with. A mismatch resolves to a
	 * different entry or to none.
	 */
	public static final int appbar_scrolling_view_behavior = 
			2131689626;
	
	public static final int bottom_sheet_behavior = 
			2131689753;

	public static final int character_counter_pattern = 
			2131689822;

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

	public static final int status_bar_notification_info_overflow = 
			2131691530;

	/**
	 * This value sits between the abc_ and date groups, outside both consecutive ranges.
	 */
	public static final int app_name = 2131689620;
	
}
