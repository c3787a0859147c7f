/*
 * Collects UI and formatting helpers: status-bar translucency, timestamp formatting and parsing,
 * phone validation, badge counts, meeting-type labels and clickable agreement text. The two
 * agreement methods pass a string resource to buildPrivacySpan, which finds the service-terms and
 * privacy link texts in it and attaches ClickableLinkSpans wired to the two click listeners.
 * Several formatters go through formatTimestamp and share its seconds-or-milliseconds handling.
 */
package com.dorsario.lock.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.DateFormats;

import com.dorsario.tjjrj.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MiscUtils {

    public static void setStatusBarTransparent(Activity activity) {
        // Below API 19 nothing changes. On 21 and up the status bar is made translucent and
        // coloured transparent, and on 19 and 20 both the status and navigation bars become
        // translucent. The flags are changed on the live attributes, and setAttributes is needed
        // to apply them.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(window.getAttributes());
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.getAttributes().flags |=
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(window.getAttributes());
            }
        }

    }

    public static String formatDateTimeMinutes(String mStartTime) {
        return formatTimestamp(mStartTime, "yyyy.MM.dd  HH:mm");
    }

    public static boolean isValidPhone(String phone) {

        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Eleven characters: "1", one character from the class, any digit, then eight digits; e.g.
        // "13912345678" matches and "12012345678" does not.
        String phoneValidRegEx = "^(1[3,4,5,7,8][0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(phoneValidRegEx);
        Matcher matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    public static SpannableString agreeLoginPrivacySpan(Context context) {
        // buildPrivacySpan overwrites both arrays with the offsets it finds in the text.
        int serviceProtocolIndex[] = new int[]{12,21};
        int privacyPolicyIndex[] = new int[]{22,32};
        String text = context.getResources().getString(R.string.agree_login_privacy);
        return buildPrivacySpan(context, serviceProtocolIndex, privacyPolicyIndex, text);
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parseWeekdayDateTime(String text) {
        // The ParsePosition form returns null instead of throwing when parsing fails, and ignores
        // any text after the match.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E HH:mm:ss", Locale.CHINA);
        return dateFormat.parse(text, new ParsePosition(0));
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point pointScreenSize = new Point();
        // x receives the width and y the height, in pixels.
        windowManager.getDefaultDisplay().getSize(pointScreenSize);

        return pointScreenSize;
    }

    public static String formatTimestamp(String timeInMs, String pattern) {

        // Formats in the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        // A 10-character value is read as seconds and padded to milliseconds, e.g. "1700000000"
        // becomes "1700000000000"; any other length is taken as milliseconds. A null fails here,
        // and a non-numeric string throws NumberFormatException below.
        if (timeInMs.length() == 10) {
            timeInMs = timeInMs + "000";
        }

        Long timestamp = new Long(timeInMs);
        return formatter.format(new Date(timestamp));
    }

    public static Date parseFormattedDate(String str) {
        ParsePosition pos = new ParsePosition(0);
        return DateFormats.getDayFormat().parse(str, pos);
    }

    public static SpannableString agreeUserPrivacySpan(Context context) {
        int serviceProtocolIndex[] = new int[]{11,20};
        int privacyPolicyIndex[] = new int[]{21,31};
        String text = context.getResources().getString(R.string.agree_user_privacy);
        return buildPrivacySpan(context, serviceProtocolIndex, privacyPolicyIndex, text);
    }

    @SuppressLint("SimpleDateFormat")
    public static Date parseDateTimeSeconds(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(text, new ParsePosition(0));
    }

    public static void setBadgeCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    private static SpannableString buildPrivacySpan(Context context, int[] serviceProtocolIndex, int[] privacyPolicyIndex, String text) {
        String servicePro = context.getResources().getString(R.string.terminus_service_protocol);
        String privacy = context.getResources().getString(R.string.terminus_privacy);

        // Only the first occurrence of each link text counts; if either text is absent, the result
        // is an empty string with no links.
        serviceProtocolIndex[0] = text.indexOf(servicePro);
        if (serviceProtocolIndex[0] < 0){
            return new SpannableString("");
        }

        serviceProtocolIndex[1] = serviceProtocolIndex[0] + servicePro.length();
        if (serviceProtocolIndex[1] > text.length()){
            serviceProtocolIndex[1] = text.length();
        }

        privacyPolicyIndex[0] = text.indexOf(privacy);
        if (privacyPolicyIndex[0] < 0){
            return new SpannableString("");
        }

        privacyPolicyIndex[1] = privacyPolicyIndex[0] + privacy.length();

        if (privacyPolicyIndex[1] > text.length()){
            privacyPolicyIndex[1] = text.length();
        }
        SpannableString spannableString = new SpannableString(text);
        Log.i("DXD",text.substring(serviceProtocolIndex[0], serviceProtocolIndex[1]));
        Log.i("DXD",text.substring(privacyPolicyIndex[0],privacyPolicyIndex[1]));

        // INCLUSIVE_EXCLUSIVE lets text inserted at a link's start join the link, while text
        // inserted at its end stays outside.
        spannableString.setSpan(new ClickableLinkSpan(new ServiceTermsClickListener(context)),
                serviceProtocolIndex[0],
                serviceProtocolIndex[1] , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableLinkSpan(new PrivacyPolicyClickListener(context)),
                privacyPolicyIndex[0],
                privacyPolicyIndex[1] , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // False when either date is null; otherwise both are formatted with the shared day format
        // and the strings are compared.
        return date1 !=null
                && date2 != null
                && DateFormats.getDayFormat().format(date1).equals(DateFormats.getDayFormat().format(date2));
    }

    public static String meetingTypeLabel(String type) {
        // Codes other than "1" to "4" give an empty string; a null type throws
        // NullPointerException from the string switch.
        switch (type) {
            case "1":
                return "会议";
            case "2":
                return "讲座";
            case "3":
                return "洽谈";
            case "4":
                return "其它";
        }
        return "";
    }

    /**
     * 格式化日期.
     */
    public static String formatDateLong(final Long dateStr) {
        final String formatStr ;
       // The year is left out only when DateUtils.isSameMonth accepts the value.
       if(com.dorsario.lock.service.util.DateUtils.isSameMonth(dateStr)){
           formatStr="MM月dd日";
       }else{
           formatStr="yyyy年MM月dd日";
       }
            return com.dorsario.lock.service.util.DateUtils.formatDate(dateStr, formatStr);


    }


    public static String formatDateRange(String start, String end) {
        // The end shows only HH:mm, giving "yyyy.MM.dd  HH:mm-HH:mm"; both values pass through
        // formatTimestamp, so seconds or milliseconds are accepted.
        return formatTimestamp(start, "yyyy.MM.dd  HH:mm") + "-" + formatTimestamp(end, "HH:mm");
    }


    /**
     * Span that hands clicks to a View.OnClickListener and colours its text #3073F8.
     */
    static class ClickableLinkSpan extends ClickableSpan {
        private final View.OnClickListener mListener;

        public ClickableLinkSpan(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's default link colour and underline are not
            // applied; only this colour is.
            ds.setColor(Color.parseColor("#3073F8"));
        }
    }
}
