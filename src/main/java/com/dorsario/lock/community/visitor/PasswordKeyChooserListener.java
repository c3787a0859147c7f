/*
 * Handles a tap in the key picker dialog of PasswordVisitorFragment, saving the chosen key in that
 * fragment and showing its address in the fragment's key text view.
 */
package com.dorsario.lock.community.visitor;

import android.content.DialogInterface;

class PasswordKeyChooserListener implements DialogInterface.OnClickListener {
    final PasswordVisitorFragment passwordVisitorFragment;

    PasswordKeyChooserListener(PasswordVisitorFragment fragment) {
        super();
        passwordVisitorFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, which is not a list row, so only row taps are
        // used as indexes into visitorBean.keys.
        if (which == -1) {
            return;
        }
        passwordVisitorFragment.mChooseKeyInfo = passwordVisitorFragment.visitorBean.keys.get(which);
        passwordVisitorFragment.keyInfoText.setText(passwordVisitorFragment.visitorBean.keys.get(which)
                .address2);
    }
}
