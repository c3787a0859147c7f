/*
 * Adds an image span centred vertically after a piece of text.
 */
package com.dorsario.lock.service.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.dorsario.lock.service.view.VerticalCenteredImageSpan;

public class SpanUtils {

    public static SpannableString buildIconText(Context context, String s, int drawableRes) {
        VerticalCenteredImageSpan imgSpan = new VerticalCenteredImageSpan(context, drawableRes);
        // Two spaces are appended and the icon replaces only the last one, so one plain space
        // separates the text from the icon. With "abc", the span covers index 4 to 5 of "abc  ".
        SpannableString spannableString = new SpannableString(s + "  ");
        spannableString.setSpan(imgSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return  spannableString;
    }
}
