/*
 * Gives names to integer view ids as public static final int fields, so other code can compare or
 * look up ids by name instead of by number. The fields fall into three groups. Fields with a
 * literal initializer are compile-time constants, which javac copies into every class that reads
 * them and which may serve as switch case labels. Blank finals get their numbers in the static
 * initializer, so they can't be case labels and reading them first initializes the class. The last
 * group copies R.id fields, and across the two numbered groups the values rise with the names in
 * character-code order, with gaps.
 */
package app.strings;

/**
 * Marked final so it cannot be subclassed. No constructor is declared, so Java supplies a public
 * no-argument one, but an instance carries no state. Every field is reached through the class
 * name, as in ViewIds.btn_send.
 */
public final class ViewIds {

	/**
	 * Capital letters sort before lowercase ones in character-code order, so ALT holds the lowest
	 * number in the file. The six capitalized fields, ALT through SYM, all come before action0.
	 */
	public static final int ALT = 2131296256;

	public static final int CTRL = 2131296257;

	public static final int FUNCTION = 2131296258;

	public static final int META = 2131296259;

	/**
	 * META holds 2131296259 and SHIFT holds 2131296263, so 2131296260 to 2131296262 belong to no
	 * field of this class. Searching these fields for one of those numbers finds no name.
	 */
	public static final int SHIFT = 2131296263;

	public static final int SYM = 2131296264;

	/**
	 * action0 comes before action_bar because the digit 0 sorts before the underscore, so its
	 * number, 2131296268, is the smaller of the two.
	 */
	public static final int action0 = 2131296268;

	public static final int action_bar = 2131296269;

	public static final int action_bar_activity_content = 2131296270;

	public static final int action_bar_container = 2131296271;

	public static final int action_bar_root = 2131296272;

	public static final int action_bar_spinner = 2131296273;

	public static final int action_bar_subtitle = 2131296274;

	public static final int action_bar_title = 2131296275;

	public static final int action_container = 2131296276;

	public static final int action_context_bar = 2131296277;

	public static final int action_divider = 2131296278;

	public static final int action_image = 2131296279;

	public static final int action_menu_divider = 2131296280;

	public static final int action_menu_presenter = 2131296281;

	public static final int action_mode_bar = 2131296282;

	public static final int action_mode_bar_stub = 2131296283;

	public static final int action_mode_close_button = 2131296284;

	public static final int action_text = 2131296285;

	/**
	 * actions (2131296287) follows action_text (2131296285) because the underscore sorts before
	 * the letter s. The number 2131296286 between them has no field here.
	 */
	public static final int actions = 2131296287;

	public static final int activity_chooser_view_content = 2131296288;

	public static final int actoin_sheet_cancel = 2131296289;

	public static final int add = 2131296292;

	/**
	 * alertTitle (2131296322) comes before alert_message (2131296323). A capital T sorts before
	 * the underscore, which in turn sorts before lowercase letters, so camel-case names sit ahead
	 * of their underscored neighbours throughout the file.
	 */
	public static final int alertTitle = 2131296322;

	public static final int alert_message = 2131296323;

	public static final int alignBounds = 2131296324;

	public static final int alignMargins = 2131296325;

	public static final int all = 2131296326;

	public static final int always = 2131296328;

	public static final int arrow_img = 2131296365;

	public static final int arrow_layout = 2131296366;

	public static final int arrow_title_text = 2131296367;

	public static final int async = 2131296369;

	public static final int attend_manager = 2131296406;

	public static final int auto = 2131296412;

	public static final int avatar = 2131296417;

	public static final int avatar_container = 2131296418;

	public static final int back = 2131296419;

	/**
	 * First blank final in the file: the declaration carries no value, and the static initializer
	 * assigns 2131296421. That lands between back (2131296419) and basic (2131296424), so this
	 * field belongs to the same rising sequence as its literal neighbours. Another class that
	 * reads it makes ViewIds initialize first. Reading back does not, because javac has already
	 * copied back's literal into the caller.
	 */
	public static final int bank_city_list;

	public static final int bankcard_list;

	/**
	 * basic keeps a literal after two blank finals, so a switch may use case ViewIds.basic but not
	 * case ViewIds.bankcard_list. Moving a field from one kind to the other changes which case
	 * labels still compile.
	 */
	public static final int basic = 2131296424;

	public static final int bc_fragment_container;

	public static final int bc_target_layout;

	public static final int bc_title_bar;

	public static final int beginning = 2131296453;

	public static final int bind_bankcard_next_step;

	public static final int blocking = 2131296465;

	public static final int body = 2131296467;

	public static final int bottom = 2131296469;

	public static final int bottom_mask = 2131296473;

	public static final int btn_add_card;

	public static final int btn_cancel;

	/**
	 * btn_cancel (blank, 2131296493 from the static block) and btn_cancel_meet (literal
	 * 2131296494) are adjacent numbers of different kinds. A comparison with == accepts either,
	 * but only btn_cancel_meet can appear as a case label.
	 */
	public static final int btn_cancel_meet = 2131296494;

	public static final int btn_captcha_confirm;

	public static final int btn_change_withdraw_confrim;

	public static final int btn_complete_ok;

	public static final int btn_delete_card;

	public static final int btn_exclusive_open_money;

	/**
	 * btn_feedback_ok keeps its literal, 2131296519, between btn_exclusive_open_money and
	 * btn_forget_pwd. Those two are numbered in the static block at 2131296518 and 2131296524, so
	 * its value is one above the first of them.
	 */
	public static final int btn_feedback_ok = 2131296519;

	public static final int btn_forget_pwd;

	public static final int btn_group_put_money;

	public static final int btn_layout;

	public static final int btn_more = 2131296545;

	/**
	 * btn_ok gets 2131296548 in the static initializer, one below btn_ok_meet's literal
	 * 2131296549. Java checks no relation between the two, so changing one number alone still
	 * compiles and only breaks the rising order.
	 */
	public static final int btn_ok;

	public static final int btn_ok_meet = 2131296549;

	public static final int btn_open_money;

	public static final int btn_panel = 2131296557;

	public static final int btn_panel_divider = 2131296558;

	public static final int btn_panel_meet = 2131296559;

	public static final int btn_panel_vertical = 2131296560;

	public static final int btn_pay_no_pwd;

	public static final int btn_press_to_speak = 2131296565;

	public static final int btn_recharge;

	public static final int btn_resend_code;

	public static final int btn_send = 2131296592;

	public static final int btn_set_mode_keyboard = 2131296597;

	public static final int btn_set_mode_voice = 2131296598;

	public static final int btn_single_put_money;

	public static final int btn_sms_closed;

	public static final int btn_submit = 2131296610;

	/**
	 * btn_submit_review takes 2131296611 in the static block, one above the literal btn_submit
	 * (2131296610). The shorter name sorts first because it is a prefix of the longer one.
	 */
	public static final int btn_submit_review;

	public static final int bubble = 2131296629;

	public static final int buttonPanel = 2131296641;

	public static final int call_properties = 2131296647;

	public static final int camera_album = 2131296650;

	public static final int camera_close = 2131296651;

	public static final int camera_control_bottom_layout = 2131296652;

	public static final int camera_control_view = 2131296653;

