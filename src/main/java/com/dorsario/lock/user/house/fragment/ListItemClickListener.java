/*
 * Writes the tapped entry of a career list into the fragment's career field.
 */
package com.dorsario.lock.user.house.fragment;

import android.content.DialogInterface;

import java.util.List;

class ListItemClickListener implements DialogInterface.OnClickListener {
    final UserInfoFragment fragment;
    final List items;

    ListItemClickListener(UserInfoFragment fragment, List list) {
        this.fragment = fragment;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != -1) {
            // which is used directly as an index into items, so items must hold Strings in the
            // dialog's order. -1 (BUTTON_POSITIVE) is skipped.
            this.fragment.careerEdit.setValue((String) this.items.get(which));
        }
    }
}
