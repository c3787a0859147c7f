/*
 * Reacts to guide page changes by comparing the selected page view with the stored last page. On
 * the last page it attaches the activity as the enter button's click handler and hides the
 * activity's indicator; on any other page the indicator is shown again.
 */
package com.dorsario.lock.activities;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity activity;
    final ArrayList pageViews;
    final View lastPage;
    final Button enterButton;

    GuidePageChangeListener(GuideActivity activity, ArrayList pageViews,
                            View lastPage, Button freshLocalTask) {
        this.activity = activity;
        this.pageViews = pageViews;
        this.lastPage = lastPage;
        this.enterButton = freshLocalTask;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        Log.e("MainActivity", pos + "");
        // Identity comparison against the same View instance GuideActivity inflated for page four.
        if (pageViews.get(pos) == lastPage) {
            enterButton.setOnClickListener(activity);
            activity.mIndicator.setVisibility(View.GONE);
        } else {
            activity.mIndicator.setVisibility(View.VISIBLE);
        }
    }
}