	public static final int camera_edit_btn_cancel = 2131296654;

	public static final int camera_edit_btn_done = 2131296655;

	public static final int camera_light = 2131296656;

	public static final int camera_save_image = 2131296658;

	public static final int camera_take_photo = 2131296659;

	public static final int cancel_action = 2131296661;

	public static final int cancel_btn_divider = 2131296662;

	public static final int cancel_btn_divider_meet = 2131296663;

	public static final int capture_containter = 2131296664;

	public static final int capture_crop_layout = 2131296665;

	public static final int capture_preview = 2131296666;

	public static final int capture_scan_line = 2131296667;

	public static final int cb_photo = 2131296696;

	public static final int cellular_phone = 2131296704;

	public static final int center = 2131296705;

	public static final int center_horizontal = 2131296706;

	public static final int center_vertical = 2131296707;

	public static final int chains = 2131296708;

	/**
	 * change_fragment_container and change_title_bar are blank and take 2131296709 and 2131296710
	 * in the static initializer. These fill the slot between chains (2131296708) and change_top_ll
	 * (2131296711), so the three change_ names run in unbroken order.
	 */
	public static final int change_fragment_container;

	public static final int change_title_bar;

	public static final int change_top_ll = 2131296711;

	public static final int chat_menu_container = 2131296714;

	public static final int chat_swipe_layout = 2131296715;

	public static final int chatting_content_iv = 2131296716;

	public static final int chatting_length_iv = 2131296717;

	public static final int chatting_size_iv = 2131296718;

	public static final int chatting_status_btn = 2131296719;

	public static final int chatting_video_data_area = 2131296720;

	public static final int checkbox = 2131296724;

	public static final int chronometer = 2131296729;

	public static final int clear = 2131296740;

	public static final int clickable = 2131296755;

	public static final int clip_horizontal = 2131296756;

	public static final int clip_vertical = 2131296757;

	public static final int close = 2131296758;

	public static final int collapseActionView = 2131296766;

	public static final int confirm = 2131296791;

	/**
	 * contact_dialog, contact_member and contact_sidebar are numbered in the static block at
	 * 2131296792, 2131296794 and 2131296795, while contact_list keeps its literal 2131296793.
	 * Their numbers wrap around it, so the split between literal and static-block fields does not
	 * follow the numbers.
	 */
	public static final int contact_dialog;

	public static final int contact_list = 2131296793;

	public static final int contact_member;

	public static final int contact_sidebar;

	public static final int container = 2131296796;

	public static final int content = 2131296797;

	public static final int contentPanel = 2131296798;

	public static final int content_container = 2131296800;

	public static final int content_holder = 2131296802;

	public static final int content_holder2 = 2131296803;

	public static final int coordinator = 2131296807;

	public static final int crop_view = 2131296818;

	public static final int cube_views_load_more_default_footer_text_view = 2131296821;

	public static final int cube_views_load_more_default_progressbar = 2131296822;

	public static final int custom = 2131296834;

	public static final int customPanel = 2131296835;

	public static final int date = 2131296845;

	public static final int day = 2131296850;

	public static final int daytext = 2131296851;

	public static final int decode = 2131296852;

	public static final int decode_failed = 2131296853;

	public static final int decode_succeeded = 2131296854;

	public static final int decor_content_parent = 2131296855;

	public static final int default_activity_button = 2131296856;

	public static final int define = 2131296859;

	public static final int design_bottom_sheet = 2131296863;

	public static final int design_menu_item_action_area = 2131296864;

	public static final int design_menu_item_action_area_stub = 2131296865;

	public static final int design_menu_item_text = 2131296866;

	public static final int design_navigation_view = 2131296867;

	/**
	 * detail_fragment_container is blank (2131296869), while detail_loading_target keeps the
	 * literal 2131296871. Only the second can be a case label even though both share the detail_
	 * prefix.
	 */
	public static final int detail_fragment_container;

	public static final int detail_loading_target = 2131296871;

	/**
	 * The six dialog_hint_ fields take consecutive numbers from 2131296878 to 2131296883 in the
	 * static initializer. They run in the same order as their suffixes: cancel, divider, line,
	 * msg, ok, title.
	 */
	public static final int dialog_hint_cancel;

	public static final int dialog_hint_divider;

	public static final int dialog_hint_line;

	public static final int dialog_hint_msg;

	public static final int dialog_hint_ok;

	public static final int dialog_hint_title;

	public static final int disable = 2131296901;

	public static final int disableHome = 2131296902;

	public static final int div_line = 2131296904;

	public static final int div_line_two = 2131296905;

	public static final int divider = 2131296906;

	public static final int divider2 = 2131296907;

	/**
	 * divider3 and divider_top continue divider (2131296906) and divider2 (2131296907) with
	 * 2131296908 and 2131296909. Digits sort before the underscore, which is why divider_top comes
	 * last.
	 */
	public static final int divider3;

	public static final int divider_top;

	public static final int dlg_view = 2131296910;

	public static final int done_cancel_bar = 2131296911;

	public static final int dot = 2131296912;

	public static final int ease_tv_money_msg;

	public static final int ed_bankcard_number;

	public static final int ed_id_card_number;

	public static final int ed_input_captcha;

	public static final int ed_phone_number;

	public static final int ed_real_name;

	public static final int ed_search;

	public static final int edit_query = 2131296935;

	public static final int edittext = 2131296943;

	public static final int edittext_layout = 2131296944;

	public static final int emojicon = 2131296953;

	public static final int emojicon_menu_container = 2131296954;

	public static final int empty = 2131296955;

	public static final int empty_container = 2131296956;

	public static final int empty_image = 2131296957;

	public static final int empty_operation = 2131296958;

	public static final int empty_text = 2131296960;

	public static final int end = 2131296961;

	public static final int end_padder = 2131296964;

	public static final int enterAlways = 2131296968;

	public static final int enterAlwaysCollapsed = 2131296969;

	public static final int error = 2131296970;

	public static final int et_greetings;

	public static final int et_money_amount;

	public static final int et_money_count;

	public static final int et_pay_pwd;

	public static final int et_recharge_amount;

	/**
	 * et_sendmessage (2131297008) and et_text (2131297010) keep literals, while et_sms_code
	 * between them gets 2131297009 in the static block. Most other et_ fields are blank as well.
	 */
	public static final int et_sendmessage = 2131297008;

	public static final int et_sms_code;

	public static final int et_text = 2131297010;

	public static final int et_withdraw_amount;

	public static final int everyRegion = 2131297018;

	public static final int exitUntilCollapsed = 2131297019;

	public static final int expand_activities_button = 2131297020;

	public static final int expanded_menu = 2131297024;

	public static final int extend_menu = 2131297026;

	public static final int extend_menu_container = 2131297027;

	public static final int fast = 2131297031;

	public static final int fill = 2131297036;

	public static final int fill_horizontal = 2131297037;

	public static final int fill_vertical = 2131297038;

	public static final int fixed = 2131297054;

	public static final int fl_behind = 2131297056;

	public static final int fl_bottom = 2131297057;

	public static final int fl_error_item = 2131297060;

	public static final int fl_front = 2131297062;

	public static final int floating_header = 2131297077;

