/*
 * Keeps a wallet fragment's expectNumberView in step with stored preferences. When the changed key
 * is "integral_value", it reads the value through AppPreferences.getIntegralValue and shows it as
 * text.
 */
package com.dorsario.lock.user.fragment;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorsario.lock.AppPreferences;

class WalletPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final WalletFragmentNew walletFragment;

    WalletPreferenceListener(WalletFragmentNew wfn) {
        this.walletFragment = wfn;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // TextUtils.equals handles a null key without throwing, and a null key never matches the
        // literal, so null and all other keys are ignored.
        if (TextUtils.equals(s, "integral_value")) {
            // The value is read again through AppPreferences, not taken from the
            // sharedPreferences argument.
            walletFragment.expectNumberView.setText("" + AppPreferences.getIntegralValue(walletFragment.getContext()));
        }
    }
}
