/*
 * Vertical strip of the letters A to Z plus # for fast index jumping. dispatchTouchEvent maps the
 * touch height to a letter. It notifies the listener and updates the optional dialog TextView once
 * per newly entered letter. On release it hides the dialog and restores the default color.
 * onLayout caches the padded size that onDraw divides among the letters.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 快速索引控件
 */
public class SideIndexBar extends View {


    public static String[] indexLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint mPaint = new Paint();
    private int width;
    private int height;
    private OnSelectListener selectListener = null;
    private TextView dialogView = null;
    private int lastIndex = -1;
    private int defaultTextColor = Color.parseColor("#9f9f9f");
    private int pressedTextColor = Color.parseColor("#333333");
    private int textColor = defaultTextColor;

    public SideIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideIndexBar(Context context) {
        super(context);
    }

    public interface OnSelectListener {
        public void onLetterSelected(String letter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        // Starting from lastIndex means moving within the same letter fires nothing.
        int selectIndex = lastIndex;
        // Example: height 540 and y 100 give 100/540*27=5, which is "F". The cast truncates toward
        // zero, so a y slightly above the top still yields 0. Positions further out fall outside
        // the range and are ignored.
        int index = (int) (y / getHeight() * indexLetters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                textColor = defaultTextColor;
                lastIndex = -1;
                invalidate();
                if (dialogView != null) {
                    dialogView.setVisibility(View.GONE);
                }
                break;
            default:
                textColor = pressedTextColor;
                if (selectIndex != index && index >= 0 && index < indexLetters.length) {
                    if (selectListener != null) {
                        selectListener.onLetterSelected(indexLetters[index]);
                    }
                    if (dialogView != null) {
                        dialogView.setText(indexLetters[index]);
                        dialogView.setVisibility(View.VISIBLE);
                    }
                    lastIndex = index;
                    invalidate();
                }
                break;
        }
        // Returning true keeps the whole gesture, including moves outside the bounds, coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //heightPerChar为每个字母的高度
        int heightPerChar = height / indexLetters.length;
        for (int i = 0; i < indexLetters.length; i++) {
            mPaint.setColor(textColor);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(28);
            String letter = indexLetters[i];
            float xPos = width / 2 - mPaint.measureText(letter) / 2;
            float yPos = heightPerChar * i + heightPerChar;
            canvas.drawText(letter, xPos, yPos, mPaint);
            // reset clears every paint setting, which is why the loop sets color, typeface,
            // antialiasing and the fixed 28-pixel size again for each letter.
            mPaint.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = getHeight() - getPaddingTop() - getPaddingBottom();
        width = getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setOnSelectChangedListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setTextDialog(TextView textDialog) {
        this.dialogView = textDialog;
    }

    /**
     * The next touch replaces this value with the pressed color, and the release replaces it with
     * the default color.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextDefaultColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setTextPressedColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }
}