	public static final int focus_image_view = 2131297079;

	public static final int forever = 2131297088;

	public static final int ghost_view = 2131297108;

	public static final int gone = 2131297110;

	/**
	 * gpv_pay_inputView is blank at 2131297112, between gone (2131297110) and greeting_layout
	 * (2131297114). It is a separate field from inputView further down.
	 */
	public static final int gpv_pay_inputView;

	public static final int greeting_layout = 2131297114;

	/**
	 * gridView (2131297115) and gridview (2131297116) differ only in the case of one letter. Java
	 * treats them as two fields with two numbers, so a wrong letter case compiles and quietly
	 * selects the other id.
	 */
	public static final int gridView = 2131297115;

	public static final int gridview = 2131297116;

	public static final int group_main = 2131297117;

	public static final int group_progressBar;

	public static final int gv_photos_ar = 2131297131;

	public static final int h = 2131297133;

	public static final int head_item_image = 2131297136;

	public static final int head_item_name = 2131297137;

	public static final int header = 2131297138;

	public static final int home = 2131297144;

	public static final int homeAsUp = 2131297145;

	public static final int home_service = 2131297149;

	public static final int horizontal = 2131297152;

	public static final int hour = 2131297154;

	/**
	 * ib_choose_pay_back and ib_pay_closed take 2131297167 and 2131297168 in the static block,
	 * just before ic_tab (2131297172). The letter b sorts before c.
	 */
	public static final int ib_choose_pay_back;

	public static final int ib_pay_closed;

	public static final int ic_tab = 2131297172;

	public static final int icon = 2131297173;

	public static final int icon_group = 2131297175;

	public static final int ifRoom = 2131297183;

	public static final int image = 2131297184;

	public static final int img_message = 2131297200;

	public static final int indicator_view = 2131297223;

	public static final int info = 2131297224;

	/**
	 * inputView is blank (2131297231) and sits ahead of input_menu's literal 2131297232, since a
	 * capital V sorts before the underscore.
	 */
	public static final int inputView;

	public static final int input_menu = 2131297232;

	public static final int invite_visitor = 2131297233;

	public static final int italic = 2131297243;

	/**
	 * item_divider, item_image, item_line and item_name are numbered 2131297251, 2131297255,
	 * 2131297259 and 2131297260 in the static block. The literal
	 * item_touch_helper_previous_elevation (2131297263) follows them.
	 */
	public static final int item_divider;

	public static final int item_image;

	public static final int item_line;

	public static final int item_name;

	public static final int item_touch_helper_previous_elevation = 2131297263;

	public static final int iv_add_card_icon = 2131297273;

	public static final int iv_album_la = 2131297275;

	public static final int iv_amount_agreement = 2131297278;

	public static final int iv_arrow_icon;

	public static final int iv_arrow_right = 2131297286;

	public static final int iv_avatar;

	public static final int iv_call_icon = 2131297302;

	public static final int iv_change_arrow;

	public static final int iv_change_icon;

	public static final int iv_detail_bg;

	public static final int iv_expression = 2131297323;

	public static final int iv_face_checked = 2131297325;

	public static final int iv_face_normal = 2131297326;

	public static final int iv_group_random;

	public static final int iv_icon = 2131297345;

	public static final int iv_index_la = 2131297352;

	public static final int iv_item_avatar_icon;

	public static final int iv_money_icon = 2131297381;

	public static final int iv_open_bg;

	public static final int iv_pass_authentication = 2131297392;

	public static final int iv_pay_icon;

	public static final int iv_phone_number;

	public static final int iv_photo = 2131297396;

	public static final int iv_photo_bg = 2131297397;

	public static final int iv_random_icon;

	public static final int iv_receive_avatar;

	public static final int iv_record_avatar_icon;

	public static final int iv_send_avatar;

	public static final int iv_switch_close = 2131297430;

	public static final int iv_switch_open = 2131297431;

	public static final int iv_unread_voice = 2131297440;

	public static final int iv_userhead = 2131297444;

	public static final int iv_vi_add_behind = 2131297446;

	public static final int iv_vi_add_front = 2131297447;

	public static final int iv_vi_behind_picture;

	public static final int iv_vi_front_picture;

	public static final int iv_voice = 2131297450;

	/**
	 * largeLabel (2131297574) opens the names starting with l and follows iv_voice (2131297450), a
	 * jump of 124. None of the numbers in between is held by a field of this class.
	 */
	public static final int largeLabel = 2131297574;

	public static final int launch_product_query = 2131297575;

	public static final int lay_down = 2131297577;

	public static final int layout_additional_msg;

	public static final int layout_album_ar = 2131297582;

	public static final int layout_amount_agreement = 2131297583;

	public static final int layout_avatar;

	public static final int layout_bankcard_number = 2131297587;

	public static final int layout_captcha_code = 2131297594;

	public static final int layout_choose_branch = 2131297595;

	public static final int layout_choose_city = 2131297596;

	public static final int layout_choose_province = 2131297597;

	public static final int layout_closed;

	public static final int layout_empty_view;

	public static final int layout_error = 2131297612;

	public static final int layout_error_retry = 2131297613;

	public static final int layout_exclusive_avatar;

	public static final int layout_exclusive_closed;

	public static final int layout_group_member;

	public static final int layout_group_member_head;

	public static final int layout_id_card_number;

	public static final int layout_item;

	public static final int layout_left_la = 2131297631;

	public static final int layout_members;

	public static final int layout_no_verify;

	public static final int layout_pass_verify;

	public static final int layout_pay;

	public static final int layout_pay_add_card;

	public static final int layout_pay_change;

	public static final int layout_pay_type = 2131297645;

	public static final int layout_phone_number = 2131297647;

	public static final int layout_pull_down = 2131297648;

	public static final int layout_real_name;

	public static final int layout_reason = 2131297650;

	public static final int layout_recharge = 2131297653;

	public static final int layout_remove_card;

	public static final int layout_text_error = 2131297663;

	public static final int layout_title = 2131297665;

	public static final int layout_toolbar_ar = 2131297668;

	public static final int layout_top = 2131297669;

	/**
	 * layout_verify_identity, blank at 2131297672, lies between layout_top (2131297669) and
	 * layout_vi_card (2131297673). The letter e sorts before i, so verify comes before vi.
	 */
	public static final int layout_verify_identity;

	public static final int layout_vi_card = 2131297673;

	public static final int layout_withdraw_card_no = 2131297676;

	public static final int left = 2131297678;

	public static final int left_image;

	public static final int left_layout;

	public static final int left_line = 2131297683;

	public static final int left_list = 2131297684;

	public static final int left_mask = 2131297685;

	public static final int left_nav_bar_item = 2131297687;

	public static final int left_time = 2131297688;

	public static final int left_title_bar = 2131297689;

	public static final int left_view = 2131297690;

	public static final int life_pay = 2131297692;

	public static final int line1 = 2131297723;

	public static final int line3 = 2131297725;

	public static final int line_one = 2131297732;

	public static final int line_two = 2131297735;

	public static final int list = 2131297740;

	public static final int listMode = 2131297741;

	public static final int list_container = 2131297742;

	public static final int list_itease_layout = 2131297745;

