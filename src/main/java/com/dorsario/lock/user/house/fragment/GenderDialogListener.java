/*
 * Turns a choice in the gender dialog into a numeric sexType on the fragment plus the matching
 * label in its gender field.
 */
package com.dorsario.lock.user.house.fragment;

import android.content.DialogInterface;

class GenderDialogListener implements DialogInterface.OnClickListener {
    final UserInfoFragment fragment;

    GenderDialogListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is BUTTON_POSITIVE and is ignored.
        if (which != -1) {
            switch (which) {
                // Position 0 stores sexType 1 and position 1 stores 0, so the stored code is not
                // the list index. Other positions change nothing.
                case 0:
                    this.fragment.sexType = 1;
                    this.fragment.sexEdit.setValue("男");
                    return;
                case 1:
                    this.fragment.sexType = 0;
                    this.fragment.sexEdit.setValue("女");
                    return;
                default:
                    return;
            }
        }
    }
}
