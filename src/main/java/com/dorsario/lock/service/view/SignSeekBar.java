package com.dorsario.lock.service.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with a sign (the value) above its thumb. On release the thumb glides to the touched
 * position and the listener hears onProgressFinished.
 */
public class SignSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressFinished(SignSeekBar seekBar, int progress, float progressFloat, boolean fromUser);
    }

    final SeekBarState state = new SeekBarState(this);
    float minProgress = 0;
    float maxProgress = 100;
    float progressRange = 100;
    float mProgress;
    float mLeft;
    float trackLength;
    float animatedValue;
    boolean animating;
    boolean settled;
    OnProgressChangedListener progressListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public void setRange(float min, float max) {
        minProgress = min;
        maxProgress = max;
        progressRange = max - min;
        mProgress = Math.max(min, Math.min(max, mProgress));
        post(new RequestLayoutRunnable(this));
    }

    public void setProgress(float progress) {
        mProgress = Math.max(minProgress, Math.min(maxProgress, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    /** Clears the finished state so the next touch starts afresh. */
    void resetState() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLeft = getPaddingLeft() + 20;
        trackLength = Math.max(1, w - getPaddingRight() - 20 - mLeft);
    }

    private float thumbX() {
        return mLeft + (mProgress - minProgress) * trackLength / progressRange;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.7f;
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawLine(mLeft, y, mLeft + trackLength, y, paint);
        float x = animating ? animatedValue : thumbX();
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawLine(mLeft, y, x, y, paint);
        canvas.drawCircle(x, y, 14, paint);
        canvas.drawText(String.valueOf(getProgress()), x, y - 30, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(mLeft, Math.min(mLeft + trackLength, event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mProgress = (x - mLeft) * progressRange / trackLength + minProgress;
                invalidate();
                if (progressListener != null) {
                    progressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animating = true;
                ValueAnimator animator = ValueAnimator.ofFloat(thumbX(), x);
                animator.setDuration(150);
                animator.addUpdateListener(new ProgressAnimationUpdateListener(this));
                animator.addListener(new ProgressAnimationFinishListener(this));
                animator.start();
                postDelayed(new ResetStateRunnable(this), 300);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