	public static final int list_item = 2131297746;

	public static final int ll = 2131297749;

	public static final int ll_endTime_layout = 2131297803;

	public static final int ll_face_container = 2131297807;

	public static final int ll_loading = 2131297834;

	public static final int ll_text_container = 2131297913;

	public static final int ll_title = 2131297917;

	public static final int loading_layout = 2131297934;

	public static final int loadmoreview = 2131297936;

	public static final int lottie_layer_name = 2131297945;

	public static final int ltr = 2131297946;

	public static final int lv_ablum_ar = 2131297947;

	public static final int masked = 2131297965;

	public static final int media_actions = 2131297967;

	public static final int mentioned = 2131297972;

	public static final int message = 2131297976;

	public static final int message_icon = 2131297983;

	public static final int message_info = 2131297984;

	public static final int message_list = 2131297985;

	public static final int mic_image = 2131297996;

	public static final int middle = 2131297997;

	public static final int mini = 2131297998;

	public static final int minute = 2131297999;

	/**
	 * money_amount_layout, money_detail_list and money_fragment_container take 2131298004 to
	 * 2131298006 in the static block. The literal money_layout follows directly at 2131298007.
	 */
	public static final int money_amount_layout;

	public static final int money_detail_list;

	public static final int money_fragment_container;

	public static final int money_layout = 2131298007;

	public static final int month = 2131298013;

	public static final int msg_state = 2131298019;

	public static final int msg_status = 2131298020;

	public static final int mult = 2131298021;

	public static final int multiply = 2131298023;

	public static final int name = 2131298025;

	public static final int navigation_header_container = 2131298031;

	public static final int network_settings = 2131298032;

	public static final int never = 2131298033;

	public static final int no_pwd_line = 2131298044;

	public static final int no_pwd_line_three = 2131298045;

	public static final int no_pwd_line_two = 2131298046;

	public static final int no_pwd_rl = 2131298047;

	public static final int none = 2131298051;

	public static final int normal = 2131298052;

	public static final int notification_background = 2131298053;

	public static final int notification_main_column = 2131298054;

	public static final int notification_main_column_container = 2131298055;

	public static final int numberPassword = 2131298065;

	public static final int one_key_repair = 2131298079;

	public static final int open = 2131298080;

	public static final int options1 = 2131298091;

	public static final int options2 = 2131298092;

	public static final int options3 = 2131298093;

	public static final int optionspicker = 2131298094;

	public static final int packed = 2131298105;

	public static final int pager = 2131298106;

	public static final int pager_view = 2131298107;

	public static final int pagerindicator = 2131298108;

	public static final int parallax = 2131298119;

	public static final int parent = 2131298120;

	public static final int parentPanel = 2131298121;

	public static final int parent_matrix = 2131298122;

	public static final int pay_type_list;

	public static final int pb_load_local = 2131298157;

	public static final int percentage = 2131298159;

	public static final int pic_photo = 2131298173;

	public static final int pin = 2131298175;

	public static final int plan_time_txt_month = 2131298184;

	public static final int primary_menu = 2131298195;

	public static final int primary_menu_container = 2131298196;

	public static final int progressBar = 2131298197;

	/**
	 * progressBar1 (2131298198) is blank and falls between the literals progressBar (2131298197)
	 * and progress_bar (2131298199). The name with the extra digit sorts after its prefix but
	 * before the underscore form, and each of these names reads a different number.
	 */
	public static final int progressBar1;

	public static final int progress_bar = 2131298199;

	public static final int progress_circular = 2131298200;

	public static final int progress_container = 2131298201;

	public static final int progress_horizontal = 2131298202;

	public static final int properties_pay = 2131298205;

	public static final int ptr_classic_header_rotate_view = 2131298207;

	public static final int ptr_classic_header_rotate_view_header_last_update = 2131298208;

	public static final int ptr_classic_header_rotate_view_header_text = 2131298209;

	public static final int ptr_classic_header_rotate_view_header_title = 2131298210;

	public static final int ptr_classic_header_rotate_view_progressbar = 2131298211;

	public static final int pull_out = 2131298217;

	public static final int pullrefreshview = 2131298218;

	public static final int qrcode_content = 2131298240;

	public static final int query = 2131298245;

	public static final int quit = 2131298252;

	public static final int radio = 2131298253;

	/**
	 * record_fragment_container and record_list get 2131298277 and 2131298278 in the static block.
	 * The literal recording_hint continues at 2131298279.
	 */
	public static final int record_fragment_container;

	public static final int record_list;

	public static final int recording_hint = 2131298279;

	public static final int rectangle = 2131298280;

	public static final int recycleView = 2131298281;

	public static final int refresh = 2131298287;

	public static final int restart = 2131298305;

	public static final int restart_preview = 2131298306;

	public static final int return_scan_result = 2131298307;

	public static final int reverse = 2131298310;

	public static final int right = 2131298312;

	public static final int right_icon = 2131298314;

	/**
	 * right_image, right_layout, right_text and right_text_layout come from the static block
	 * (2131298315, 2131298317, 2131298322, 2131298323). They interleave with the literal right_
	 * fields around them.
	 */
	public static final int right_image;

	public static final int right_layout;

	public static final int right_line = 2131298318;

	public static final int right_mask = 2131298319;

	public static final int right_nav_bar_item = 2131298320;

	public static final int right_side = 2131298321;

	public static final int right_text;

	public static final int right_text_layout;

	public static final int right_time = 2131298324;

	public static final int right_title_bar = 2131298325;

	public static final int right_view = 2131298326;

	public static final int rl_bottom = 2131298334;

	public static final int rl_face = 2131298353;

	public static final int rl_picture = 2131298400;

	/**
	 * root takes 2131298468 in the static initializer, while root_container keeps the literal
	 * 2131298470. A switch over view ids can list root_container but must test root with an if.
	 */
	public static final int root;

	public static final int root_container = 2131298470;

	public static final int rotate = 2131298474;

	public static final int round = 2131298475;

	/**
	 * roundCard (2131298476, static block) lies between round (2131298475) and rtl (2131298477),
	 * so three consecutive numbers span both kinds of field.
	 */
	public static final int roundCard;

	public static final int rtl = 2131298477;

	public static final int save_image_matrix = 2131298488;

	public static final int save_non_transition_alpha = 2131298489;

	public static final int save_scale_type = 2131298490;

	public static final int screen = 2131298512;

	public static final int scroll = 2131298513;

	public static final int scrollIndicatorDown = 2131298514;

	public static final int scrollIndicatorUp = 2131298515;

	public static final int scrollView = 2131298516;

	public static final int scroll_view = 2131298517;

	public static final int scrollable = 2131298518;

	public static final int search_badge = 2131298523;

	public static final int search_bar = 2131298524;

	public static final int search_bar_view = 2131298525;

	public static final int search_button = 2131298526;

	public static final int search_clear = 2131298527;

	public static final int search_close_btn = 2131298528;

	public static final int search_edit = 2131298530;

	public static final int search_edit_frame = 2131298531;

	public static final int search_go_btn = 2131298532;

	public static final int search_mag_icon = 2131298536;

	public static final int search_plate = 2131298537;

	public static final int search_src_text = 2131298538;

