/*
 * Maps a list choice in the blood type dialog to a localized label and writes it into the
 * fragment's blood field.
 */
package com.dorsario.lock.user.house.fragment;

import android.content.DialogInterface;

import com.dorsario.tjjrj.R;

class BloodTypeDialogListener implements DialogInterface.OnClickListener {
    final UserInfoFragment fragment;

    BloodTypeDialogListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so button presses are ignored and only list
        // positions are handled.
        if (which != -1) {
            // Positions 0 to 3 map to the A, B, AB and O string resources in that order, so the
            // dialog's item order must match. Any other position leaves the field unchanged.
            switch (which) {
                case 0:
                    this.fragment.bloodEdit.setValue(this.fragment.getString(R.string.user_blood_A));
                    return;
                case 1:
                    this.fragment.bloodEdit.setValue(this.fragment.getString(R.string.user_blood_B));
                    return;
                case 2:
                    this.fragment.bloodEdit.setValue(this.fragment.getString(R.string.user_blood_AB));
                    return;
                case 3:
                    this.fragment.bloodEdit.setValue(this.fragment.getString(R.string.user_blood_O));
                    return;
                default:
                    return;
            }
        }
    }
}
