/*
 * Home-screen tab indicator whose only added behavior is deciding, on each tab tap, whether the
 * tap proceeds, and logging an analytics event for it; the third tab requires a login.
 */
package com.dorsario.lock.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.tracking.StatsReporter;

import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;

public class MainTabIndicator extends SimpleTitleIndicator {
    public MainTabIndicator(Context context) {
        super(context);
    }

    public MainTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selected color must come first: a ColorStateList uses the first matching state set, and the
     * empty set matches every state.
     */
    private ColorStateList getTextColorStateList() {
        int colorNormal = getResources().getColor(R.color.city_search_hint);
        int colorSelected = getResources().getColor(R.color.meeting_theme_color);
        int[] colors = new int[] { colorSelected, colorNormal };
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_selected };
        states[1] = new int[] { };
        return new ColorStateList(states, colors);
    }

    /**
     * Positions 0 to 3 report a Click_Tab event with a per-tab label and return true; other
     * positions return true with no event.
     */
    @Override
    protected boolean isTabEnabled(int position) {
        if (position == 0) {
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Tab", "通行");
        } else if (position == 1) {
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Tab", "服务");
        } else if (position == 2) {
            // When logged out, tab 2 opens login with request code 100, logs View_Login instead of
            // Click_Tab and returns false; getContext() must be a MainActivity or the cast throws.
            if (!SessionHelper.isLoggedIn(getContext())) {
                LoginFragment.startActivityForResult((MainActivity) getContext(), 100);
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "View_Login", "消息（发布留言）");
                return false;
            }

            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Tab", "消息");
        } else if (position == 3) {
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Tab", "我的");
        }

        return true;
    }
}
