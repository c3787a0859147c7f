/*
 * Key property action that opens the system NFC settings screen through the
 * android.settings.NFC_SETTINGS intent action, started from the detail fragment.
 */
package com.dorsario.lock.key;

import android.content.Intent;

import com.dorsario.lock.views.KeyProperty;

class NfcSettingsClickListener implements KeyProperty.OnActionListener {
    final KeyDetailFragment fragment;

    NfcSettingsClickListener(KeyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionClick() {
        fragment.startActivity(new Intent("android.settings.NFC_SETTINGS"));
    }
}
