/*
 * Handles the VerifyIdentityFragment popup menu. The camera item opens the camera and the album
 * item opens the image picker.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;

import app.strings.ViewIds;

class MenuClickListener implements View.OnClickListener {
    final VerifyIdentityFragment dialog;
    MenuClickListener(VerifyIdentityFragment owner) {
        this.dialog = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_choose_camera) {
            dialog.openCamera();//调用相机
        }
        if (v.getId() == ViewIds.tv_choose_album) {
            dialog.pickImage();
        }
        // The popup is dismissed after every click, including clicks on views with neither id.
        dialog.photoPopup.dismiss();
    }
}
