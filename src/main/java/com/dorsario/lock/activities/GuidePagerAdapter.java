/*
 * Builds guide pages from one shared item layout, one per entry in the activity's pageLayouts.
 * Every page's skip image and enter button call enterMain; only the last page shows enter, and
 * earlier pages show skip.
 */
package com.dorsario.lock.activities;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorsario.component.views.CommonButton;
import com.dorsario.tjjrj.R;

class GuidePagerAdapter extends PagerAdapter {

    final GuideActivity activity;

    GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pageLayouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so it can be added explicitly below and returned as the
        // page key.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_page_item, container, false);
        final ImageView jump = (ImageView) v.findViewById(R.id.iv_jump);
        final Button enter = (CommonButton) v.findViewById(R.id.btn_enter);

        jump.setOnClickListener(inner -> activity.enterMain());
        enter.setOnClickListener(inner -> activity.enterMain());

        // With two layouts, position 1 is last; INVISIBLE rather than GONE keeps both controls'
        // space in the layout.
        if (position == getCount() - 1) {
            jump.setVisibility(View.INVISIBLE);
            enter.setVisibility(View.VISIBLE);
        } else {
            jump.setVisibility(View.VISIBLE);
            enter.setVisibility(View.INVISIBLE);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