	public static final int search_voice_btn = 2131298544;

	public static final int second_list = 2131298545;

	public static final int select_dialog_listview = 2131298556;

	public static final int shadow = 2131298599;

	public static final int shortcut = 2131298642;

	public static final int showCustom = 2131298643;

	public static final int showHome = 2131298644;

	public static final int showTitle = 2131298645;

	public static final int sidebar = 2131298647;

	public static final int signature = 2131298649;

	public static final int single = 2131298650;

	public static final int singleLetter = 2131298651;

	public static final int slow = 2131298655;

	public static final int smallLabel = 2131298656;

	public static final int smart_stop_car = 2131298657;

	public static final int snackbar_action = 2131298658;

	public static final int snackbar_text = 2131298659;

	public static final int snap = 2131298660;

	public static final int spacer = 2131298668;

	public static final int split_action_bar = 2131298670;

	public static final int spread = 2131298671;

	public static final int spread_inside = 2131298672;

	public static final int src_atop = 2131298674;

	public static final int src_in = 2131298675;

	public static final int src_over = 2131298676;

	public static final int start = 2131298677;

	public static final int status_bar_latest_event_content = 2131298722;

	/**
	 * status_layout (2131298723, static block) sits between status_bar_latest_event_content
	 * (2131298722) and statusbarutil_fake_status_bar_view (2131298724). The underscore after
	 * status sorts before the letter b.
	 */
	public static final int status_layout;

	public static final int statusbarutil_fake_status_bar_view = 2131298724;

	public static final int statusbarutil_translucent_view = 2131298725;

	public static final int submenuarrow = 2131298729;

	public static final int submit_area = 2131298730;

	/**
	 * subtitle is set to 2131298731 in the static block. tv_subtitle further down is a separate
	 * blank final with its own value, 2131299388.
	 */
	public static final int subtitle;

	public static final int surface_view = 2131298737;

	public static final int swipe = 2131298746;

	public static final int switch_button = 2131298751;

	public static final int tabMode = 2131298770;

	public static final int tab_bar = 2131298771;

	public static final int tab_container = 2131298772;

	public static final int tab_title = 2131298774;

	public static final int tab_title_tips = 2131298775;

	public static final int target_layout;

	public static final int text = 2131298794;

	public static final int text2 = 2131298796;

	public static final int textPassword = 2131298798;

	public static final int textSpacerNoButtons = 2131298799;

	public static final int textSpacerNoTitle = 2131298800;

	public static final int textView = 2131298801;

	public static final int textVisiblePassword = 2131298807;

	public static final int textWebPassword = 2131298809;

	public static final int text_input_password_toggle = 2131298810;

	public static final int textinput_counter = 2131298812;

	public static final int textinput_error = 2131298813;

	public static final int threeLetters = 2131298814;

	public static final int time = 2131298815;

	public static final int time_parent = 2131298817;

	public static final int time_title = 2131298819;

	public static final int timepicker = 2131298820;

	public static final int timestamp = 2131298821;

	/**
	 * title (2131298827) and title_bar (2131298831) are blank. The literal titleDividerNoCustom
	 * (2131298828) sits between them because a capital D precedes the underscore.
	 */
	public static final int title;

	public static final int titleDividerNoCustom = 2131298828;

	public static final int title_bar;

	public static final int title_extend = 2131298833;

	public static final int title_h = 2131298834;

	public static final int title_m = 2131298837;

	public static final int title_template = 2131298838;

	public static final int title_text = 2131298839;

	public static final int title_time = 2131298840;

	public static final int title_ymd = 2131298842;

	public static final int titlebar = 2131298843;

	public static final int titlebar_layout = 2131298844;

	public static final int titlebar_layout_divider = 2131298845;

	public static final int titlebar_panel = 2131298846;

	public static final int titlebar_panel_divider = 2131298847;

	public static final int today = 2131298848;

	public static final int top = 2131298849;

	public static final int topPanel = 2131298851;

	public static final int top_mask = 2131298854;

	public static final int touch_outside = 2131298864;

	public static final int transition_current_scene = 2131298865;

	public static final int transition_layout_save = 2131298866;

	public static final int transition_position = 2131298867;

	public static final int transition_scene_layoutid_cache = 2131298868;

	public static final int transition_transform = 2131298869;

	public static final int tv_1 = 2131298904;

	public static final int tv_ack = 2131298913;

	/**
	 * tv_add_bankcard_name and tv_add_bankcard_no take 2131298919 and 2131298920 from the static
	 * block, and tv_add_bankcard_number keeps the literal 2131298921. Each of the three reads its
	 * own value.
	 */
	public static final int tv_add_bankcard_name;

	public static final int tv_add_bankcard_no;

	public static final int tv_add_bankcard_number = 2131298921;

	public static final int tv_add_card_text = 2131298922;

	public static final int tv_add_key = 2131298923;

	public static final int tv_album_ar = 2131298929;

	public static final int tv_amount_agreement = 2131298932;

	public static final int tv_ar = 2131298942;

	public static final int tv_bank_name;

	public static final int tv_bankcard_no;

	public static final int tv_bankcard_number = 2131298958;

	public static final int tv_best_count;

	public static final int tv_best_icon;

	public static final int tv_cancel = 2131298987;

	public static final int tv_captcha_name;

	public static final int tv_cell_no;

	public static final int tv_change_balance;

	public static final int tv_change_details;

	public static final int tv_change_recharge;

	public static final int tv_change_tip = 2131298994;

	public static final int tv_change_type;

	public static final int tv_change_withdraw;

	public static final int tv_chatcontent = 2131298998;

	public static final int tv_check_lucky;

	public static final int tv_check_records;

	public static final int tv_choose_album;

	public static final int tv_choose_branch_name = 2131299007;

	public static final int tv_choose_camera;

	public static final int tv_choose_cancel;

	public static final int tv_choose_city = 2131299010;

	public static final int tv_choose_province = 2131299011;

	public static final int tv_choose_received;

	public static final int tv_choose_send;

	public static final int tv_city_name;

	public static final int tv_commit = 2131299018;

	public static final int tv_common_problem;

	public static final int tv_complete_bank_hint = 2131299023;

	public static final int tv_count = 2131299025;

	public static final int tv_count_la = 2131299027;

	public static final int tv_count_unit;

	public static final int tv_dealer_name;

	public static final int tv_debit_card = 2131299042;

	public static final int tv_delivered = 2131299045;

	public static final int tv_document_message;

	/**
	 * tv_error (2131299067) and tv_error2 (2131299068) keep literals, tv_error_hint (2131299069)
	 * is numbered in the static block, and tv_error_retry (2131299070) again has a literal. Four
	 * consecutive numbers thus switch between the two kinds.
	 */
	public static final int tv_error = 2131299067;

	public static final int tv_error2 = 2131299068;

	public static final int tv_error_hint;

	public static final int tv_error_retry = 2131299070;

	public static final int tv_exclusive_amount;

	public static final int tv_exclusive_greeting;

	public static final int tv_exclusive_title;

	public static final int tv_exclusive_username;

	public static final int tv_file_name = 2131299084;

	public static final int tv_file_size = 2131299085;

	public static final int tv_file_state = 2131299086;

