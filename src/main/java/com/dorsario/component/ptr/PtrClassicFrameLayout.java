/*
 * Adds a centred TextView header to the pull-to-refresh frame and rewrites its text from the
 * frame's callbacks. Pull progress picks between the pull-down and release texts. Status changes
 * show the refreshing text, or the pull-down text with the last update time. The refresh result
 * shows success or failure. A refresh that does not fail stores the current time in private shared
 * preferences under the key from setLastUpdateTimeKey, and getLastUpdateTime reads it back.
 * Without a key, nothing is stored or shown.
 */
package com.dorsario.component.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dorsario.component.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * PtrFrameLayout with the classic text header: "pull down to refresh", "release to refresh",
 * "refreshing…", then the result; with a last-update-time key set, the time of the last
 * successful refresh is kept (and shown) under that key.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String PREFS = "ptr_classic_last_update";

    private final TextView mHeaderText;
    private String mLastUpdateTimeKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        // This is 18 dp of vertical padding in pixels; at density 2.0 it is 36 px above and below
        // the text.
        int pad = (int) (18 * getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(0, pad, 0, pad);
        mHeaderText.setText(R.string.ptr_pull_down);
        setHeaderView(mHeaderText);
    }

    public TextView getHeaderTextView() {
        return mHeaderText;
    }

    public void setLastUpdateTimeKey(String key) {
        mLastUpdateTimeKey = key;
    }

    /** When the last successful refresh under the key ended, in ms; 0 when never. */
    public long getLastUpdateTime() {
        if (TextUtils.isEmpty(mLastUpdateTimeKey)) return 0;
        return prefs().getLong(mLastUpdateTimeKey, 0);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onPositionChange(int offset) {
        if (getStatus() == PTR_STATUS_PREPARE) {
            // This runs only during a drag. The text flips to release once the offset reaches the
            // refresh distance, e.g. at offset 100 or more with a 100 px header.
            mHeaderText.setText(offset >= getOffsetToRefresh() ? R.string.ptr_release : R.string.ptr_pull_down);
        }
    }

    @Override
    protected void onStatusChange(byte status) {
        if (status == PTR_STATUS_LOADING) {
            mHeaderText.setText(R.string.ptr_refreshing);
        } else if (status == PTR_STATUS_PREPARE) {
            long last = getLastUpdateTime();
            String text = getContext().getString(R.string.ptr_pull_down);
            if (last > 0) {
                // The time appears as a second line, month-day hour:minute, in the default locale.
                text += "\n" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last));
            }
            mHeaderText.setText(text);
        }
    }

    @Override
    protected void onRefreshResult(int result) {
        // Any result other than REFRESH_FAILED counts as success and records the time. This runs
        // before the frame sets COMPLETE, which changes no text here, so the result text stays
        // until the header closes.
        if (result == REFRESH_FAILED) {
            mHeaderText.setText(R.string.ptr_refresh_failed);
            return;
        }
        mHeaderText.setText(R.string.ptr_refresh_complete);
        if (!TextUtils.isEmpty(mLastUpdateTimeKey)) {
            prefs().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
    }
}
