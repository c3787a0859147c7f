/*
 * A horizontal seek bar with one thumb whose value moves in whole steps between min and max, read
 * from XML attributes with defaults 0 and 100. A touch converts the x position to a value, rounds
 * and clamps it, redraws, and tells the listener with isFromUser true; setValue does the same from
 * code with isFromUser false. The value is also the index into the tick texts, so the text for
 * value v is entry v minus min. Drawing and touch share left() and track() to map between values
 * and pixels, and the SeekBar object supplies the thumb drawable and indicator colour.
 */
package com.dorsario.lock.service.view.range;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorsario.tjjrj.R;

/**
 * A single-thumb seek bar over the steps min..max. Each step may have a tick text (attribute
 * rsb_tick_mark_text_array); the indicator above the thumb shows the text of the current step, or
 * a fixed indicator text when one is set.
 */
public class RangeSeekBar extends View {

    private float min;
    private float max;
    private CharSequence[] tickTexts;
    /**
     * Kept within min..max by both setValue and touch handling.
     */
    private float value;
    private String fixedIndicatorText = "";
    private final SeekBar leftSeekBar = new SeekBar();
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        tickTexts = a.getTextArray(R.styleable.RangeSeekBar_rsb_tick_mark_text_array);
        a.recycle();
        value = min;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    /** A non-empty text replaces the step's tick text in the indicator (e.g. "no limit"). */
    public void setIndicatorText(String text) {
        fixedIndicatorText = text == null ? "" : text;
        invalidate();
    }

    public void setValue(float newValue) {
        // Clamped but not rounded, so a code-set value can fall between steps.
        value = Math.max(min, Math.min(max, newValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, false);
        }
    }

    private String stepText() {
        // Step 0 is the value min, e.g. min 1 and value 3 pick entry 2; with no matching entry the
        // rounded value is shown as a number.
        int step = Math.round(value - min);
        if (tickTexts != null && step >= 0 && step < tickTexts.length) {
            return tickTexts[step].toString();
        }
        return String.valueOf(Math.round(value));
    }

    public SeekBarState[] getRangeSeekBarState() {
        SeekBarState state = new SeekBarState();
        state.value = value;
        state.indicatorText = stepText();
        // isMin and isMax use inclusive comparisons so clamped values at either end report true.
        state.isMin = value <= min;
        state.isMax = value >= max;
        // Wrapped in a one-element array because the bar has a single thumb.
        return new SeekBarState[]{state};
    }

    private float left() {
        // The track starts 30 px inside the left padding, leaving room for half the thumb; track()
        // leaves the same margin on the right.
        return getPaddingLeft() + 30;
    }

    private float track() {
        // Never less than 1, so dividing by it in onTouchEvent cannot divide by zero on an
        // unlaid-out view.
        return Math.max(1, getWidth() - getPaddingRight() - 30 - left());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width offered by the parent and a fixed height of 72 dp, whatever the height
        // spec says.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (72 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.7f;
        // The guard on max - min avoids a division by zero when both are equal, which puts the
        // thumb at the left end.
        float x = left() + (value - min) / Math.max(1e-6f, max - min) * track();
        paint.setStrokeWidth(6);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawLine(left(), y, left() + track(), y, paint);
        paint.setColor(isEnabled() ? Color.rgb(33, 150, 243) : Color.rgb(189, 189, 189));
        canvas.drawLine(left(), y, x, y, paint);
        // A thumb drawable id of 0 means none was set, so a 16 px circle in the progress colour is
        // drawn instead.
        Drawable thumb = leftSeekBar.thumbDrawableId != 0 ? ContextCompat.getDrawable(getContext(), leftSeekBar.thumbDrawableId) : null;
        if (thumb != null) {
            thumb.setBounds((int) x - 20, (int) y - 20, (int) x + 20, (int) y + 20);
            thumb.draw(canvas);
        } else {
            canvas.drawCircle(x, y, 16, paint);
        }
        paint.setColor(leftSeekBar.indicatorTextColor);
        // The indicator sits 36 px above the track, centred on the thumb.
        canvas.drawText(fixedIndicatorText.isEmpty() ? stepText() : fixedIndicatorText, x, y - 36, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Inverse of the drawing formula, e.g. left 30, track 300, range 0..10 and x 180 give 5.
        float raw = min + (event.getX() - left()) / track() * (max - min);
        // Rounding to the nearest whole number is what makes values step; clamping keeps drags
        // past either end at min or max.
        float stepped = Math.max(min, Math.min(max, Math.round(raw)));
        switch (event.getAction()) {
            // A press also moves the thumb, by falling through to the move case after
            // onStartTouch.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTouch(this, true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                value = stepped;
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, value, value, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
