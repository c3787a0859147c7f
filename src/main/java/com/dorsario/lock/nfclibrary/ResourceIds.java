/*
 * Holds named int constants, each value larger than the one declared before it, an order that
 * follows the names alphabetically. Most fields get their value where they are declared and so are
 * compile-time constants. Seven are blank finals assigned once in the static block at the end:
 * open_fair_key_date, open_fair_key_disable, open_fair_key_invisible, open_fair_key_out_time,
 * open_fair_not_key, open_fair_password_wrong and open_suss_welcome_back. There are no methods and
 * no state beyond these fields, so readers only look values up.
 */
package com.dorsario.lock.nfclibrary;

/**
 * Being final, the class cannot be subclassed; its fields are static, so no instance is needed to
 * read them.
 */
public final class ResourceIds {

  /**
   * Set at its declaration, this is a constant variable, so every class that reads it stores its
   * own copy of 2131689530 when compiled. A new value here reaches those classes only once they
   * are recompiled. The same holds for each field below that is given a value on its own line.
   */
  public static final int abc_action_bar_home_description = 2131689530;

  public static final int abc_action_bar_home_description_format = 2131689531;

  public static final int abc_action_bar_home_subtitle_description_format = 2131689532;

  public static final int abc_action_bar_up_description = 2131689533;

  public static final int abc_action_menu_overflow_description = 2131689534;

  public static final int abc_action_mode_done = 2131689535;

  public static final int abc_activity_chooser_view_see_all = 2131689536;

  public static final int abc_activitychooserview_choose_application = 2131689537;

  public static final int abc_capital_off = 2131689538;

  public static final int abc_capital_on = 2131689539;

  public static final int abc_font_family_body_1_material = 2131689540;

  public static final int abc_font_family_body_2_material = 2131689541;

  public static final int abc_font_family_button_material = 2131689542;

  public static final int abc_font_family_caption_material = 2131689543;

  public static final int abc_font_family_display_1_material = 2131689544;

  public static final int abc_font_family_display_2_material = 2131689545;

  public static final int abc_font_family_display_3_material = 2131689546;

  public static final int abc_font_family_display_4_material = 2131689547;

  public static final int abc_font_family_headline_material = 2131689548;

  public static final int abc_font_family_menu_material = 2131689549;

  public static final int abc_font_family_subhead_material = 2131689550;

  public static final int abc_font_family_title_material = 2131689551;

  public static final int abc_search_hint = 2131689552;

  public static final int abc_searchview_description_clear = 2131689553;

  public static final int abc_searchview_description_query = 2131689554;

  public static final int abc_searchview_description_search = 2131689555;

  public static final int abc_searchview_description_submit = 2131689556;

  public static final int abc_searchview_description_voice = 2131689557;

  public static final int abc_shareactionprovider_share_with = 2131689558;

  public static final int abc_shareactionprovider_share_with_application = 2131689559;

  public static final int abc_toolbar_collapse_description = 2131689560;

  /**
   * Values are not contiguous: abc_toolbar_collapse_description is 2131689560 and this one is
   * 2131689594, a jump of 34. A value therefore cannot be derived by counting entries.
   */
  public static final int aid_description = 2131689594;

  public static final int alert = 2131689598;

  public static final int all_photos = 2131689604;

  public static final int app_name = 2131689620;

  public static final int appbar_scrolling_view_behavior = 2131689626;

  public static final int bottom_sheet_behavior = 2131689753;

  public static final int btn_change = 2131689757;

  public static final int btn_wait = 2131689771;

  public static final int camera_open_error_des = 2131689794;

  public static final int camera_open_error_title = 2131689795;

  public static final int cancel = 2131689799;

  public static final int character_counter_pattern = 2131689822;

  public static final int check_qrcode = 2131689834;

  public static final int china_month_day = 2131689838;

  public static final int china_month_day_hour_minute = 2131689839;

  public static final int china_year_month_day = 2131689840;

  public static final int china_year_month_day_hour_minute = 2131689841;

  public static final int china_year_month_day_single = 2131689842;

  public static final int china_year_month_single = 2131689843;

  public static final int close = 2131689872;

  public static final int code_inout_box = 2131689880;

  public static final int common_waiting = 2131689895;

  public static final int complete = 2131689911;

  public static final int contin = 2131689927;

  public static final int cube_ptr_hours_ago = 2131689948;

  public static final int cube_ptr_last_update = 2131689949;

  public static final int cube_ptr_minutes_ago = 2131689950;

  public static final int cube_ptr_pull_down = 2131689951;

  public static final int cube_ptr_pull_down_to_refresh = 2131689952;

  public static final int cube_ptr_refresh_complete = 2131689953;

  public static final int cube_ptr_refreshing = 2131689954;

  public static final int cube_ptr_release_to_refresh = 2131689955;

  public static final int cube_ptr_seconds_ago = 2131689956;

  public static final int cube_views_load_more_click_to_load_more = 2131689957;

  public static final int cube_views_load_more_error = 2131689958;

  public static final int cube_views_load_more_loaded_empty = 2131689959;

  public static final int cube_views_load_more_loaded_no_more = 2131689960;

  public static final int cube_views_load_more_loading = 2131689961;

  public static final int data_format_error = 2131689975;

  public static final int default_request_error = 2131689994;

  /**
   * Another jump, from 2131689994 to 2131690104, yet the values still rise with the names.
   */
  public static final int exit = 2131690104;

  public static final int give_up = 2131690197;

  public static final int hce_service = 2131690244;

