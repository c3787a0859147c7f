/*
 * Maps names to Android string resource ids, so other code can pass one int to whatever looks the
 * text up. Most fields hold a fixed literal number, while the group near the end copies the
 * same-named field of R.string. No field is derived from another field of this class, and nothing
 * here changes after class initialization. The literal fields are compile-time constants, so the
 * compiler copies their numbers into every class that reads them rather than reading them here at
 * run time.
 */
package app.strings;

/**
 * Holds only static final int fields, so callers never need an instance and read every id as
 * StringResourceIds.name. The literal ids rise strictly in source order, from 2131689472 at the
 * top to 2131691899 for your_no_bankcard, so no two of them share a number. Each id is an opaque
 * key: its only meaning is that the resource table maps it to a string. Because the literal values
 * are inlined into callers, editing one here only takes effect in a caller after that caller is
 * compiled again.
 */
public final class StringResourceIds {
	/**
	 * Names that begin with an uppercase letter come first and the lowercase names follow, which
	 * matches character-code order where 'A' to 'Z' sort before 'a' to 'z'. The numbers rise with
	 * that order: Whether_to_empty_all_chats is 2131689523, and the first lowercase name,
	 * abc_action_bar_home_description, is 2131689530. A new literal id placed out of that order
	 * would break the strictly rising sequence that lets a reader see at a glance that no two ids
	 * collide.
	 */
	public static final int Agreed_to_your_group_chat_application = 2131689472;
	public static final int Are_connected_to_each_other = 2131689473;
	public static final int Cant_chat_with_yourself = 2131689474;
	/**
	 * The literal ids are not contiguous. Cant_chat_with_yourself is 2131689474 and the next
	 * field, Connection_failure, is 2131689477, so nothing in this class holds 2131689475 or
	 * 2131689476. Code must never reach one id by adding an offset to another, because the result
	 * can be a number that no field here names.
	 */
	public static final int Connection_failure = 2131689477;
	public static final int Did_not_download = 2131689479;
	public static final int Download_the_pictures = 2131689480;
	/**
	 * A name with the _new suffix is a separate id, one higher than its base name:
	 * Download_the_pictures is 2131689480 and Download_the_pictures_new is 2131689481. Passing one
	 * never yields the other's text, so any place that should switch between them must choose the
	 * field explicitly.
	 */
	public static final int Download_the_pictures_new = 2131689481;
	public static final int Failed_to_download_file = 2131689482;
	public static final int File_does_not_exist = 2131689483;
	public static final int Hands_free = 2131689484;
	public static final int Has_been_cancelled = 2131689485;
	public static final int Have_downloaded = 2131689486;
	/**
	 * The run breaks here. Have_downloaded is 2131689486 and In_the_call is 2131689497, a jump of
	 * 11. Nothing in this class fills the space between them.
	 */
	public static final int In_the_call = 2131689497;
	public static final int Invite_you_to_join_a_group_chat = 2131689498;
	public static final int Is_download_voice_click_later = 2131689499;
	public static final int Is_moved_into_blacklist = 2131689500;
	public static final int Is_not_yet_connected_to_the_server = 2131689501;
	public static final int Move_into_blacklist_failure = 2131689502;
	public static final int Move_into_blacklist_success = 2131689503;
	public static final int Recording_without_permission = 2131689508;
	public static final int Refused = 2131689509;
	public static final int Select_the_contact = 2131689510;
	public static final int Send_voice_need_sdcard_support = 2131689511;
	public static final int The_file_is_not_greater_than_10_m = 2131689512;
	public static final int The_other_is_hang_up = 2131689513;
	public static final int The_other_is_not_online = 2131689514;
	public static final int The_other_is_on_the_phone = 2131689515;
	public static final int The_other_is_on_the_phone_please = 2131689516;
	public static final int The_other_party_did_not_answer = 2131689517;
	/**
	 * The_other_party_did_not_answer_new is 2131689518, one above The_other_party_did_not_answer
	 * at 2131689517. As with the other _new pair above, these are two distinct ids, and changing a
	 * caller from one to the other changes which string it gets.
	 */
	public static final int The_other_party_did_not_answer_new = 2131689518;
	public static final int The_other_party_has_refused_to = 2131689519;
	public static final int The_other_party_is_not_online = 2131689520;
	public static final int The_other_party_refused_to_accept = 2131689521;
	public static final int The_recording_time_is_too_short = 2131689522;
	public static final int Whether_to_empty_all_chats = 2131689523;
	/**
	 * The abc_ names start a block whose numbers run from 2131689530 to 2131689560 without a gap.
	 * Even so, the alphabetical order of the names decides their position, so the numbers say
	 * nothing about how the strings relate to one another.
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
	/**
	 * abc_font_family_body_1_material through abc_font_family_title_material hold consecutive
	 * values from 2131689540 to 2131689551. They follow alphabetical spelling, so body_2
	 * (2131689541) comes before button (2131689542). Any code that treats these as a numbered
	 * range must start from the first field and end at the last, and it would break if another
	 * font name were added between them.
	 */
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
	 * After abc_toolbar_collapse_description at 2131689560 the next value is add_bankcard at
	 * 2131689570, a gap of 10. Gaps like this show up all through the literal group, and that is
	 * why only the field names, and never arithmetic on the numbers, are a sound way to refer to a
	 * string.
	 */
	public static final int add_bankcard = 2131689570;
	public static final int address_book = 2131689581;
	public static final int after_tomorrow = 2131689588;
	public static final int agree = 2131689589;
	public static final int alert = 2131689598;
	public static final int ali_pay = 2131689600;
	public static final int all_members = 2131689603;
	public static final int all_photos = 2131689604;
	public static final int answer = 2131689616;
	public static final int app_name = 2131689620;
	public static final int appbar_scrolling_view_behavior = 2131689626;
	public static final int attach_file = 2131689689;
	public static final int attach_location = 2131689690;
	public static final int attach_picture = 2131689691;
	public static final int attach_red_packet = 2131689692;
	public static final int attach_take_pic = 2131689693;
	public static final int attach_video = 2131689694;
	public static final int attach_video_call = 2131689695;
	public static final int attach_voice_call = 2131689696;
	public static final int bank_card_number = 2131689719;
	public static final int before_tomorrow_24_hour_to_account = 2131689725;
	public static final int before_yesterday = 2131689726;
	public static final int best_count = 2131689733;
	public static final int best_luck = 2131689734;
	public static final int blacklist = 2131689748;
	public static final int bottom_sheet_behavior = 2131689753;
	/**
	 * Same-looking names are different ids. btn_cancel is 2131689756, cancel is 2131689799 and
	 * pickerview_cancel is 2131691041. If a caller is moved from one to another, the displayed
	 * text can change even when the words in the names match.
	 */
	public static final int btn_cancel = 2131689756;
	public static final int btn_change = 2131689757;
	public static final int btn_know = 2131689759;
	public static final int btn_next_step = 2131689760;
	public static final int btn_ok = 2131689761;
	public static final int btn_put_money = 2131689763;
	public static final int btn_retry = 2131689764;
	public static final int btn_secretly_look = 2131689765;
	public static final int btn_silence_turn_off = 2131689766;
	public static final int btn_str_resend = 2131689767;
	public static final int btn_str_send_sms_code = 2131689768;
	public static final int btn_text_open_money = 2131689769;
	public static final int btn_wait = 2131689771;
	public static final int button_pushtotalk = 2131689778;
	public static final int button_save = 2131689779;
	public static final int button_send = 2131689780;
	public static final int call_duration = 2131689787;
	public static final int camera_open_error_des = 2131689794;
	public static final int camera_open_error_title = 2131689795;
	public static final int cancel = 2131689799;
	public static final int cant_find_pictures = 2131689807;
	public static final int captcha_send_phone = 2131689809;
	public static final int change = 2131689814;
	public static final int change_default = 2131689815;
	public static final int change_detail = 2131689816;
	public static final int change_limit_msg = 2131689817;
	public static final int change_recharge = 2131689819;
	public static final int change_withdraw = 2131689820;
	public static final int change_withdraw_all = 2131689821;
	public static final int character_counter_pattern = 2131689822;
	public static final int check_lucky = 2131689828;
	public static final int check_money = 2131689829;
	public static final int check_money_records = 2131689830;
	public static final int check_qrcode = 2131689834;
	/**
	 * The china_ fields are consecutive, from 2131689838 to 2131689843, and the year_month_day
	 * group further down runs from 2131691884 to 2131691890. The two groups are far apart in
	 * number and unrelated, so each format must be named by its own field.
	 */
	public static final int china_month_day = 2131689838;
	public static final int china_month_day_hour_minute = 2131689839;
	public static final int china_year_month_day = 2131689840;
	public static final int china_year_month_day_hour_minute = 2131689841;
	public static final int china_year_month_day_single = 2131689842;
	public static final int china_year_month_single = 2131689843;
	public static final int choose_bank_branch_name_plz = 2131689848;
	public static final int choose_bank_branch_title = 2131689849;
	public static final int choose_city_plz = 2131689852;
	public static final int choose_city_title = 2131689853;
	public static final int choose_pay_jd_limit = 2131689857;
	public static final int choose_pay_no_limit = 2131689858;
	public static final int choose_pay_type_title = 2131689859;
	public static final int choose_province_plz = 2131689861;
	public static final int choose_province_title = 2131689862;
	public static final int close = 2131689872;
	public static final int code_inout_box = 2131689880;
	public static final int common_empty_msg = 2131689890;
	public static final int common_error_msg = 2131689891;
	public static final int common_loading_message = 2131689893;
	public static final int common_no_network_msg = 2131689894;
	public static final int common_waiting = 2131689895;
	public static final int complete = 2131689911;
	public static final int complete_card_information = 2131689912;
	public static final int confirm_resend = 2131689919;
	public static final int connect_failuer_toast = 2131689922;
	public static final int contin = 2131689927;
	public static final int copy_message = 2131689933;
	public static final int count_unit = 2131689935;
	/**
	 * cube_ptr_ ids run from 2131689948 to 2131689956 and cube_views_load_more_ ids continue from
	 * 2131689957 to 2131689961. The two prefixes are adjacent only because of spelling order. A
	 * new name sorting between them would have to shift every later literal to keep the rising
	 * sequence.
	 */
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
	public static final int debit_card = 2131689979;
	public static final int default_money_greeting = 2131689992;
	public static final int default_request_error = 2131689994;
	public static final int delete = 2131690011;
	public static final int delete_message = 2131690014;
	public static final int delete_video = 2131690016;
	public static final int delete_voice = 2131690017;
	public static final int detail_money_sign = 2131690022;
	public static final int dialog_title_pay = 2131690036;
	public static final int dialog_title_tips = 2131690037;
	public static final int did_not_answer = 2131690039;
	public static final int direct_call = 2131690042;
	public static final int document_add_bankcard = 2131690047;
	public static final int document_add_bankcard_verify_identity = 2131690048;
	public static final int document_add_pay_bankcard = 2131690049;
	public static final int document_recover_pwd = 2131690050;
	public static final int downwaiting = 2131690052;
	public static final int dynamic_expression = 2131690057;
	public static final int easemob_red_packet = 2131690058;
	public static final int easemob_transfer_packet = 2131690059;
	public static final int ed_search_word = 2131690060;
	public static final int edit_bankcard_hint = 2131690062;
	public static final int edit_card_name_hint = 2131690063;
	public static final int edit_id_card_number_hint = 2131690064;
	public static final int edit_phone_number_hint = 2131690065;
	public static final int error_is_bankcard_number = 2131690091;
	public static final int error_is_id_card_number = 2131690092;
	public static final int error_is_phone_number = 2131690093;
	public static final int error_name_isnull = 2131690094;
	public static final int error_not_find_picture = 2131690097;
	public static final int error_not_net_connect = 2131690098;
	public static final int error_sd_card = 2131690100;
	public static final int exclusive_red_packet = 2131690103;
	public static final int exit = 2131690104;
	public static final int expression = 2131690109;
	public static final int file = 2131690125;
	public static final int forget_pwd_title = 2131690184;
	public static final int forward = 2131690185;
	/**
	 * The weekday names are spread across the class in spelling order rather than calendar order.
	 * friday is 2131690188, monday 2131690639, saturday 2131691262, sunday 2131691569, thursday
	 * 2131691642, tuesday 2131691699 and wednesday 2131691840. A day-of-week lookup must therefore
	 * map each day to its own field, because no offset from monday reaches tuesday.
	 */
	public static final int friday = 2131690188;
	public static final int give_up = 2131690197;
	public static final int give_up_add_bankcard = 2131690198;
	public static final int give_up_recover_pwd = 2131690199;
	public static final int give_up_set_pay_pwd = 2131690201;
	public static final int go_real_name = 2131690204;
	public static final int gorup_not_found = 2131690206;
	public static final int greetings_hint = 2131690208;
	public static final int group_change_normal = 2131690210;
	public static final int group_change_random = 2131690211;
	public static final int group_choose_few_person = 2131690212;
	public static final int group_choose_few_person2 = 2131690213;
	public static final int group_member_count = 2131690214;
	public static final int group_money_available_receiver = 2131690215;
	public static final int group_money_available_sender = 2131690216;
	public static final int group_money_count = 2131690217;
	public static final int group_money_every = 2131690218;
	public static final int group_money_expired = 2131690219;
	public static final int group_money_total = 2131690220;
	public static final int group_money_unavailable_avg_receiver = 2131690221;
	public static final int group_money_unavailable_avg_sender = 2131690222;
	public static final int group_money_unavailable_rand_receiver = 2131690223;
	public static final int group_money_unavailable_rand_sender = 2131690224;
	public static final int group_rule_tips_normal = 2131690225;
	public static final int group_rule_tips_random = 2131690226;
	public static final int hang_up = 2131690231;
	public static final int hanging_up = 2131690232;
	public static final int have_connected_with = 2131690240;
	public static final int hint_money_amount = 2131690248;
	public static final int hint_money_count = 2131690249;
	public static final int hint_scan = 2131690250;
	public static final int hint_title = 2131690251;
	public static final int hour = 2131690279;
	public static final int hour_minute = 2131690280;
	public static final int id_card = 2131690296;
	public static final int id_card_digit = 2131690297;
	public static final int image_loading = 2131690304;
	public static final int individuality_edit_hint = 2131690315;
	public static final int input_money_amount = 2131690325;
	public static final int input_money_limited = 2131690326;
	public static final int input_money_limited_minimum = 2131690327;
	public static final int input_money_zero = 2131690328;
	public static final int input_pay_pwd = 2131690329;
	public static final int input_sms_captcha = 2131690331;
	public static final int input_sms_code = 2131690332;
	public static final int insurance_agreement_hint = 2131690341;
	public static final int is_down_please_wait = 2131690367;
	public static final int jd_limit_msg = 2131690378;
	public static final int jd_pay = 2131690379;
	public static final int jd_pay_agreement_hint = 2131690380;
	public static final int jd_pay_title = 2131690381;
	/**
	 * key_detail is 2131690409, key_lock is 2131690435 and key_menu_qrcode is 2131690456. The next
	 * literal, left, is 2131690538, a jump of 82, the widest step between neighbouring literals in
	 * this class.
	 */
	public static final int key_detail = 2131690409;
	public static final int key_lock = 2131690435;
	public static final int key_menu_qrcode = 2131690456;
	public static final int left = 2131690538;
	public static final int limit_hint_title = 2131690571;
	public static final int load_more_end = 2131690576;
	public static final int loading_msg = 2131690577;
	public static final int location_prefix = 2131690581;
	public static final int location_recv = 2131690582;
	public static final int login = 2131690589;
	public static final int max_img_limit_reached = 2131690606;
	public static final int meet_give_up = 2131690609;
	public static final int minute = 2131690635;
	public static final int monday = 2131690639;
	/**
	 * money_amount through money_username_format form one unbroken run from 2131690640 to
	 * 2131690659. Inside it the order is alphabetical, so money_status_expired (2131690655) comes
	 * before money_status_no_taken (2131690656) and money_status_taken (2131690657). A status code
	 * cannot be added to a base id to choose between them.
	 */
	public static final int money_amount = 2131690640;
	public static final int money_detail_money_unit = 2131690641;
	public static final int money_detail_nickname = 2131690642;
	public static final int money_detail_use = 2131690643;
	public static final int money_expired_str = 2131690644;
	public static final int money_is_out = 2131690645;
	public static final int money_is_out_avg = 2131690646;
	public static final int money_qa_title = 2131690647;
	public static final int money_received = 2131690648;
	public static final int money_received_text = 2131690649;
	public static final int money_record_status = 2131690650;
	public static final int money_record_status_all = 2131690651;
	public static final int money_record_title = 2131690652;
	public static final int money_send = 2131690653;
	public static final int money_send_text = 2131690654;
	public static final int money_status_expired = 2131690655;
	public static final int money_status_no_taken = 2131690656;
	public static final int money_status_taken = 2131690657;
	public static final int money_unit = 2131690658;
	public static final int money_username_format = 2131690659;
	public static final int month_day = 2131690664;
	public static final int month_day_hour_minute = 2131690665;
	public static final int move_up_to_cancel = 2131690668;
	public static final int msg_captcha_has_sent = 2131690670;
	public static final int msg_choose_few_person_red_packet = 2131690672;
	public static final int msg_error_page_hint = 2131690673;
	public static final int msg_error_retry = 2131690674;
	public static final int msg_no_receive_captcha_hint = 2131690676;
	public static final int msg_phone_hint = 2131690682;
	public static final int msg_remove_bankcard_success = 2131690683;
	public static final int msg_review_going = 2131690684;
	public static final int msg_someone_take_red_packet = 2131690685;
	public static final int msg_take_red_packet = 2131690686;
	public static final int msg_take_someone_red_packet = 2131690687;
	public static final int msg_upload_card_hint = 2131690688;
	public static final int msg_withdraw_success = 2131690689;
	public static final int msg_you_are_exit = 2131690690;
	public static final int msg_you_are_remove_bankcard = 2131690691;
	public static final int mute = 2131690693;
	public static final int my_bank_card = 2131690702;
	public static final int my_change = 2131690707;
	public static final int my_money = 2131690723;
	public static final int my_money_records = 2131690724;
	public static final int name_str_format_received = 2131690771;
	public static final int name_str_format_send = 2131690772;
	public static final int network_connection_issue = 2131690776;
	public static final int network_error = 2131690777;
	public static final int network_settings = 2131690780;
	public static final int nickname = 2131690789;
	public static final int no_more_messages = 2131690809;
	public static final int no_network_connected = 2131690811;
	public static final int no_station_today = 2131690826;
	public static final int no_verify = 2131690829;
	public static final int not_connect_to_server = 2131690830;
	public static final int not_download = 2131690832;
	/**
	 * ok is 2131690863 and btn_ok is 2131689761. They are two unrelated ids whose names both
	 * contain ok, and each resolves only to its own string.
	 */
	public static final int ok = 2131690863;
	public static final int once_key_preview = 2131690864;
	public static final int operation_tpy_agreement = 2131690901;
	public static final int operation_user_agreement = 2131690902;
	public static final int operation_user_agreement_default = 2131690903;
	public static final int outer_title = 2131690931;
	public static final int page_can_not_open = 2131690932;
	public static final int password_toggle_content_description = 2131690979;
	public static final int path_password_eye = 2131690980;
	public static final int path_password_eye_mask_strike_through = 2131690981;
	public static final int path_password_eye_mask_visible = 2131690982;
	public static final int path_password_strike_through = 2131690983;
	public static final int pay_bank_card = 2131690986;
	public static final int pay_card = 2131690988;
	public static final int pay_no_pwd = 2131690992;
	public static final int phone_number = 2131691033;
	public static final int photo_coper_title = 2131691037;
	public static final int photo_head_image_title = 2131691038;
	public static final int photo_picker_title = 2131691039;
	public static final int photo_unit = 2131691040;
	/**
	 * The pickerview_ ids are consecutive from 2131691041 to 2131691048. Alphabetical order puts
	 * cancel first and year last, with day, hours, minutes, month, seconds and submit in between,
	 * so these ids do not follow the order in which a date and time are written.
	 */
	public static final int pickerview_cancel = 2131691041;
	public static final int pickerview_day = 2131691042;
	public static final int pickerview_hours = 2131691043;
	public static final int pickerview_minutes = 2131691044;
	public static final int pickerview_month = 2131691045;
	public static final int pickerview_seconds = 2131691046;
	public static final int pickerview_submit = 2131691047;
	public static final int pickerview_year = 2131691048;
	public static final int picture = 2131691049;
	public static final int possible_reason = 2131691077;
	public static final int pp_menu_add_key = 2131691081;
	public static final int pp_menu_key_list = 2131691082;
	public static final int pp_menu_key_manage = 2131691083;
	public static final int pp_menu_key_quick = 2131691084;
	public static final int preview = 2131691091;
	public static final int prompt = 2131691101;
	public static final int qr_code = 2131691117;
	public static final int qrcode_scan_content = 2131691122;
	public static final int qrcode_scan_result = 2131691123;
	public static final int rationale_ask = 2131691125;
	public static final int rationale_ask_again = 2131691126;
	/**
	 * real_name is 2131691129 and realname is 2131691131. The two names differ only by the
	 * underscore, yet they are separate ids. Choosing the wrong one compiles without error and
	 * shows the other string.
	 */
	public static final int real_name = 2131691129;
	public static final int realname = 2131691131;
	public static final int recharge_amount = 2131691157;
	public static final int recharge_money_limit = 2131691158;
	public static final int recharge_money_not_null = 2131691159;
	public static final int recharge_money_not_zero = 2131691160;
	public static final int recharge_success = 2131691162;
	public static final int recoding_fail = 2131691164;
	public static final int recording_video = 2131691181;
	public static final int red_money = 2131691187;
	public static final int refresh_retry = 2131691188;
	public static final int register = 2131691190;
	public static final int relay_call = 2131691193;
	public static final int release_to_cancel = 2131691197;
	public static final int resend_sms_code = 2131691229;
	public static final int retry_str = 2131691236;
	public static final int saturday = 2131691262;
	public static final int save = 2131691263;
	public static final int sd_card_does_not_exist = 2131691277;
	public static final int search = 2131691279;
	public static final int search_header = 2131691282;
	public static final int search_menu_title = 2131691283;
	public static final int search_new = 2131691284;
	public static final int second = 2131691287;
	public static final int send_fail = 2131691360;
	public static final int send_failure_please = 2131691361;
	public static final int send_money_bottom_text = 2131691362;
	public static final int send_money_title = 2131691363;
	public static final int send_who_money = 2131691365;
	public static final int send_you_money = 2131691366;
	public static final int server_response_error = 2131691372;
	public static final int server_time_out = 2131691373;
	public static final int session = 2131691385;
	public static final int set_pay_password = 2131691386;
	public static final int set_pay_pwd_for_safe = 2131691387;
	public static final int setting = 2131691388;
	public static final int single_day_pay_quota = 2131691463;
	public static final int single_limit = 2131691464;
	public static final int single_limit_msg = 2131691465;
	public static final int single_out_msg = 2131691466;
	public static final int single_pay_quota = 2131691467;
	public static final int single_photo_picker_title = 2131691468;
	public static final int single_withdraw_max_limit = 2131691469;
	public static final int single_withdraw_min_limit = 2131691470;
	public static final int small_change = 2131691488;
	public static final int small_change_balance = 2131691489;
	public static final int sms_error_msg = 2131691491;
	public static final int sms_error_title = 2131691492;
	public static final int status_bar_notification_info_overflow = 2131691530;
	public static final int str_add_bank_hint = 2131691540;
	public static final int str_choose_album = 2131691541;
	public static final int str_choose_camera = 2131691542;
	public static final int str_forget_pay_pwd = 2131691543;
	public static final int str_format_send_sms = 2131691544;
	public static final int str_input_sms_code = 2131691545;
	public static final int str_me_agreement = 2131691546;
	public static final int str_my_change = 2131691547;
	public static final int str_open_bank_name = 2131691548;
	public static final int str_select_city = 2131691549;
	public static final int str_select_province = 2131691550;
	public static final int str_send_sms_code = 2131691551;
	public static final int str_set_psd_success = 2131691552;
	public static final int str_upload = 2131691553;
	public static final int str_withdraw = 2131691554;
	public static final int str_your_withdraw_cash_card = 2131691555;
	public static final int subtitle_content = 2131691562;
	public static final int sunday = 2131691569;
	/**
	 * tag_day through tag_year are consecutive from 2131691584 to 2131691589, in spelling order,
	 * not unit size. tag_minute is 2131691586 and tag_month is 2131691587, with tag_second at
	 * 2131691588 after them. Code that orders time units by these numbers would put month between
	 * minute and second.
	 */
	public static final int tag_day = 2131691584;
	public static final int tag_hour = 2131691585;
	public static final int tag_minute = 2131691586;
	public static final int tag_month = 2131691587;
	public static final int tag_second = 2131691588;
	public static final int tag_year = 2131691589;
	public static final int text_ack_msg = 2131691626;
	public static final int text_delivered_msg = 2131691628;
	public static final int the_current_group = 2131691633;
	public static final int thursday = 2131691642;
	public static final int timeout_exception = 2131691656;
	public static final int tip_money_count_limit = 2131691657;
	public static final int tip_money_count_zero = 2131691658;
	public static final int title_add_bankcard = 2131691661;
	public static final int title_amount_agreement = 2131691662;
	public static final int title_change_withdraw = 2131691663;
	public static final int title_close = 2131691664;
	public static final int title_common_problem = 2131691665;
	public static final int title_factory_agreement = 2131691666;
	public static final int title_forget_pay_pwd = 2131691667;
	/**
	 * title_normal_money is 2131691668 and title_random_money is 2131691670. No field in this
	 * class holds 2131691669, so the title_ run is not contiguous even though it looks unbroken by
	 * name.
	 */
	public static final int title_normal_money = 2131691668;
	public static final int title_random_money = 2131691670;
	public static final int title_send_group_money = 2131691671;
	public static final int title_set_pay_pwd = 2131691672;
	public static final int title_settings_dialog = 2131691673;
	public static final int title_small_change = 2131691674;
	public static final int today = 2131691679;
	public static final int tomorrow = 2131691682;
	public static final int tuesday = 2131691699;
	public static final int tv_all_person = 2131691700;
	public static final int tv_flash_strong = 2131691701;
	public static final int tv_frame_lack = 2131691702;
	public static final int tv_id_card_photo_requirement = 2131691703;
	public static final int tv_id_card_requirement = 2131691704;
	public static final int tv_identity_msg_right = 2131691705;
	public static final int tv_not_receive_message = 2131691706;
	public static final int tv_password_hint_one = 2131691707;
	public static final int tv_password_hint_two = 2131691708;
	public static final int tv_picture_vague = 2131691709;
	public static final int tv_shooting_example = 2131691710;
	public static final int tv_standard = 2131691711;
	public static final int tv_submit_review = 2131691712;
	public static final int tv_who_can_receive = 2131691713;
	public static final int two_password_not = 2131691715;
	public static final int unable_to_get_loaction = 2131691716;
	public static final int upload_success_review_going = 2131691745;
	public static final int user_name = 2131691769;
	public static final int user_no_data = 2131691770;
	public static final int verify_fail = 2131691783;
	public static final int verify_going = 2131691785;
	public static final int verify_identity = 2131691786;
	public static final int video = 2131691791;
	public static final int video_call = 2131691792;
	public static final int voice = 2131691815;
	public static final int voice_call = 2131691816;
	public static final int voice_prefix = 2131691818;
	public static final int web_exception = 2131691836;
	public static final int wednesday = 2131691840;
	public static final int went_on = 2131691857;
	public static final int were_mentioned = 2131691858;
	public static final int withdraw_amount = 2131691865;
	public static final int withdraw_bankcard = 2131691866;
	public static final int withdraw_bankcard_name = 2131691867;
	public static final int withdraw_card = 2131691868;
	public static final int withdraw_change_balance = 2131691869;
	public static final int withdraw_money_not_max_change = 2131691870;
	public static final int withdraw_money_not_null = 2131691871;
	public static final int withdraw_money_not_zero = 2131691872;
	public static final int withdraw_not_psd_msg = 2131691873;
	public static final int wx_pay = 2131691880;
	/**
	 * year_month_day_hour_line (2131691885) and year_month_day_hour_minute_line (2131691887) sit
	 * on either side of year_month_day_hour_minute (2131691886). Suffixes such as _line, _point
	 * and _single each mark a separate id here, not a variant that code can derive from another.
	 */
	public static final int year_month_day = 2131691884;
	public static final int year_month_day_hour_line = 2131691885;
	public static final int year_month_day_hour_minute = 2131691886;
	public static final int year_month_day_hour_minute_line = 2131691887;
	public static final int year_month_day_hour_minute_second = 2131691888;
	public static final int year_month_day_point = 2131691889;
	public static final int year_month_day_single = 2131691890;
	public static final int yes_verify = 2131691892;
	public static final int yesterday = 2131691893;
	public static final int you_are_group = 2131691894;
	/**
	 * your_no_bankcard is the highest literal, 2131691899. From 2131689472 at the top, the
	 * literals span 2427 numbers, far more values than there are literal fields, so most numbers
	 * in that span belong to no field here.
	 */
	public static final int your_no_bankcard = 2131691899;

