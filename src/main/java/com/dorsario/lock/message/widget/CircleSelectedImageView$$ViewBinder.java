/*
 * Binds and releases the two child views of a CircleSelectedImageView for ButterKnife, which finds
 * this binder by its class name when ButterKnife.bind is called on the view.
 */
package com.dorsario.lock.message.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class CircleSelectedImageView$$ViewBinder<T extends CircleSelectedImageView> implements ButterKnife.ViewBinder<T> {
    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description in its message if the inflated
        // layout lacks this id.
        target.mImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'mImageView'"), R.id.iv_icon, "field 'mImageView'");
        target.mTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'mTextView'"), R.id.tv_name, "field 'mTextView'");
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T target) {
        target.mImageView = null;
        target.mTextView = null;
    }
}
