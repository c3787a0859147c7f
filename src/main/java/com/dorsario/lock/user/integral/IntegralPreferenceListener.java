/*
 * Rewrites IntegralFragment's points text, with the branch string appended, whenever the
 * preference key "integral_value" changes; every other key is ignored.
 */
package com.dorsario.lock.user.integral;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

class IntegralPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final IntegralFragment fragment;

    IntegralPreferenceListener(IntegralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // TextUtils.equals also copes with a null key without throwing.
        if (TextUtils.equals(key, "integral_value")) {
            fragment.pointsView.setText(fragment.getString(R.string.my_points) + ": " + AppPreferences.getIntegralValue(fragment.getActivity()) + fragment.getString(R.string.branch));
        }
    }
}
