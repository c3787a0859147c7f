package com.dorsario.lock.community.town.ar.SampleApplication.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/** The GL surface the AR renderer draws on. */
public class SampleApplicationGLView extends GLSurfaceView {
    public SampleApplicationGLView(Context context) {
        super(context);
    }

    /** translucent: the surface keeps an alpha channel; depth and stencil: their buffer sizes. */
    public void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
    }
}
