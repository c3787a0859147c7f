/*
 * Receives Luban's compression results for the face fragment. On success it logs the file's
 * display path, stores the compressed file in owner.imageFile and shows it as the preview. onStart
 * and onError do nothing, so a failed compression leaves imageFile at its previous value.
 */
package com.dorsario.lock.service.visitor;

import android.util.Log;

import com.dorsario.lock.service.visitor.util.PathUtil;

import java.io.File;

import top.zibin.luban.OnCompressListener;

class FaceCompressCallback implements OnCompressListener {
    final VisitorFaceFragment owner;

    FaceCompressCallback(VisitorFaceFragment visitorFaceFragment) {
        super();
        owner=visitorFaceFragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {
        Log.i("DEV","压缩图片: "+ PathUtil.toDisplayPath(file.getPath()));
        owner.imageFile =file;
        owner.showFacePreview(file);

    }

    @Override
    public void onError(Throwable e) {

    }
}
