/*
 * Draws a vertical index of the letters A to Z plus "#" and reports which one the finger is over.
 * Each letter gets an equal slice of the view's height, and the same slice maths is used to draw a
 * letter and to map a touch back to it. The selected index is shared between touch handling and
 * drawing; it highlights one letter while a touch lasts and is cleared when the touch ends.
 */
package com.dorsario.lock.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar beside a people list: touching a letter reports it.
 */
public class WaveSideBarView extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectIndexItemListener listener;
    /**
     * Index into LETTERS of the highlighted letter, or -1 when no touch is in progress.
     */
    private int selected = -1;

    public WaveSideBarView(Context context) {
        this(context, null);
    }

    public WaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(28);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each of the 27 entries gets the same share of the height; the baseline sits three
        // quarters down its slice.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.rgb(33, 150, 243) : Color.rgb(102, 102, 102));
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch height to a slice, e.g. y 100 on a 540 px bar gives 100 / 540 * 27 = 5,
        // the letter "F"; touches above or below the bar are clamped to the first or last entry.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        } else if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onSelectIndexItem(LETTERS[index]);
            }
        }
        invalidate();
        // Consuming every event keeps the whole gesture, including the final up or cancel that
        // clears the highlight.
        return true;
    }
}