	public static final int tv_forget_pay_pwd;

	public static final int tv_greeting;

	public static final int tv_group_count;

	public static final int tv_id_card_number = 2131299119;

	public static final int tv_insurance_agreement;

	public static final int tv_item_money_amount;

	public static final int tv_item_money_msg;

	public static final int tv_item_name;

	public static final int tv_item_status;

	public static final int tv_key_list = 2131299154;

	public static final int tv_key_manage = 2131299155;

	public static final int tv_key_quick = 2131299160;

	public static final int tv_length = 2131299168;

	public static final int tv_loading_msg;

	public static final int tv_location = 2131299173;

	/**
	 * The ten tv_money fields, from tv_money (2131299200) to tv_money_use (2131299209), are all
	 * blank and take consecutive numbers in the static initializer.
	 */
	public static final int tv_money;

	public static final int tv_money_amount;

	public static final int tv_money_count;

	public static final int tv_money_greeting;

	public static final int tv_money_sender;

	public static final int tv_money_status;

	public static final int tv_money_to_user;

	public static final int tv_money_type;

	public static final int tv_money_unit;

	public static final int tv_money_use;

	public static final int tv_msg;

	public static final int tv_my_bankcard;

	public static final int tv_my_red_packet_records;

	public static final int tv_name = 2131299221;

	public static final int tv_name_la = 2131299222;

	public static final int tv_not_receive_msg;

	public static final int tv_open_bank_name;

	public static final int tv_open_title;

	public static final int tv_packet_type;

	/**
	 * tv_pay_bankcard (2131299271) is the only tv_pay_ field with a literal. The seven that follow
	 * run from 2131299272 to 2131299278 in the static block.
	 */
	public static final int tv_pay_bankcard = 2131299271;

	public static final int tv_pay_change_balance;

	public static final int tv_pay_money_amount;

	public static final int tv_pay_password_hint;

	public static final int tv_pay_pwd_tip;

	public static final int tv_pay_type;

	public static final int tv_pay_type_limit;

	public static final int tv_pay_type_text;

	public static final int tv_phone_number = 2131299287;

	public static final int tv_popup_msg;

	public static final int tv_powered_by;

	public static final int tv_preview_ar = 2131299295;

	public static final int tv_province_name;

	public static final int tv_pwd_type_title;

	public static final int tv_real_name = 2131299312;

	public static final int tv_receive = 2131299315;

	public static final int tv_receive_name;

	public static final int tv_received_count;

	public static final int tv_received_money_amount;

	public static final int tv_recharge_amount = 2131299320;

	public static final int tv_red_money;

	public static final int tv_resend_captcha;

	public static final int tv_send_money_amount;

	public static final int tv_send_money_count;

	public static final int tv_set_pay_error_hint;

	public static final int tv_single_day_quota;

	public static final int tv_single_quota;

	public static final int tv_sponsor_name;

	public static final int tv_subtitle;

	public static final int tv_time;

	public static final int tv_title;

	public static final int tv_total_money;

	public static final int tv_type_info;

	public static final int tv_user_agreement;

	/**
	 * tv_userid keeps the literal 2131299433, while tv_username takes 2131299434 from the static
	 * block. The letter i sorts before n, so userid comes first.
	 */
	public static final int tv_userid = 2131299433;

	public static final int tv_username;

	public static final int tv_verify_identity;

	public static final int tv_vi_hind = 2131299440;

	public static final int tv_vi_id_card;

	public static final int tv_vi_real_name;

	public static final int tv_vi_upload_state;

	public static final int tv_withdraw_all;

	public static final int tv_withdraw_bankcard;

	public static final int tv_withdraw_bankcard_name;

	public static final int tv_withdraw_change_balance;

	public static final int unClickable = 2131299490;

	public static final int uniform = 2131299491;

	public static final int unread_msg_number = 2131299493;

	public static final int up = 2131299495;

	public static final int useLogo = 2131299497;

	public static final int vertical = 2131299542;

	public static final int view_descript_text = 2131299561;

	public static final int view_left_icon = 2131299576;

	public static final int view_line_four = 2131299578;

	public static final int view_line_one = 2131299580;

	/**
	 * view_line_three is blank at 2131299581, between the literals view_line_one (2131299580) and
	 * view_line_two (2131299583). The letters th sort before tw.
	 */
	public static final int view_line_three;

	public static final int view_line_two = 2131299583;

	public static final int view_offset_helper = 2131299610;

	public static final int view_right_icon = 2131299623;

	public static final int view_right_text = 2131299625;

	public static final int view_tip_dot = 2131299635;

	public static final int view_title_text = 2131299638;

	public static final int view_title_text_tag = 2131299639;

	public static final int visible = 2131299658;

	public static final int voice_recorder = 2131299734;

	public static final int vp_base_app = 2131299741;

	public static final int w = 2131299757;

	public static final int webview = 2131299762;

	public static final int wheelView_end = 2131299778;

	public static final int wheelView_start = 2131299779;

	public static final int wheelview_contaner = 2131299780;

	public static final int withGravity = 2131299784;

	public static final int withText = 2131299785;

	public static final int wrap = 2131299786;

	public static final int wrap_content = 2131299787;

	public static final int year = 2131299793;

	/**
	 * yzh_web_view is the last numbered field. Its value, 2131299796, set in the static
	 * initializer, is the largest number in the file, three above year (2131299793).
	 */
	public static final int yzh_web_view;

