/*
 * Handles a tap in the type popup. It always closes the popup and ignores the type already shown
 * in the title. Otherwise it writes the new type name into the title and requests a refresh, which
 * makes requestPage send that type.
 */
package com.dorsario.lock.user.integral;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
    private final IntegralRecordFragment fragment;
    private final ArrayList items;

    RecordItemClickListener(IntegralRecordFragment fragment, ArrayList types) {
        this.fragment = fragment;
        items = types;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.popupWindow.dismiss();
        TextView title = fragment.mTitle;

        if (TextUtils.equals(title.getText(), (CharSequence) items.get(i))) {
            return;
        }

        title.setText((CharSequence) items.get(i));
        fragment.requestRefresh(false);
    }
}
