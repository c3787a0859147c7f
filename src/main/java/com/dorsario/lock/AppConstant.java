/*
 * Shared lookup data: a two-entry character-to-pinyin map, a network-type enum, and attendance
 * helpers that turn string status codes into display text, icon, tag background and color
 * resources. Each helper is a switch on the string code, with a fallback for codes it does not
 * list. A null code throws NullPointerException, because a switch on a String calls hashCode.
 */
package com.dorsario.lock;

import com.dorsario.tjjrj.R;

import java.util.HashMap;
import java.util.Map;

public class AppConstant {
    /**
     * A mutable static map, filled once in the static initializer below. It holds only the two
     * readings put there, so a lookup of any other character returns null.
     */
    public static final Map<Character, String> PINYIN = new HashMap<>();

    static {
        PINYIN.put('重', "chong");
        PINYIN.put('长', "chang");
    }

    public enum NetType {// 网络类型，无网络，wap网络，wifi，有网
        NETWORKTYPE_INVALID, NETWORKTYPE_WAP, NETWORKTYPE_WIFI, NETWORKTYPE_NET
    }

    public static class AttendanceHelper {
        /**
         * Codes 0 to 3 map to labels for not punched in, manual, pass-through and field-work
         * punches. Any other code yields an empty string, not a default label.
         */
        public static String getPunchTypeText(String type) {
            switch (type) {
                case "0":
                    return "未打卡";
                case "1":
                    return "手动打卡";
                case "2":
                    return "通行打卡";
                case "3":
                    return "外勤打卡";
            }
            return "";
        }

        /**
         * Several codes share one icon: 100 to 102 use the normal icon, and 104 and 105 use the
         * field icon. Unlisted codes fall through to the missing icon, so "999" renders the same
         * as "202".
         */
        public static int getWorkStateIcon(String type) {
            switch (type) {
                case "100":
                case "101":
                case "102":
                    return R.mipmap.icon_work_normal;
                case "103":
                    return R.mipmap.icon_work_leave;
                case "200":
                    return R.mipmap.icon_work_late;
                case "104":
                case "105":
                    return R.mipmap.icon_work_field;
                case "201":
                    return R.mipmap.icon_work_disabled;
                case "202":
                    return R.mipmap.icon_work_missing;
                case "203":
                    return R.mipmap.icon_work_leaveearly;
            }
            return R.mipmap.icon_work_missing;
        }

        /**
         * Unlisted codes reuse the red background, the same as code "2".
         */
        public static int getStatusTagBackground(String type) {
            switch (type) {
                case "0":
                    return R.drawable.attendence_bg_tag;
                case "1":
                    return R.drawable.attendence_bg_tag_green;
                case "2":
                    return R.drawable.attendence_bg_tag_red;
            }
            return R.drawable.attendence_bg_tag_red;
        }

        /**
         * Codes 0 and 3 both read as pending, 1 as approved and 2 as not passed. Any other code
         * also reads as pending.
         */
        public static String getApprovalStatusText(String type) {
            switch (type) {
                case "0":
                    return "待审批";
                case "1":
                    return "已同意";
                case "2":
                    return "未通过";
                case "3":
                    return "待审批";
            }
            return "待审批";
        }

        /**
         * Unlisted codes read as "other", the same as code "1".
         */
        public static String getTravelTypeText(String type) {
            switch (type) {
                case "1":
                    return "其他";
                case "2":
                    return "出差";
                case "3":
                    return "外出";
                case "4":
                    return "请假";
            }
            return "其他";
        }

        /**
         * This differs from getApprovalStatusText: an unlisted code reads as rejected here, not
         * pending.
         */
        public static String getApprovalResultText(String type) {
            switch (type) {
                case "0":
                    return "待审批";
                case "1":
                    return "已同意";
                case "2":
                    return "已拒绝";
            }
            return "已拒绝";
        }

        /**
         * Codes 0 and 3 share the pending color. Only unlisted codes get the gray color.
         */
        public static int getApprovalColor(String type) {
            switch (type) {
                case "0":
                    return R.color.approval_daishenpi;
                case "1":
                    return R.color.att_normal;
                case "2":
                    return R.color.approval_refuse;
                case "3":
                    return R.color.approval_daishenpi;
            }
            return R.color.gray_a6;
        }

    }
}
