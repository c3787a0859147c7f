/*
 * Click handler for one project-list entry that opens the share-record main screen for that item.
 * The mode passed depends on the item's runtime type.
 */
package com.dorsario.lock.key;

import android.os.Parcelable;
import android.view.View;

import com.dorsario.lock.key.bean.ShareRecordPublicBean;

class ShareRecordClickListener implements View.OnClickListener {

    final KeyShareRecordProjectListFragment.ProjectListAdapter adapter;
    final Parcelable item;

    ShareRecordClickListener(KeyShareRecordProjectListFragment.ProjectListAdapter adapter, Parcelable data) {

        this.adapter = adapter;
        this.item = data;
    }

    @Override
    public void onClick(View v) {
        // A ShareRecordPublicBean opens the screen with mode 1; any other item, including null,
        // gets mode 0.
        if (item instanceof ShareRecordPublicBean) {
            KeyShareRecordMainFragment.start(adapter.getContext(), item, 1);
        } else {
            KeyShareRecordMainFragment.start(adapter.getContext(), item, 0);
        }
    }
}
