/*
 * Lists the drawable ids of the red-packet screens, each field copying the same-named rp_ entry in
 * R.drawable.
 */
package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Drawable ids of the red-packet screens.
 */
public final class RedPacketDrawables {

    /**
     * Field names equal their R.drawable keys, so a drawable deleted from resources breaks this
     * class at compile time.
     */
    public static final int rp_add_card_icon = R.drawable.rp_add_card_icon;
    /**
     * rp_alipay_icon and rp_wxpay_icon each have a _gray twin, while rp_change_icon and rp_jd_icon
     * pair with _grey ids; the two spellings differ, so use each name exactly as listed.
     */
    public static final int rp_alipay_icon = R.drawable.rp_alipay_icon;
    public static final int rp_alipay_icon_gray = R.drawable.rp_alipay_icon_gray;
    public static final int rp_arrow_forward = R.drawable.rp_arrow_forward;
    public static final int rp_avatar = R.drawable.rp_avatar;
    public static final int rp_back_arrow_black = R.drawable.rp_back_arrow_black;
    public static final int rp_back_arrow_yellow = R.drawable.rp_back_arrow_yellow;
    public static final int rp_change_icon = R.drawable.rp_change_icon;
    public static final int rp_change_icon_grey = R.drawable.rp_change_icon_grey;
    public static final int rp_exclusive_icon = R.drawable.rp_exclusive_icon;
    public static final int rp_group_everyone = R.drawable.rp_group_everyone;
    public static final int rp_jd_grey_icon = R.drawable.rp_jd_grey_icon;
    public static final int rp_jd_icon = R.drawable.rp_jd_icon;
    public static final int rp_open_packet_bg = R.drawable.rp_open_packet_bg;
    public static final int rp_random_icon = R.drawable.rp_random_icon;
    public static final int rp_verify_identity = R.drawable.rp_verify_identity;
    public static final int rp_wxpay_icon = R.drawable.rp_wxpay_icon;
    public static final int rp_wxpay_icon_gray = R.drawable.rp_wxpay_icon_gray;

    private RedPacketDrawables() {
    }
}
