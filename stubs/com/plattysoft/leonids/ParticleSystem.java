// Small working replacement for the Leonids particle system (com.plattysoft.leonids:LeonidsLib,
// which no registry the build reaches serves): the members HongBaoView calls, with Leonids'
// names. A one-shot burst draws the particles over the activity's content and lets them fly out
// from the emitter view's centre until their time to live ends.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin, speedMax;
    private float rotationSpeedMin, rotationSpeedMax;
    private int initialRotationMin, initialRotationMax;
    private ValueAnimator animator;
    private Field field;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRedId);
        this.timeToLive = timeToLive;
    }

    /** Speed in pixels per millisecond, any direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.rotationSpeedMin = minRotationSpeed;
        this.rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        this.initialRotationMin = minAngle;
        this.initialRotationMax = maxAngle;
        return this;
    }

    /** Emits numParticles (at most the maximum given at construction) from the emitter's centre. */
    public void oneShot(View emitter, int numParticles) {
        int n = Math.min(numParticles, maxParticles);
        int[] emitterLocation = new int[2], parentLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        parent.getLocationInWindow(parentLocation);
        float x0 = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y0 = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        field = new Field(parent.getContext(), n);
        for (int i = 0; i < n; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            field.x0[i] = x0;
            field.y0[i] = y0;
            field.vx[i] = (float) (Math.cos(angle) * speed);
            field.vy[i] = (float) (Math.sin(angle) * speed);
            field.rotation0[i] = initialRotationMin + random.nextInt(Math.max(1, initialRotationMax - initialRotationMin));
            field.rotationSpeed[i] = rotationSpeedMin + random.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
        }
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofFloat(0, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            field.time = (Float) a.getAnimatedValue();
            field.invalidate();
            if (field.time >= timeToLive) cancel();
        });
        animator.start();
    }

    /** Stops the particles and takes them off the screen. */
    public void cancel() {
        if (animator != null) animator.cancel();
        if (field != null) parent.removeView(field);
        field = null;
    }

    private class Field extends View {
        final float[] x0, y0, vx, vy, rotation0, rotationSpeed;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float time;

        Field(Context context, int n) {
            super(context);
            x0 = new float[n]; y0 = new float[n]; vx = new float[n]; vy = new float[n];
            rotation0 = new float[n]; rotationSpeed = new float[n];
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Every particle fades linearly from full alpha to zero over its time to live. With
            // 1000 ms, it is at alpha 127 after 500 ms. Leonids keeps particles fully opaque
            // unless a fade-out is set with setFadeOut.
            paint.setAlpha((int) (255 * Math.max(0, 1 - time / timeToLive)));
            for (int i = 0; i < x0.length; i++) {
                float x = x0[i] + vx[i] * time, y = y0[i] + vy[i] * time;
                canvas.save();
                canvas.rotate(rotation0[i] + rotationSpeed[i] * time / 1000f, x, y);
                if (bitmap != null) canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
                else canvas.drawCircle(x, y, 4, paint);
                canvas.restore();
            }
        }
    }
}
