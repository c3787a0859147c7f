/*
 * Listens for shared preference changes and refreshes the score shown by a MeFragment when the
 * integral value key changes; changes to any other key are ignored.
 */
package com.dorsario.lock.user.fragment;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorsario.lock.AppPreferences;

/**
 * 用户积分SharedPreferences监听
 */
class IntegralPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener{

    final MeFragment meFragment;

    IntegralPrefListener(MeFragment meFragment) {
        this.meFragment = meFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "integral_value")){
            // The new value is read back from AppPreferences rather than from the passed
            // preferences object.
            meFragment.showScore(AppPreferences.getIntegralValue(meFragment.getActivity()));

        }
    }
}
