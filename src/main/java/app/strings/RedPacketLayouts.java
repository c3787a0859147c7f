/*
 * Lists the layout ids of the red-packet screens, each field copying the same-named rp_ entry in
 * R.layout; they span activities, fragments, list rows with their headers and footers, dialogs and
 * popups.
 */
package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Layout ids of the red-packet screens.
 */
public final class RedPacketLayouts {

    /**
     * Field names are identical to their R.layout keys, so removing a layout resource, or renaming
     * it on only one side, stops this class compiling.
     */
    public static final int rp_activity_bind_bankcard = R.layout.rp_activity_bind_bankcard;
    public static final int rp_activity_change = R.layout.rp_activity_change;
    public static final int rp_activity_transfer = R.layout.rp_activity_transfer;
    public static final int rp_activity_transfer_detail = R.layout.rp_activity_transfer_detail;
    public static final int rp_activity_webview = R.layout.rp_activity_webview;
    /**
     * rp_bank_city_list_dialog is the container and rp_bank_city_list_item its row; the same
     * container-and-row pairing recurs for the card list, the choose-pay list and the group
     * members.
     */
    public static final int rp_bank_city_list_dialog = R.layout.rp_bank_city_list_dialog;
    public static final int rp_bank_city_list_item = R.layout.rp_bank_city_list_item;
    public static final int rp_card_list_item = R.layout.rp_card_list_item;
    public static final int rp_choose_pay_dialog = R.layout.rp_choose_pay_dialog;
    public static final int rp_choose_pay_list_item = R.layout.rp_choose_pay_list_item;
    /**
     * The details list has separate header, row and footer layouts; the received and sent record
     * lists below share one footer, rp_record_list_footer, but keep their own header and row
     * layouts.
     */
    public static final int rp_details_list_footer = R.layout.rp_details_list_footer;
    public static final int rp_details_list_header = R.layout.rp_details_list_header;
    public static final int rp_details_list_item = R.layout.rp_details_list_item;
    /**
     * rp_fragment_verify_dentity must be referenced with that exact spelling, since it is the
     * R.layout key the field copies.
     */
    public static final int rp_fragment_advert = R.layout.rp_fragment_advert;
    public static final int rp_fragment_bind_bankcard = R.layout.rp_fragment_bind_bankcard;
    public static final int rp_fragment_card_list = R.layout.rp_fragment_card_list;
    public static final int rp_fragment_change = R.layout.rp_fragment_change;
    public static final int rp_fragment_complete_card_info = R.layout.rp_fragment_complete_card_info;
    public static final int rp_fragment_group_packet_detail = R.layout.rp_fragment_group_packet_detail;
    public static final int rp_fragment_phone_captcha = R.layout.rp_fragment_phone_captcha;
    public static final int rp_fragment_recharge = R.layout.rp_fragment_recharge;
    public static final int rp_fragment_set_pay_password = R.layout.rp_fragment_set_pay_password;
    public static final int rp_fragment_single_chat_packet = R.layout.rp_fragment_single_chat_packet;
    public static final int rp_fragment_single_packet_detail = R.layout.rp_fragment_single_packet_detail;
    public static final int rp_fragment_transfer_packet = R.layout.rp_fragment_transfer_packet;
    public static final int rp_fragment_verify_dentity = R.layout.rp_fragment_verify_dentity;
    public static final int rp_fragment_withdraw_money = R.layout.rp_fragment_withdraw_money;
    public static final int rp_group_member_header = R.layout.rp_group_member_header;
    public static final int rp_group_member_item = R.layout.rp_group_member_item;
    /**
     * The pay dialogs rp_pay_add_card_dialog, rp_pay_change_no_pwd_dialog, rp_pay_has_pwd_dialog,
     * rp_pay_sms_dialog and rp_pay_tips_dialog are each a distinct resource, not variants of one
     * layout.
     */
    public static final int rp_hint_message_dialog = R.layout.rp_hint_message_dialog;
    public static final int rp_open_packet_dialog = R.layout.rp_open_packet_dialog;
    public static final int rp_pay_add_card_dialog = R.layout.rp_pay_add_card_dialog;
    public static final int rp_pay_change_no_pwd_dialog = R.layout.rp_pay_change_no_pwd_dialog;
    public static final int rp_pay_has_pwd_dialog = R.layout.rp_pay_has_pwd_dialog;
    public static final int rp_pay_sms_dialog = R.layout.rp_pay_sms_dialog;
    public static final int rp_pay_tips_dialog = R.layout.rp_pay_tips_dialog;
    /**
     * rp_popup_layout and rp_popup_transfer are two separate popup layouts rather than variants of
     * one.
     */
    public static final int rp_popup_layout = R.layout.rp_popup_layout;
    public static final int rp_popup_transfer = R.layout.rp_popup_transfer;
    public static final int rp_random_detail_dialog = R.layout.rp_random_detail_dialog;
    public static final int rp_random_dialog = R.layout.rp_random_dialog;
    /**
     * The received and sent record ids mirror each other, with one header and one item layout for
     * each direction.
     */
    public static final int rp_received_record_list_header = R.layout.rp_received_record_list_header;
    public static final int rp_received_record_list_item = R.layout.rp_received_record_list_item;
    public static final int rp_record_fragment = R.layout.rp_record_fragment;
    public static final int rp_record_list_footer = R.layout.rp_record_list_footer;
    public static final int rp_send_record_list_header = R.layout.rp_send_record_list_header;
    public static final int rp_send_record_list_item = R.layout.rp_send_record_list_item;

    private RedPacketLayouts() {
    }
}
