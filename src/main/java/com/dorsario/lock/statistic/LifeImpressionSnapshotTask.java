/*
 * Runnable that first recomputes the centre of all seven impression views on the life-impression
 * screen. It then has that screen draw itself into a new ARGB_8888 bitmap the size of the given
 * view, and sets that bitmap as the view's background.
 */
package com.dorsario.lock.statistic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class LifeImpressionSnapshotTask implements Runnable{
    
    final LifeImpressionFragment fragment;
    final View view;
    
    LifeImpressionSnapshotTask(LifeImpressionFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
    
    @Override
    public void run() {
        fragment.impressionView1.updateCenter();
        fragment.impressionView2.updateCenter();
        fragment.impressionView3.updateCenter();
        fragment.impressionView4.updateCenter();
        fragment.impressionView5.updateCenter();
        fragment.impressionView6.updateCenter();
        fragment.impressionView7.updateCenter();
        
        // The view must already be laid out, because Bitmap.createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        fragment.drawSnapshot(bitmap);
        
        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
}