	// These ids are assigned at class initialization, so they are not compile-time constants.
	static {
		// Runs once, when ViewIds is first initialized, and assigns the blank finals in the order
		// written. Java requires each blank static final to be assigned exactly once in this
		// block, so a new blank field without a line here, or a second assignment, stops
		// compilation. Reading a literal field such as ViewIds.ALT never runs this block, because
		// that value was copied into the caller at compile time.
		bank_city_list = 2131296421;
		// The assignments follow the same name order as the declarations, so each number here is
		// larger than the one before. No assignment reads another field, so their order does not
		// change any result.
		bankcard_list = 2131296422;
		bc_fragment_container = 2131296425;
		bc_target_layout = 2131296426;
		bc_title_bar = 2131296427;
		bind_bankcard_next_step = 2131296458;
		btn_add_card = 2131296480;
		btn_cancel = 2131296493;
		btn_captcha_confirm = 2131296495;
		btn_change_withdraw_confrim = 2131296496;
		btn_complete_ok = 2131296504;
		btn_delete_card = 2131296511;
		btn_exclusive_open_money = 2131296518;
		btn_forget_pwd = 2131296524;
		btn_group_put_money = 2131296525;
		btn_layout = 2131296534;
		btn_ok = 2131296548;
		btn_open_money = 2131296550;
		btn_pay_no_pwd = 2131296563;
		btn_recharge = 2131296571;
		btn_resend_code = 2131296586;
		btn_single_put_money = 2131296605;
		btn_sms_closed = 2131296606;
		btn_submit_review = 2131296611;
		change_fragment_container = 2131296709;
		change_title_bar = 2131296710;
		contact_dialog = 2131296792;
		contact_member = 2131296794;
		contact_sidebar = 2131296795;
		detail_fragment_container = 2131296869;
		dialog_hint_cancel = 2131296878;
		dialog_hint_divider = 2131296879;
		dialog_hint_line = 2131296880;
		dialog_hint_msg = 2131296881;
		dialog_hint_ok = 2131296882;
		dialog_hint_title = 2131296883;
		divider3 = 2131296908;
		divider_top = 2131296909;
		// ease_tv_money_msg = 2131296924 falls between dot (2131296912) and the next assignment,
		// ed_bankcard_number (2131296925), keeping the one rising sequence.
		ease_tv_money_msg = 2131296924;
		ed_bankcard_number = 2131296925;
		ed_id_card_number = 2131296926;
		ed_input_captcha = 2131296927;
		ed_phone_number = 2131296929;
		ed_real_name = 2131296930;
		ed_search = 2131296931;
		et_greetings = 2131296981;
		et_money_amount = 2131296986;
		et_money_count = 2131296987;
		et_pay_pwd = 2131296992;
		et_recharge_amount = 2131297004;
		et_sms_code = 2131297009;
		et_withdraw_amount = 2131297017;
		gpv_pay_inputView = 2131297112;
		group_progressBar = 2131297118;
		ib_choose_pay_back = 2131297167;
		ib_pay_closed = 2131297168;
		inputView = 2131297231;
		item_divider = 2131297251;
		item_image = 2131297255;
		item_line = 2131297259;
		item_name = 2131297260;
		iv_arrow_icon = 2131297285;
		iv_avatar = 2131297289;
		iv_change_arrow = 2131297304;
		iv_change_icon = 2131297305;
		iv_detail_bg = 2131297318;
		iv_group_random = 2131297337;
		iv_item_avatar_icon = 2131297356;
		iv_open_bg = 2131297388;
		iv_pay_icon = 2131297393;
		iv_phone_number = 2131297395;
		iv_random_icon = 2131297405;
		iv_receive_avatar = 2131297406;
		iv_record_avatar_icon = 2131297407;
		iv_send_avatar = 2131297415;
		iv_vi_behind_picture = 2131297448;
		iv_vi_front_picture = 2131297449;
		layout_additional_msg = 2131297581;
		layout_avatar = 2131297586;
		layout_closed = 2131297598;
		layout_empty_view = 2131297609;
		layout_exclusive_avatar = 2131297614;
		layout_exclusive_closed = 2131297615;
		layout_group_member = 2131297623;
		layout_group_member_head = 2131297624;
		layout_id_card_number = 2131297626;
		layout_item = 2131297628;
		layout_members = 2131297634;
		layout_no_verify = 2131297637;
		layout_pass_verify = 2131297641;
		layout_pay = 2131297642;
		layout_pay_add_card = 2131297643;
		layout_pay_change = 2131297644;
		layout_real_name = 2131297649;
		layout_remove_card = 2131297655;
		layout_verify_identity = 2131297672;
		left_image = 2131297680;
		left_layout = 2131297682;
		money_amount_layout = 2131298004;
		money_detail_list = 2131298005;
		money_fragment_container = 2131298006;
		// pay_type_list = 2131298151 lies between the literals parent_matrix (2131298122) and
		// pb_load_local (2131298157).
		pay_type_list = 2131298151;
		progressBar1 = 2131298198;
		record_fragment_container = 2131298277;
		record_list = 2131298278;
		right_image = 2131298315;
		right_layout = 2131298317;
		right_text = 2131298322;
		right_text_layout = 2131298323;
		root = 2131298468;
		roundCard = 2131298476;
		status_layout = 2131298723;
		subtitle = 2131298731;
		target_layout = 2131298791;
		title = 2131298827;
		title_bar = 2131298831;
		tv_add_bankcard_name = 2131298919;
		tv_add_bankcard_no = 2131298920;
		tv_bank_name = 2131298956;
		tv_bankcard_no = 2131298957;
		tv_best_count = 2131298962;
		tv_best_icon = 2131298963;
		tv_captcha_name = 2131298988;
		tv_cell_no = 2131298990;
		tv_change_balance = 2131298991;
		tv_change_details = 2131298992;
		tv_change_recharge = 2131298993;
		tv_change_type = 2131298995;
		tv_change_withdraw = 2131298996;
		tv_check_lucky = 2131299001;
		tv_check_records = 2131299002;
		tv_choose_album = 2131299006;
		tv_choose_camera = 2131299008;
		tv_choose_cancel = 2131299009;
		tv_choose_received = 2131299012;
		tv_choose_send = 2131299013;
		tv_city_name = 2131299014;
		tv_common_problem = 2131299019;
		tv_count_unit = 2131299028;
		tv_dealer_name = 2131299041;
		tv_document_message = 2131299053;
		tv_error_hint = 2131299069;
		tv_exclusive_amount = 2131299071;
		tv_exclusive_greeting = 2131299072;
		tv_exclusive_title = 2131299073;
		tv_exclusive_username = 2131299074;
		tv_forget_pay_pwd = 2131299096;
		tv_greeting = 2131299105;
		tv_group_count = 2131299106;
		tv_insurance_agreement = 2131299124;
		tv_item_money_amount = 2131299146;
		tv_item_money_msg = 2131299147;
		tv_item_name = 2131299148;
		tv_item_status = 2131299149;
		tv_loading_msg = 2131299172;
		tv_money = 2131299200;
		tv_money_amount = 2131299201;
		tv_money_count = 2131299202;
		tv_money_greeting = 2131299203;
		tv_money_sender = 2131299204;
		tv_money_status = 2131299205;
		tv_money_to_user = 2131299206;
		tv_money_type = 2131299207;
		tv_money_unit = 2131299208;
		tv_money_use = 2131299209;
		tv_msg = 2131299211;
		tv_my_bankcard = 2131299216;
		tv_my_red_packet_records = 2131299220;
		tv_not_receive_msg = 2131299229;
		tv_open_bank_name = 2131299245;
		tv_open_title = 2131299248;
		tv_packet_type = 2131299264;
		tv_pay_change_balance = 2131299272;
		tv_pay_money_amount = 2131299273;
		tv_pay_password_hint = 2131299274;
		tv_pay_pwd_tip = 2131299275;
		tv_pay_type = 2131299276;
		tv_pay_type_limit = 2131299277;
		tv_pay_type_text = 2131299278;
		tv_popup_msg = 2131299291;
		tv_powered_by = 2131299293;
		tv_province_name = 2131299301;
		tv_pwd_type_title = 2131299305;
		tv_receive_name = 2131299316;
		tv_received_count = 2131299318;
		tv_received_money_amount = 2131299319;
		tv_red_money = 2131299327;
		tv_resend_captcha = 2131299333;
		tv_send_money_amount = 2131299341;
		tv_send_money_count = 2131299342;
		tv_set_pay_error_hint = 2131299361;
		tv_single_day_quota = 2131299368;
		tv_single_quota = 2131299369;
		tv_sponsor_name = 2131299375;
		tv_subtitle = 2131299388;
		tv_time = 2131299396;
		tv_title = 2131299403;
		tv_total_money = 2131299417;
		tv_type_info = 2131299420;
		tv_user_agreement = 2131299424;
		tv_username = 2131299434;
		tv_verify_identity = 2131299438;
		tv_vi_id_card = 2131299441;
		tv_vi_real_name = 2131299442;
		tv_vi_upload_state = 2131299443;
		tv_withdraw_all = 2131299478;
		tv_withdraw_bankcard = 2131299479;
		tv_withdraw_bankcard_name = 2131299480;
		tv_withdraw_change_balance = 2131299481;
		view_line_three = 2131299581;
		// Last assignment of the block. Initialization then goes on, in textual order, to the R.id
		// copies below, so those fields are set after every value here.
		yzh_web_view = 2131299796;
	}

