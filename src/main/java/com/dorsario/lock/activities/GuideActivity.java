/*
 * Runs a first-launch guide and then opens the main screen. onCreate first gives the view_pager a
 * GuidePagerAdapter and ties the MorseIndicator to it. initViewPager then gives the same pager a
 * GuidePageListAdapter over four inflated guide views, so that later adapter is the one shown, and
 * both page listeners stay attached. Every exit path ends in enterMain: the pager's jump and enter
 * buttons and the fourth view's btn_guide4. The launched flag lets only the first of those calls
 * start MainActivity.
 */
package com.dorsario.lock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorsario.lock.fragments.GuideFragment;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.service.view.MorseIndicator;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 引导界面
 */

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Its length sets GuidePagerAdapter's page count, so two pages here.
     */
    final int[] pageLayouts = {R.layout.guide_page_0, R.layout.guide_page_1};
    private final View[] mContainers = new View[pageLayouts.length];
    /**
     * Only the length is read in this class: with four entries, onPageSelected treats position 3
     * as the last page.
     */
    final GuideFragment[] fragments = new GuideFragment[]{
            GuideFragment.newInstance(R.layout.layout_guide1),
            GuideFragment.newInstance(R.layout.layout_guide2),
            GuideFragment.newInstance(R.layout.layout_guide3),
            GuideFragment.newInstance(R.layout.layout_guide4)
    };
    private String[] titles;
    MorseIndicator mIndicator;
    /**
     * Set once by enterMain and never reset, so repeated taps cannot start MainActivity twice or
     * finish twice.
     */
    private boolean launched = false;

    /**
     * Synchronized together with the launched check so two near-simultaneous clicks still yield
     * one launch; the zero transition removes the switch animation before this guide finishes.
     */
    final synchronized void enterMain() {
        if (launched) {
            return;
        }

        launched = true;
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);

        intent.setAction("open_door");
        intent.addCategory("android.intent.category.DEFAULT");

        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void initViewPager() {
        ArrayList<View> mImgIds = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view1 = mInflater.inflate(R.layout.layout_guide1, null);
        View view2 = mInflater.inflate(R.layout.layout_guide2, null);
        View view3 = mInflater.inflate(R.layout.layout_guide3, null);
        View view4 = mInflater.inflate(R.layout.layout_guide4, null);
        Button btn4 = (Button) view4.findViewById(R.id.btn_guide4);
        btn4.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        mImgIds.add(view1);
        mImgIds.add(view2);
        mImgIds.add(view3);
        mImgIds.add(view4);
        viewPager.setVisibility(View.VISIBLE);
        int pageCount = mImgIds.size();
        // Keeping all four pages alive means no page is ever destroyed, which matters because the
        // adapter only ever hands out these four view instances.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setAdapter(new GuidePageListAdapter(this, pageCount, mImgIds));
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this, mImgIds, view4, btn4));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guide4) {
            enterMain();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        titles = new String[]{getString(R.string.update_prompt_1), getString(R.string.update_prompt_2),
                getString(R.string.update_prompt_3), getString(R.string.update_prompt_4),
                getString(R.string.update_prompt_5)};
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new GuidePagerAdapter(this));
        mIndicator = (MorseIndicator) findViewById(R.id.morse_indicator);
        mIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hides the dot indicator on the final guide page, e.g. position 3 of 4, and shows
                // it again on any other page.
                if (position == fragments.length - 1) {
                    mIndicator.setVisibility(View.GONE);
                } else {
                    mIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initViewPager();

    }
}
