/*
 * Passes a tap on a key in one group's strip to the dialog's clickListener, looking the key up in
 * group.keys by position. The strip's adapter holds a copy of that list in the same order. Nothing
 * happens when no listener is set.
 */
package com.dorsario.lock.key.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.dorsario.lock.key.bean.BuildingKeysBean;
import com.dorsario.lock.key.bean.KeyBean;

class KeyItemClickListener implements AdapterView.OnItemClickListener {
    final GroupGridLayout layout;
    final BuildingKeysBean group;

    KeyItemClickListener(GroupGridLayout layout, BuildingKeysBean group) {
        this.layout = layout;
        this.group = group;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KeyBean keyBean = group.keys.get(position);
        if (layout.dialog.clickListener != null) {
            layout.dialog.clickListener.onKeyClick(keyBean);
        }
    }
}