    // Ids the code names that have no fixed number: the resource table numbers them.
    public static final int ad_ll_extra = com.dorsario.tjjrj.R.id.ad_ll_extra;
    /**
     * Each field in this group takes the matching R.id field's value while ViewIds initializes.
     * Renaming or removing that R.id field makes this line fail to compile. Such an initializer is
     * a constant expression only when the R.id field it reads is itself a constant variable, and
     * that decides whether these can be switch case labels.
     */
    public static final int btn_click_received = com.dorsario.tjjrj.R.id.btn_click_received;
    public static final int btn_random = com.dorsario.tjjrj.R.id.btn_random;
    public static final int btn_transfer_money = com.dorsario.tjjrj.R.id.btn_transfer_money;
    public static final int div_two = com.dorsario.tjjrj.R.id.div_two;
    public static final int ed_card_holder = com.dorsario.tjjrj.R.id.ed_card_holder;
    public static final int et_transfer_money = com.dorsario.tjjrj.R.id.et_transfer_money;
    public static final int gray_strip = com.dorsario.tjjrj.R.id.gray_strip;
    public static final int iv_advert_bg = com.dorsario.tjjrj.R.id.iv_advert_bg;
    public static final int iv_advert_icon = com.dorsario.tjjrj.R.id.iv_advert_icon;
    /**
     * iv_random_avatar is distinct from iv_random_icon in the numbered group above. Only the full
     * name selects a field, and Java rejects a second field declared with the same name.
     */
    public static final int iv_random_avatar = com.dorsario.tjjrj.R.id.iv_random_avatar;
    public static final int iv_random_detail_avatar = com.dorsario.tjjrj.R.id.iv_random_detail_avatar;
    public static final int iv_random_detail_from_icon = com.dorsario.tjjrj.R.id.iv_random_detail_from_icon;
    public static final int iv_transfer_icon = com.dorsario.tjjrj.R.id.iv_transfer_icon;
    /**
     * Names in this group are sorted in the same character-code order as above. Their numbers come
     * only from R.id, though, so the rising order of the numbered fields says nothing about them.
     */
    public static final int layout_ad_bottom = com.dorsario.tjjrj.R.id.layout_ad_bottom;
    public static final int layout_random_avatar = com.dorsario.tjjrj.R.id.layout_random_avatar;
    public static final int layout_random_detail_avatar = com.dorsario.tjjrj.R.id.layout_random_detail_avatar;
    public static final int ll_random_detail = com.dorsario.tjjrj.R.id.ll_random_detail;
    public static final int ll_random_detail_switch = com.dorsario.tjjrj.R.id.ll_random_detail_switch;
    public static final int ll_random_loading = com.dorsario.tjjrj.R.id.ll_random_loading;
    public static final int ll_transfer_detail_money = com.dorsario.tjjrj.R.id.ll_transfer_detail_money;
    public static final int ll_transfer_detail_time = com.dorsario.tjjrj.R.id.ll_transfer_detail_time;
    public static final int ll_transfer_target = com.dorsario.tjjrj.R.id.ll_transfer_target;
    public static final int rl_random_closed = com.dorsario.tjjrj.R.id.rl_random_closed;
    public static final int rl_random_detail_closed = com.dorsario.tjjrj.R.id.rl_random_detail_closed;
    public static final int title_bar_transfer_detail = com.dorsario.tjjrj.R.id.title_bar_transfer_detail;
    /**
     * transfer_fragment_container has the same suffix as the numbered change_, detail_, money_ and
     * record_ container fields above, but it takes its value from R.id instead of a literal or the
     * static block.
     */
    public static final int transfer_fragment_container = com.dorsario.tjjrj.R.id.transfer_fragment_container;
    public static final int transfer_title_bar = com.dorsario.tjjrj.R.id.transfer_title_bar;
    public static final int tv_ad_greeting = com.dorsario.tjjrj.R.id.tv_ad_greeting;
    public static final int tv_ad_hint = com.dorsario.tjjrj.R.id.tv_ad_hint;
    public static final int tv_ad_receive_greeting = com.dorsario.tjjrj.R.id.tv_ad_receive_greeting;
    public static final int tv_ad_sponsor_name = com.dorsario.tjjrj.R.id.tv_ad_sponsor_name;
    public static final int tv_add_card_title = com.dorsario.tjjrj.R.id.tv_add_card_title;
    /**
     * tv_card_holder and ed_card_holder, earlier in this group, are two separate fields, each
     * copied from its own R.id entry.
     */
    public static final int tv_card_holder = com.dorsario.tjjrj.R.id.tv_card_holder;
    public static final int tv_check_land = com.dorsario.tjjrj.R.id.tv_check_land;
    public static final int tv_check_share = com.dorsario.tjjrj.R.id.tv_check_share;
    public static final int tv_random_amount = com.dorsario.tjjrj.R.id.tv_random_amount;
    public static final int tv_random_detail_amount = com.dorsario.tjjrj.R.id.tv_random_detail_amount;
    public static final int tv_random_detail_from_name = com.dorsario.tjjrj.R.id.tv_random_detail_from_name;
    public static final int tv_random_detail_greeting = com.dorsario.tjjrj.R.id.tv_random_detail_greeting;
    public static final int tv_random_detail_state = com.dorsario.tjjrj.R.id.tv_random_detail_state;
    public static final int tv_random_detail_username = com.dorsario.tjjrj.R.id.tv_random_detail_username;
    public static final int tv_random_greeting = com.dorsario.tjjrj.R.id.tv_random_greeting;
    public static final int tv_random_packet = com.dorsario.tjjrj.R.id.tv_random_packet;
    public static final int tv_random_switch = com.dorsario.tjjrj.R.id.tv_random_switch;
    public static final int tv_random_username = com.dorsario.tjjrj.R.id.tv_random_username;
    public static final int tv_transfer_detail_add = com.dorsario.tjjrj.R.id.tv_transfer_detail_add;
    public static final int tv_transfer_detail_change = com.dorsario.tjjrj.R.id.tv_transfer_detail_change;
    public static final int tv_transfer_detail_money = com.dorsario.tjjrj.R.id.tv_transfer_detail_money;
    public static final int tv_transfer_detail_time = com.dorsario.tjjrj.R.id.tv_transfer_detail_time;
    public static final int tv_transfer_msg = com.dorsario.tjjrj.R.id.tv_transfer_msg;
    /**
     * Last field, so ViewIds finishes initializing after this copy. Under the Java
     * class-initialization rules, other threads that touch a blank final or R.id-backed field wait
     * until then before reading it.
     */
    public static final int tv_transfer_name = com.dorsario.tjjrj.R.id.tv_transfer_name;
}
