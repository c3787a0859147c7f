/*
 * Binds QrPassFragment's three views from its layout and clears them again.
 */
package com.dorsario.lock.pass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class QrPassFragment$$ViewBinder<T extends QrPassFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each view is a required lookup by id, cast to its field type; the quoted name labels the
        // field in the lookup's error.
        target.qrcodeImg = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.qrcode_img, "field 'qrcodeImg'"), R.id.qrcode_img, "field 'qrcodeImg'");
        target.back = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.back, "field 'back'"), R.id.back, "field 'back'");
        target.nameTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.nameTv, "field 'nameTv'"), R.id.nameTv, "field 'nameTv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields stops the fragment from holding views after its view is unbound.
        target.qrcodeImg = null;
        target.back = null;
        target.nameTv = null;
    }
}
