/*
 * InputFilter that caps the editor text at the activity's maximum length for the given content,
 * cutting each insertion to fit the room left.
 */
package com.dorsario.lock.share.sina;

import android.text.InputFilter;
import android.text.Spanned;

class LengthLimitFilter implements InputFilter {

    final WeiboEditorActivity activity;
    final String content;

    LengthLimitFilter(WeiboEditorActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int maxLen = activity.getMaxTextLength(content);
        // l is the room left once the replaced range dest[dstart, dend) is removed. For example,
        // with a max of 140, 130 characters present and 2 being replaced, l is 140 - 128 = 12, so
        // a 20-character paste is cut to its first 12.
        int l = maxLen - (dest.length() - (dend - dstart));
        // With no room left the insertion is dropped.
        if (l == 0) return "";
        if (source.length() >= l) {
            source = source.subSequence(0, l);
        }
        return source;
    }

}