  public static final int hint_scan = 2131690250;

  public static final int hour = 2131690279;

  public static final int hour_minute = 2131690280;

  public static final int image_loading = 2131690304;

  public static final int individuality_edit_hint = 2131690315;

  public static final int key_detail = 2131690409;

  public static final int key_lock = 2131690435;

  public static final int key_menu_qrcode = 2131690456;

  public static final int left = 2131690538;

  public static final int max_img_limit_reached = 2131690606;

  public static final int meet_give_up = 2131690609;

  public static final int minute = 2131690635;

  public static final int month_day = 2131690664;

  public static final int month_day_hour_minute = 2131690665;

  public static final int network_connection_issue = 2131690776;

  public static final int network_error = 2131690777;

  public static final int network_settings = 2131690780;

  public static final int no_station_today = 2131690826;

  public static final int ok = 2131690863;

  public static final int once_key_preview = 2131690864;

  /**
   * As a blank final, it gets its value only in the static block, so it is not a constant
   * variable. It is read from this class at run time and cannot serve as a switch case label.
   */
  public static final int open_fair_key_date;

  /**
   * The language requires exactly one assignment in the static block, so deleting or repeating
   * that line fails to compile.
   */
  public static final int open_fair_key_disable;

  /**
   * Its static-block value, 2131690884, is one above open_fair_key_disable.
   */
  public static final int open_fair_key_invisible;

  public static final int open_fair_key_out_time;

  /**
   * Unlike its neighbours, this one is set inline and is a constant variable. Its value,
   * 2131690886, sits between open_fair_key_out_time (2131690885) and open_fair_not_key
   * (2131690887), so the static-block values keep the same rising sequence.
   */
  public static final int open_fair_need_network = 2131690886;

  public static final int open_fair_not_key;

  public static final int open_fair_password_wrong;

  public static final int open_points = 2131690893;

  public static final int open_success = 2131690895;

  public static final int open_suss = 2131690898;

  /**
   * Last of the seven blank finals; its static-block value, 2131690899, follows open_suss at
   * 2131690898.
   */
  public static final int open_suss_welcome_back;

  public static final int outer_title = 2131690931;

  public static final int page_can_not_open = 2131690932;

  public static final int password_error = 2131690974;

  public static final int password_toggle_content_description = 2131690979;

  public static final int path_password_eye = 2131690980;

  public static final int path_password_eye_mask_strike_through = 2131690981;

  public static final int path_password_eye_mask_visible = 2131690982;

  public static final int path_password_strike_through = 2131690983;

  public static final int photo_coper_title = 2131691037;

  public static final int photo_head_image_title = 2131691038;

  public static final int photo_picker_title = 2131691039;

  public static final int photo_unit = 2131691040;

  public static final int pickerview_cancel = 2131691041;

  public static final int pickerview_day = 2131691042;

  public static final int pickerview_hours = 2131691043;

  public static final int pickerview_minutes = 2131691044;

  public static final int pickerview_month = 2131691045;

  public static final int pickerview_seconds = 2131691046;

  public static final int pickerview_submit = 2131691047;

  public static final int pickerview_year = 2131691048;

  public static final int possible_reason = 2131691077;

  public static final int pp_menu_add_key = 2131691081;

  public static final int pp_menu_key_list = 2131691082;

  public static final int pp_menu_key_manage = 2131691083;

  public static final int pp_menu_key_quick = 2131691084;

  public static final int preview = 2131691091;

  public static final int qr_code = 2131691117;

  public static final int qrcode_scan_content = 2131691122;

  public static final int qrcode_scan_result = 2131691123;

  public static final int rationale_ask = 2131691125;

  public static final int rationale_ask_again = 2131691126;

  public static final int refresh_retry = 2131691188;

  public static final int save = 2131691263;

  public static final int search = 2131691279;

  public static final int search_menu_title = 2131691283;

  public static final int second = 2131691287;

  public static final int single_photo_picker_title = 2131691468;

  public static final int status_bar_notification_info_overflow = 2131691530;

  public static final int tag_day = 2131691584;

  public static final int tag_hour = 2131691585;

  public static final int tag_minute = 2131691586;

  public static final int tag_month = 2131691587;

  public static final int tag_second = 2131691588;

  public static final int tag_year = 2131691589;

  public static final int timeout_exception = 2131691656;

  public static final int title_settings_dialog = 2131691673;

  public static final int user_no_data = 2131691770;

  public static final int web_exception = 2131691836;

  public static final int went_on = 2131691857;

  public static final int year_month_day = 2131691884;

  public static final int year_month_day_hour_line = 2131691885;

  public static final int year_month_day_hour_minute = 2131691886;

  public static final int year_month_day_hour_minute_line = 2131691887;

  public static final int year_month_day_hour_minute_second = 2131691888;

  public static final int year_month_day_point = 2131691889;

  /**
   * Ends the inline constants; the blank finals declared above receive their values only in the
   * static block that follows.
   */
  public static final int year_month_day_single = 2131691890;

  static {
    // Runs once, when the class is initialized, as on the first read of one of these seven fields.
    // Reading only the inline constants does not initialize the class, because those reads use
    // copied values.
    open_fair_key_date = 2131690882;
    open_fair_key_disable = 2131690883;
    open_fair_key_invisible = 2131690884;
    open_fair_key_out_time = 2131690885;
    open_fair_not_key = 2131690887;
    open_fair_password_wrong = 2131690888;
    open_suss_welcome_back = 2131690899;
  }

}
