/*
 * Acts on a check of whether the user may share, from a circle menu holder.
 */
package com.dorsario.lock.pass;

import android.widget.Toast;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.service.helper.KeyCheckHelper;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

class ShareCheckCallback implements KeyCheckHelper.BooleanCallback {
    final PassMainFragment.CircleMenuHolder holder;
    final OnClickHelper.ClickLink clickLink;

    ShareCheckCallback(PassMainFragment.CircleMenuHolder holder, OnClickHelper.ClickLink clickLink) {
        this.holder = holder;
        this.clickLink = clickLink;
    }

    @Override
    public void onResult(Boolean value) {
        // A null result means there is no project and shows that message; false shows a
        // no-permission toast; true opens the holder's click link from its parent fragment.
        if (value == null) {
            ToastUtil.show(holder.getContext().getString(R.string.no_project), holder.getContext());
        } else if (!value) {
            Toast.makeText(holder.getContext(), "没有分享权限", Toast.LENGTH_LONG).show();
        } else if (value) {
            OnClickHelper.openClickLink(this.holder.parentFragment, clickLink);
        }
    }
}
