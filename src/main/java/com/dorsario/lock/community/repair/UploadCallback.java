/*
 * Handles one finished photo upload: stores the returned URL on the picture at its position, then
 * calls submit only when every picture in the list has a URL, so the last upload to return
 * triggers submission.
 */
package com.dorsario.lock.community.repair;

import android.text.TextUtils;

import rx.functions.Action1;

class UploadCallback implements Action1<String> {
    final RepairFragment fragment;
    final int position;

    UploadCallback(RepairFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void call(String s) {
        fragment.pictures.get(position).uploadedUrl = s;
        boolean canCommit = true;
        for (RepairFragment.PhotoItem item : fragment.pictures) {
            if (TextUtils.isEmpty(item.uploadedUrl)) {
                canCommit = false;
            }
        }
        if (canCommit) {
            fragment.submit();
        }
    }
}
