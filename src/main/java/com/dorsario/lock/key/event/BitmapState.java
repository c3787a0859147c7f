/*
 * Bus event carrying a bitmap and a visibility flag, both set through setters; visible starts
 * false and the bitmap starts null.
 */
package com.dorsario.lock.key.event;

import android.graphics.Bitmap;

import app.event.BusEvent;

public class BitmapState implements BusEvent {
    private boolean visible = false;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;
}
