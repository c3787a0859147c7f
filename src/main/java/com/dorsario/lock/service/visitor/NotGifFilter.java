/*
 * Lets Luban compress only non-empty paths that do not end in ".gif", without regard to case;
 * "a.GIF" is passed over and "a.jpg" is compressed.
 */
package com.dorsario.lock.service.visitor;

import android.text.TextUtils;

import top.zibin.luban.CompressionPredicate;

class NotGifFilter implements CompressionPredicate {
    final VisitorFaceFragment owner;

    NotGifFilter(VisitorFaceFragment visitorFaceFragment) {
        owner=visitorFaceFragment;
    }

    @Override
    public boolean apply(String s) {
        return !TextUtils.isEmpty(s)&&!s.toLowerCase().endsWith(".gif");
    }
}
