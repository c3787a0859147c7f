package com.dorsario.lock.util2;

import android.app.Activity;
import android.content.ComponentName;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

import com.dorsario.lock.nfclibrary.CardEmulateService;

/**
 * Door opening over NFC: the phone acts as a card through CardEmulateService.
 */
public class NfcHelper {

    private NfcHelper() {
    }

    /** Makes the app's card service the one a door reader talks to while the activity is in front. */
    public static void enableNfcReader(NfcAdapter adapter, Activity activity) {
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        CardEmulation.getInstance(adapter).setPreferredService(activity,
                new ComponentName(activity, CardEmulateService.class));
    }
}
