/*
 * GL renderer of the AR video screen. When the surface is created it tells Vuforia and uploads
 * every non-null texture passed to setTextures. On resize it passes the new size to Vuforia, and
 * each frame it only clears the color and depth buffers, and only while mIsActive is true.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.dorsario.lock.community.town.ar.SampleApplication.ArSession;
import com.dorsario.lock.community.town.ar.SampleApplication.utils.Texture;
import com.vuforia.Vuforia;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Draws the AR frame of VideoPlayback; it draws nothing while mIsActive is false. */
public class VideoRenderer implements GLSurfaceView.Renderer {
    final VideoPlayback activity;
    final ArSession session;
    public boolean mIsActive = false;
    private Vector<Texture> textures;

    public VideoRenderer(VideoPlayback activity, ArSession session) {
        this.activity = activity;
        this.session = session;
    }

    /**
     * Call this before the GL surface is created, because onSurfaceCreated iterates this vector.
     */
    public void setTextures(Vector<Texture> textures) {
        this.textures = textures;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Vuforia.onSurfaceCreated();
        for (Texture t : textures) {
            if (t == null) continue;
            GLES20.glGenTextures(1, t.mTextureID, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t.mTextureID[0]);
            // LINEAR minification replaces the default mipmap filter, which would leave a texture
            // without mipmaps incomplete.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Uploads t.mData as RGBA bytes of size mWidth by mHeight; the generated id stays in
            // t.mTextureID[0] for later binding.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, t.mWidth, t.mHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, t.mData);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Vuforia.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mIsActive) return;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
