/*
 * Updates a group strip's arrows once scrolling stops. An arrow gets the disabled image and is
 * disabled when its end key is visible; otherwise it gets the enabled image and is enabled. Keys
 * are matched by cipher, comparing the adapter's first and last visible items with the group's
 * first and last keys.
 */
package com.dorsario.lock.key.dialog;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dorsario.component.views.HorizontalListView;
import com.dorsario.lock.key.bean.BuildingKeysBean;
import com.dorsario.tjjrj.R;

class ScrollStateListener implements HorizontalListView.OnScrollStateChangedListener {
    final GroupGridLayout layout;
    final KeyListDialog.KeyAdapter adapter;
    final HorizontalListView listView;
    final BuildingKeysBean group;
    final ImageView prevImage;
    final ImageView nextImage;

    ScrollStateListener(GroupGridLayout layout, KeyListDialog.KeyAdapter adapter, HorizontalListView view,
                        BuildingKeysBean group, ImageView mPre, ImageView mNext) {
        this.layout = layout;
        this.adapter = adapter;
        listView = view;
        this.group = group;
        prevImage = mPre;
        nextImage = mNext;
    }

    @Override
    public void onScrollStateChanged(ScrollState scrollState) {
        if (scrollState == ScrollState.SCROLL_STATE_IDLE) {
            // Only the idle state is handled. The adapter and group.keys hold the same keys in the
            // same order, since the adapter copies the group's list.
            String firstKey = adapter.getItem(listView.getFirstVisiblePosition()).cipher;
            if (TextUtils.equals(firstKey, group.keys.get(0).cipher)) {
                prevImage.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
                prevImage.setEnabled(false);
            } else {
                prevImage.setBackgroundResource(R.drawable.bg_one_key_public_next_enable);
                prevImage.setEnabled(true);
            }
            String lastKey = adapter.getItem(listView.getLastVisiblePosition()).cipher;
            // E.g. with 5 keys and positions 2 to 4 visible, the last visible key is the group's
            // last, so the right arrow turns off while the left arrow stays on.
            if (TextUtils.equals(lastKey, group.keys.get(group.keys.size() - 1).cipher)) {
                nextImage.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
                nextImage.setEnabled(false);
            } else {
                nextImage.setBackgroundResource(R.drawable.bg_one_key_public_next_enable);
                nextImage.setEnabled(true);
            }
        }
    }
}
