/*
 * Reports a Click_Mykey stats event each time a key-type page is selected. Page 0 sends one fixed
 * label and every other page sends the other.
 */
package com.dorsario.lock.key;

import android.support.v4.view.ViewPager;

import app.tracking.StatsReporter;

class KeyTypePageListener extends ViewPager.SimpleOnPageChangeListener {

    final KeyApplyMainFragment owner;

    KeyTypePageListener(KeyApplyMainFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        String token = position == 0 ? "公共钥匙" : "个人钥匙";
        StatsReporter.reportEventValue(owner.getContext(), "Click_Mykey", token);
    }
}