    // Strings the code names that have no fixed number: the resource table numbers them.
    public static final int ad_check_land_page = com.dorsario.tjjrj.R.string.ad_check_land_page;
    /**
     * Each of these fields equals the R.string field of the same name, so
     * StringResourceIds.ad_packet_out == R.string.ad_packet_out always holds. Callers can use
     * either form and get the same id. Whatever number the generated resource class assigns on a
     * build is the number these fields carry.
     */
    public static final int ad_packet_out = com.dorsario.tjjrj.R.string.ad_packet_out;
    public static final int ad_packet_share = com.dorsario.tjjrj.R.string.ad_packet_share;
    public static final int ad_receive = com.dorsario.tjjrj.R.string.ad_receive;
    /**
     * change_limit_zero_msg comes from R.string, while its near neighbour change_limit_msg above
     * is the literal 2131689817. Both are reached through this class in the same way, so a caller
     * cannot tell from the call site which kind of field it reads.
     */
    public static final int change_limit_zero_msg = com.dorsario.tjjrj.R.string.change_limit_zero_msg;
    public static final int document_pass_bankcard_verify_identity = com.dorsario.tjjrj.R.string.document_pass_bankcard_verify_identity;
    public static final int give_up_verify_id = com.dorsario.tjjrj.R.string.give_up_verify_id;
    public static final int input_transfer_amount = com.dorsario.tjjrj.R.string.input_transfer_amount;
    public static final int input_transfer_error = com.dorsario.tjjrj.R.string.input_transfer_error;
    public static final int input_transfer_limited = com.dorsario.tjjrj.R.string.input_transfer_limited;
    public static final int money_sponsor_username_format = com.dorsario.tjjrj.R.string.money_sponsor_username_format;
    public static final int msg_you_are_go_bankcard = com.dorsario.tjjrj.R.string.msg_you_are_go_bankcard;
    /**
     * The random_ names are all taken from R.string and follow no numeric order written in this
     * class. Unlike the rising literals, their relative values are whatever the resource class
     * assigns, so code must not assume that random_status_no_taken sits just below
     * random_status_out or any other sibling.
     */
    public static final int random_from_username = com.dorsario.tjjrj.R.string.random_from_username;
    public static final int random_status_no_taken = com.dorsario.tjjrj.R.string.random_status_no_taken;
    public static final int random_status_out = com.dorsario.tjjrj.R.string.random_status_out;
    public static final int random_status_taken = com.dorsario.tjjrj.R.string.random_status_taken;
    public static final int random_status_taken_receive = com.dorsario.tjjrj.R.string.random_status_taken_receive;
    public static final int random_to_username = com.dorsario.tjjrj.R.string.random_to_username;
    public static final int recharge_single_limit_msg = com.dorsario.tjjrj.R.string.recharge_single_limit_msg;
    public static final int rp_str_amount_zero = com.dorsario.tjjrj.R.string.rp_str_amount_zero;
    /**
     * str_resend is taken from R.string and btn_str_resend above is the literal 2131689767. They
     * are separate ids that stay separate even though the names share a stem.
     */
    public static final int str_resend = com.dorsario.tjjrj.R.string.str_resend;
    public static final int title_verify_id = com.dorsario.tjjrj.R.string.title_verify_id;
    /**
     * transfer_money closes the R.string group. A new string entry that needs its number from the
     * resource table belongs in this group, because writing the name here keeps it equal to
     * R.string without a number that must be kept in step by hand.
     */
    public static final int transfer_money = com.dorsario.tjjrj.R.string.transfer_money;
}
